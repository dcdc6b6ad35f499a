/*
 * Collects the user-facing texts for alerts, warnings and dialog buttons, plus the error strings
 * returned by login, logout and tracking calls, so every screen shows the same wording; the
 * private constructor keeps the class from being instantiated.
 */
package com.calsano.team.tracker.constants;

public class MessageConstant {
    private MessageConstant() {
    }

    /**
     * Some of these strings are identical, for example LOGIN_UNSUCCESSFUL and
     * LOG_OUT_UNSUCCESSFUL, so a caller cannot tell from the text alone which operation produced
     * it.
     */
    public static final String USERNAME_PASSWORD_EMPTY = "Username or Password empty";
    public static final String OTP_EMPTY = "Otp empty";
    public static final String LOGIN_EMPTY_RESPONSE = "Login response empty";
    public static final String LOGIN_UNSUCCESSFUL = "Authentication error 401";
    public static final String LOGIN_SUCCESSFUL = "User successfully logged in";
    public static final String LOG_OUT_SUCCESSFUL = "Sign out successfully";
    public static final String LOG_OUT_UNSUCCESSFUL = "Authentication error 401";
    public static final String LOG_OUT_UNSUCCESSFUL_UNKNOWN = "Unknown error occurred while logout";
    /**
     * The close, switch-organization and logout warnings are worded as questions or continuations
     * because they are shown as alert content beneath a header such as
     * WindowConstant.CLOSE_CONFIRM_HEADER.
     */
    public static final String CLOSE_APP_RUNNING_TASK_WARNING = "You Want to close this Running Task!!";
    public static final String CLOSE_APP_WARNING = "Any unsaved changes may be lost.";
    public static final String CLOSE_APP_BACKGROUND_TRACKING_WARNING = "Background tracking is running. Any unsaved changes may be lost.";
    public static final String SWITCH_ORG_WARNING = "you want to switch organizations?";
    public static final String SWITCH_ORG_RUNNING_TASK_WARNING = "You Want to close this Running Task!! and switch organizations?";
    /**
     * In the organization screen's logout confirmation this sits under the header "Are you sure?",
     * so the lowercase opening reads as the second half of one sentence.
     */
    public static final String LOG_OUT_WARNING = "you want to log out?";
    public static final String SWITCH_ORG_CLOCK_OUT_WARNING = "Please punch out first before switching organizations?";
    public static final String CLOSE_APP_CLOCK_OUT_WARNING = "Do you want to punch out or continue punching in?";
    /**
     * The header and message form a single prompt asking the user to answer yes or no; the timeout
     * message is the text that belongs to the case where no answer arrives.
     */
    public static final String ALERT_IS_USER_WORKING_CONFIRMATION_MESSAGE = "if you are working please select yes, else no.";
    public static final String ALERT_IS_USER_WORKING_CONFIRMATION_HEADER = "Are you still working ?";
    public static final String ALERT_IS_USER_WORKING_TIMEOUT_MESSAGE = "task tracking is stopped, please restart if you are working!";
    public static final String ALERT_ERROR_MESSAGE = "OOPS! Something Went Wrong, Try Again Later";
    public static final String REFRESH_ALERT_ERROR_MESSAGE = "OOPS! Something Went Wrong, Click refresh & Try Again";
    /**
     * The automatic-stop and other-device punch-out warnings describe tracking that has already
     * stopped, so their wording reports a finished action rather than asking for confirmation.
     */
    public static final String WARNING_TRACKER_STOPPED = "Task tracking is stopped automatically due deactivated activity or no activity, please restart if you are working!";
    public static final String WARNING_CLOCKED_OUT_OTHER_DEVICE = "System detected a punch-out from another device. Time tracking has been stopped.";
    public static final String WARNING_OFFLINE = "No internet connection detected. Please verify your network settings.";
    public static final String SECURE_CONNECTION_FAILED = "Secure connection failed. Please contact administrator.";
    public static final String SOMETHING_WENT_WRONG_CONTACT_ADMIN = "Something went wrong. Please contact administrator.";
    public static final String MUST_ENTER_DESCRIPTION = "You must enter a task description.";
    public static final String MUST_ENTER_SUMMARY = "Activity summary is required.";
    public static final String NO_TASK_SELECTED = "No task selected. Choose an existing task or use spot tracking and provide a title.";
    public static final String MUST_CLOCK_IN = "You must punch in before starting tracking.";
    public static final String CLOCKOUT_TRACKER_STOP_WARNING = "Punching out will also stop the tracker.";
    /**
     * This is the longest message here; wherever it is shown, the alert has to wrap text so it is
     * not cut off.
     */
    public static final String NONTRACKABLE_TASK = "Tracking cannot be started for this task because its status is marked as non-trackable according to your organization's task settings. Please contact your administrator for further assistance.";
    /**
     * Ends with a trailing space so a reason can be appended directly, for example LOGGED_OUT +
     * reason.
     */
    public static final String LOGGED_OUT = "You are logged out due to ";
    public static final String UNABLE_CLOCKOUT = "Unable to punch out.";
    public static final String UNABLE_CLOCKIN = "Unable to punch in.";
    public static final String UNABLE_LOGIN = "Unable to login.";
    public static final String UNABLE_LOGOUT = "Unable to logout.";
    public static final String UNABLE_VERIFY_OTP = "Unable to verify OTP.";
    public static final String ACCESS_TOKEN_EMPTY = "Access token empty";
    public static final String ACCESS_TOKEN_INVALID = "Invalid access token";
    public static final String ACCESS_TOKEN_LOGIN_UNSUCCESSFUL = "Access token login failed";

    /**
     * The UNABLE_* fetch and activity-summary texts name the operation that failed but carry no
     * detail; any server detail has to be shown separately.
     */
    public static final String UNABLE_FETCH_PROJECT = "Unable to fetch project.";
    public static final String UNABLE_FETCH_TASK = "Unable to fetch task.";
    public static final String UNABLE_ADD_ACTIVITY_SUMMARY = "Unable to add activity summary.";
    public static final String UNABLE_UPDATE_ACTIVITY_SUMMARY = "Unable to update activity summary.";
    public static final String UNABLE_GET_ACTIVITY_SUMMARY = "Unable to get activity summary.";
    public static final String UNABLE_DELETE_ACTIVITY_SUMMARY = "Unable to delete activity summary.";
    public static final String DELETE_ACTIVITY_WARNING = "You Want to delete this activity.";
    /**
     * This text applies to the case where the activity has already been stopped, which is
     * different from the general add failure above it.
     */
    public static final String UNABLE_ADD_ACTIVITY_SUMMARY_DUE_TO_STOP = "Unable to add activity summary due to activity already stopped.";
    public static final String ACTIVITY_DIALOG_PROMPT = "Please provide a brief summary of your current activity.";

    /**
     * These are the button labels of the activity-summary dialog; the dialog's title and header
     * come from WindowConstant.
     */
    public static final String ACTIVITY_DIALOG_SUBMIT = "Submit";
    public static final String ACTIVITY_DIALOG_CANCEL = "Cancel";
}
