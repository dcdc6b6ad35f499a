/*
 * The signed-in user's session, shared by the whole process through getInstance and replaced as
 * a whole through setInstance: user, token, one-time-password id, chosen organization and punch
 * state.
 */
package com.calsano.team.tracker.models;

import com.calsano.team.tracker.constants.UriConstants;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder(toBuilder = true)
public class UserSessionContext {

    /**
     * Null until a sign-in step stores a session, and again after logout.
     */
    private static UserSessionContext userSessionContext = null;

    private String name;
    private String email;
    private String otpId;
    private Token token;
    private String orgUrl;
    private String orgName;
    private String orgId;
    private List<Organization> organizationList;
    private boolean accessTokenLogin;
    private Boolean userClockedIn;

    public static UserSessionContext getInstance() {
        return userSessionContext;
    }

    public static void setInstance(UserSessionContext instance) {
        userSessionContext = instance;
    }

    /**
     * Team-service URL of the chosen organization, for example buildUrl("/attendance/clock/current")
     * gives team host + "/acme/api/team/v1/attendance/clock/current".
     */
    public String buildUrl(String path) {
        return UriConstants.TEAM_HOST_END_POINT + "/" + orgUrl + UriConstants.TEAM_BASE_URL + path;
    }
}
