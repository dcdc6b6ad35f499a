/*
 * Tests the main window after a sign-in by access token made through LoginService, with no login
 * window. Setup stops the clock if it is running and waits until the window reads punched out, so
 * every test starts from the same attendance state. Actions that open a confirmation are queued
 * with Platform.runLater, because the confirmation blocks its handler until answered, and press
 * answers it.
 */
package com.calsano.team.tracker.controller;

import static com.calsano.team.tracker.TrackerTestSupport.accessTokenText;
import static com.calsano.team.tracker.TrackerTestSupport.dialog;
import static com.calsano.team.tracker.TrackerTestSupport.node;
import static com.calsano.team.tracker.TrackerTestSupport.onFx;
import static com.calsano.team.tracker.TrackerTestSupport.press;
import static com.calsano.team.tracker.TrackerTestSupport.stageWith;
import static com.calsano.team.tracker.TrackerTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.services.ClockService;
import com.calsano.team.tracker.services.LoginService;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window after Bob's access-token sign-in to Acme on the stubs/ stand-in. */
class MainControllerTest {

    /**
     * The clock label and button are looked up once per test and read inside onFx or waitFor.
     */
    private Stage stage;
    private Label clockStatusLabel;
    private Button clockBtn;

    @BeforeEach
    void openMainWindowPunchedOut() throws Exception {
        TrackerTestSupport.closeAllWindows();
        // Signs in and sets the session without any window; MainController reads the user and
        // organization from that session.
        assertTrue(LoginService.getInstance().loginWithAccessToken(accessTokenText("bob-acme-access", "acme")).getStatus());
        // isClockRunning can return null, so only a true answer leads to a stop; this keeps a
        // punch-in from an earlier test out of this one.
        if (Boolean.TRUE.equals(ClockService.getInstance().isClockRunning())) {
            ClockService.getInstance().stopClock();
        }
        stage = onFx(() -> {
            Stage mainStage = new Stage();
            MainController.getInstance().startStage(mainStage);
            return mainStage;
        });
        clockStatusLabel = node(stage, "clockStatusLabel");
        clockBtn = node(stage, "clockBtn");
        // The status is filled in only after the clock state has been fetched, so the test waits
        // for it.
        waitFor(() -> "Punched out".equals(clockStatusLabel.getText()));
    }

    /**
     * Waits for both the expected status and a re-enabled button, so the next punch is not fired
     * while the button is disabled.
     */
    private void punch(String expectedState) throws Exception {
        onFx(() -> {
            clockBtn.fire();
            return null;
        });
        waitFor(() -> expectedState.equals(clockStatusLabel.getText()) && !clockBtn.isDisabled());
    }

    @Test
    void showsTheUserAndPunchesInAndOut() throws Exception {
        assertEquals("Hello, Bob Jones", onFx(() -> ((Label) node(stage, "nameLabel")).getText()));
        assertEquals("Acme Corp", onFx(() -> ((Label) node(stage, "organizationLabel")).getText()));

        // Punching in changes the button text and the ClockService state as well as the label.
        punch("Punched in");
        assertEquals("Punch Out", onFx(clockBtn::getText));
        assertTrue(ClockService.getInstance().isClockRunning());
        punch("Punched out");
        assertFalse(ClockService.getInstance().isClockRunning());
    }

    @Test
    void switchingOrganizationNeedsPunchOutAndConfirmation() throws Exception {
        punch("Punched in");
        // Called later on the JavaFX thread with a null event, because its warning blocks the
        // handler; calling it through onFx would not return until the warning was answered.
        Platform.runLater(() -> MainController.getInstance().switchOrganizationActionPerform(null));
        // While punched in, switching only shows a warning, and the same stage keeps the main
        // window.
        press(dialog(MessageConstant.SWITCH_ORG_CLOCK_OUT_WARNING), ButtonType.OK);
        assertSame(stage, stageWith("clockBtn"));

        // Once punched out, a different warning is shown, and confirming it opens the organization
        // step.
        punch("Punched out");
        Platform.runLater(() -> MainController.getInstance().switchOrganizationActionPerform(null));
        press(dialog(MessageConstant.SWITCH_ORG_WARNING), ButtonType.OK);
        // Shown even for Bob's single organization.
        stageWith("organizationForComboBox");
    }

    @Test
    void logoutReturnsToTheLoginWindow() throws Exception {
        // Confirming logout makes the same stage show the login form and clears the session to
        // null.
        Platform.runLater(() -> MainController.getInstance().logoutActionPerform(null));
        press(dialog(MessageConstant.LOG_OUT_WARNING), ButtonType.OK);

        assertSame(stage, stageWith("email"));
        assertNull(UserSessionContext.getInstance());
    }
}
