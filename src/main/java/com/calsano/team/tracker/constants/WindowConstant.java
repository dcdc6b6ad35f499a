/*
 * Gathers the window resources, sizes, dialog titles, combo-box placeholders and the application
 * version shown in the title bar; the private constructor keeps the class from being instantiated.
 */
package com.calsano.team.tracker.constants;

public class WindowConstant {
    private WindowConstant() {
    }

    public static final String APP_LOGO_PATH = "/images/app-logo.png";
    /**
     * Sizes are boxed Double values and are unboxed when passed to the Scene constructor.
     */
    public static final Double MAIN_SCENE_WIDTH = 400.0;
    public static final Double MAIN_SCENE_HEIGHT = 650.0;
    public static final String MAIN_SCENE_UI_PATH = "/view/MainInterface.fxml";
    public static final String LOGIN_SCENE_UI_PATH = "/view/login.fxml";
    public static final String ORGANIZATION_SCENE_UI_PATH = "/view/organization.fxml";
    public static final Double APP_FONT_SIZE = 14.0;
    public static final String APP_REGULAR_FONT_PATH = "/view/inter-font/Inter_18pt-Regular.ttf";
    public static final String APP_COMMON_STYLE_PATH = "/view/commonstyle.css";
    public static final String LOGOUT_CONFIRM_TITLE = "Logout Confirmation";
    public static final String CLOSE_CONFIRM_TITLE = "Close Confirmation";
    public static final String TRACKER_STOP_TITLE = "Tracker Stop Confirmation";
    public static final String CLOSE_CONFIRM_HEADER = "Are you sure?";
    public static final String UPDATE_REQUIRED = "Update Required";
    public static final String NEW_VERSION = "New Version Available!";
    public static final String DELETE_CONFIRM_TITLE = "Delete Confirmation";
    public static final String ACTIVITY_DIALOG_TITLE = "Activity Summary";
    public static final String ACTIVITY_DIALOG_HEADER = "What are you working on?";
    /**
     * OrganizationController compares this value against the server's latest version to decide
     * whether to show the upgrade button or the forced-upgrade dialog, so it must be a dotted list
     * of numbers.
     */
    public static final String TRACKER_VERSION = "1.0.23";
    /**
     * The concatenation of two constants is itself a compile-time constant, here "Team Tracker
     * v1.0.23".
     */
    public static final String TRACKER_TITLE = "Team Tracker v" + TRACKER_VERSION;
    /**
     * The organization-selection scene reuses these login dimensions.
     */
    public static final Double LOGIN_SCENE_WIDTH = 400.0;
    public static final Double LOGIN_SCENE_HEIGHT = 460.0;
    public static final String COMBOBOX_SELECT_PROJECT = "--- Select Project ---";
    public static final String COMBOBOX_SELECT_TASK = "--- Select Task ---";
    /**
     * This is the zero value for an hours:minutes:seconds timer display.
     */
    public static final String TIME_LABEL = "00:00:00";
}
