/*
 * Calls ClockService directly, with no main window, after an access-token sign-in in setup and a
 * stop if the clock is running. It checks each call's return value, the clocked-in flag in the
 * session, and the alerts shown for refused, failing and offline punches, which press closes one
 * at a time.
 */
package com.calsano.team.tracker.services;

import static com.calsano.team.tracker.TrackerTestSupport.accessTokenText;
import static com.calsano.team.tracker.TrackerTestSupport.dialog;
import static com.calsano.team.tracker.TrackerTestSupport.press;
import static com.calsano.team.tracker.TrackerTestSupport.whileOffline;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.models.UserSessionContext;

import javafx.scene.control.ButtonType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Attendance punches against the stubs/ stand-in; failures reach the user as alerts of the main window. */
class ClockServiceTest {

    private final ClockService clockService = ClockService.getInstance();

    @BeforeEach
    void signInPunchedOut() {
        // Signing in before each test gives every test a fresh session, undoing the orgUrl change
        // made below.
        assertTrue(LoginService.getInstance().loginWithAccessToken(accessTokenText("alice-globex-access", "globex")).getStatus());
        // isClockRunning may return null, so only a true answer triggers the stop.
        if (Boolean.TRUE.equals(clockService.isClockRunning())) {
            clockService.stopClock();
        }
    }

    @Test
    void punchesInAndOut() {
        assertFalse(clockService.isClockRunning());

        // A successful punch sets the session's clocked-in flag as well as the server state, and
        // stopping clears both.
        assertTrue(clockService.startClock());
        assertTrue(UserSessionContext.getInstance().getUserClockedIn());
        assertTrue(clockService.isClockRunning());

        assertTrue(clockService.stopClock());
        assertFalse(UserSessionContext.getInstance().getUserClockedIn());
        assertFalse(clockService.isClockRunning());
    }

    @Test
    void refusedPunchesShowTheReason() throws Throwable {
        // A second punch in returns false and shows the server's reason; press closes it so later
        // lookups do not find it still open.
        assertTrue(clockService.startClock());
        assertFalse(clockService.startClock());
        press(dialog("You are already punched in"), ButtonType.OK);
        assertTrue(clockService.stopClock());
        assertFalse(clockService.stopClock());
        press(dialog("You are not punched in"), ButtonType.OK);

        // A non-200 answer shows its body.
        UserSessionContext.setInstance(UserSessionContext.getInstance().toBuilder().orgUrl("no-such-org").build());
        assertFalse(clockService.startClock());
        press(dialog("Not found"), ButtonType.OK);

        // With no connection each action's failure text comes before the shared network message,
        // and isClockRunning answers null rather than false.
        whileOffline(() -> {
            assertFalse(clockService.startClock());
            press(dialog("Unable to punch in.No internet connection detected. Please verify your network settings."), ButtonType.OK);
            assertFalse(clockService.stopClock());
            press(dialog("Unable to punch out.No internet connection detected. Please verify your network settings."), ButtonType.OK);
            assertNull(clockService.isClockRunning());
            press(dialog("No internet connection detected. Please verify your network settings."), ButtonType.OK);
        });
    }
}
