/*
 * Holds application-wide string keys, identifiers, log-message templates and date/time patterns,
 * all as static constants; the private constructor keeps the class from being instantiated.
 */
package com.calsano.team.tracker.constants;

public class CommonConstant {
    private CommonConstant() {
    }

    public static final String APPLICATION_JSON_CONTENT_TYPE = "application/json";
    public static final String TASK_TIMER_HOUR_ID = "taskTimerHoursId";
    public static final String PROJECT_ID = "projectId";
    public static final String MESSAGE = "message";
    public static final String STATUS_CODE = "statusCode";
    public static final String SERVER_ERROR_MESSAGE = "serverErrorMessage";
    public static final String PLATFORM_CS_TRACKER = "CS-Tracker";
    public static final String SOURCE_TYPE = "Tracker";
    public static final String SERVICE_ID = "team_tracker";
    public static final String USER_HOME = "user.home";
    /**
     * These three templates carry a {0} placeholder that takes one argument through
     * MessageFormat-style parameter substitution, the same syntax java.util.logging uses for
     * parameterised records.
     */
    public static final String ERROR_OCCURRED = "Error Occurred : {0}";
    public static final String ERROR_CREATE_TEMP_FILE = "Error creating temporary file: {0}";
    public static final String TEMP_DIR_EXIST = "Temporary application directory already exists: {0}";
    public static final String TEMP_DIR_CREATED = "Temporary application directory created: {0}";
    public static final String APP_ID = "team";
    public static final String SIGNIN_COMPLETED = "SIGNIN_COMPLETED";
    /**
     * Pattern letters follow the java.time and SimpleDateFormat convention: a four-digit year,
     * month and day separated by hyphens, and HH below is the 24-hour clock, 00 to 23.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String BACKGROUND_TRACKING_TITLE = "Background Tracking";
    public static final String BACKGROUND_TRACKING_DESC = "Background Tracking";
}
