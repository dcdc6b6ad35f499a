/*
 * Builds the REST endpoint strings: identity and tenant URLs are absolute, formed from the host
 * HttpConfig.identityEndpoint() returns, while team-service paths are relative fragments that
 * callers join with TEAM_HOST_END_POINT and TEAM_BASE_URL. Every value is fixed once, when the
 * class initializes.
 */
package com.calsano.team.tracker.constants;

import com.calsano.team.tracker.config.HttpConfig;

public class UriConstants {

    private UriConstants() {
    }

    /**
     * HttpConfig is read once during class initialization, so a later change to the configured
     * host does not reach any of these URLs. This field must stay above the fields built from it,
     * because static fields are initialized in textual order.
     */
    private static final String HOST_END_POINT = HttpConfig.identityEndpoint();
    public static final String TEAM_HOST_END_POINT = HttpConfig.teamEndpoint();
    /**
     * Unlike IDENTITY_BASE_URL, this holds no host, so it is only a path prefix for team-service
     * requests.
     */
    public static final String TEAM_BASE_URL = "/api/team/v1";
    public static final String IDENTITY_BASE_URL = HOST_END_POINT + "/api/idp/v1";
    public static final String TENANT_PUBLIC_BASE_URL = HOST_END_POINT + "/tenant";
    public static final String TRACKER = "/tracker";

    /**
     * Each identity URL here is complete, for example IDENTITY_BASE_URL followed by
     * "/token/valid".
     */
    public static final String VALIDATE_TOKEN = IDENTITY_BASE_URL + "/token/valid";
    public static final String LOGIN = IDENTITY_BASE_URL + "/user/signin";
    public static final String LOGOUT = IDENTITY_BASE_URL + "/user/signout";
    public static final String PUBLIC_KEY = IDENTITY_BASE_URL + "/security/get/publickey";
    public static final String PERFORM_ACTION = IDENTITY_BASE_URL + "/user/perform/action";
    public static final String GET_ORGANIZATION = IDENTITY_BASE_URL + "/user/organizations";
    public static final String LATEST_VERSION = TENANT_PUBLIC_BASE_URL + "/latest/version";

    /**
     * This becomes "/tracker/organization-detail"; the remaining team paths below are plain
     * literals with no shared prefix constant.
     */
    public static final String ORGANIZATION_DETAIL = TRACKER + "/organization-detail";
    public static final String PROJECT_LIST = "/project/login-user";
    public static final String TASK_LIST = "/task/project/tracker";
    public static final String DEFAULTS_OF_CAPTURE = "/time-tracker/config";
    public static final String STOP_TIMER = "/time-tracker/stop-timer";
    public static final String START_TIMER = "/time-tracker/start-timer";
    public static final String CAPTURE_SCREEN_SHOT = "/time-tracker/capture-screenshot";
    public static final String CREATE_ACTIVITY_DETAILS = "/time-tracker/save-activity";
    public static final String UPLOAD_PERSISTED_ACTIVITY_DETAILS = "/time-tracker/update-temp-activity";
    public static final String GET_CURRENT_WORKING_HOUR = "/time-tracker/current";
    public static final String ADD_ACTIVITY_SUMMARY = "/time-tracker/add-activity-summary";
    public static final String UPDATE_ACTIVITY_SUMMARY = "/time-tracker/update-activity-summary";
    public static final String GET_ACTIVITY_SUMMARY = "/time-tracker/get-activity-summary-task-hour";
    public static final String DELETE_ACTIVITY_SUMMARY = "/time-tracker/delete-activity-summary";

    /**
     * The attendance punch-in and current-status paths are relative in the same way as the
     * time-tracker paths.
     */
    public static final String CLOCK_START = "/attendance/clock/start";
    public static final String CLOCK_CURRENT = "/attendance/clock/current";


}
