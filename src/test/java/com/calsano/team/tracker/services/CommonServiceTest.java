/*
 * Runs the token-error path end to end. It signs in with an access token and opens the main window
 * on the JavaFX thread. It then replaces the session token with one the server rejects, so
 * starting the clock fails. Confirming the logout dialog must clear the session, empty the saved
 * login file and show a window that has the email field again.
 */
package com.calsano.team.tracker.services;

import static com.calsano.team.tracker.TrackerTestSupport.accessTokenText;
import static com.calsano.team.tracker.TrackerTestSupport.dialog;
import static com.calsano.team.tracker.TrackerTestSupport.node;
import static com.calsano.team.tracker.TrackerTestSupport.onFx;
import static com.calsano.team.tracker.TrackerTestSupport.press;
import static com.calsano.team.tracker.TrackerTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.controller.MainController;
import com.calsano.team.tracker.models.Token;
import com.calsano.team.tracker.models.UserSessionContext;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.ButtonType;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class CommonServiceTest {

    @Test
    void tokenErrorSendsTheMainWindowBackToLogin() throws Exception {
        assertTrue(LoginService.getInstance().loginWithAccessToken(accessTokenText("alice-acme-access", "acme")).getStatus());
        Stage stage = onFx(() -> {
            Stage mainStage = new Stage();
            MainController.getInstance().startStage(mainStage);
            return mainStage;
        });
        // The token is swapped only after clockBtn turns enabled, which is the signal this test
        // uses that the main window has finished setting up.
        waitFor(() -> !node(stage, "clockBtn").isDisabled());
        Path loginFile = TempFileStorageService.getInstance().createLoginTokenTempFile();
        // Writing content first lets the size check at the end prove that logout emptied the file,
        // not that it was never written.
        Files.writeString(loginFile, "saved session");

        // The stand-in answers an unknown token with ER-TOKEN-4001.
        UserSessionContext.setInstance(UserSessionContext.getInstance().toBuilder()
                .token(Token.builder().tokenValue("revoked").build()).build());
        // startClock reports the failure by returning false rather than throwing; the dialog it
        // raises is answered on the next line.
        assertFalse(ClockService.getInstance().startClock());

        // The dialog text is a fixed prefix followed by the server's serverErrorMessage, here the
        // one team() gives for a token missing from its map.
        press(dialog("You are logged out due to Token is not valid for this organization"), ButtonType.OK);
        assertNull(UserSessionContext.getInstance());
        assertEquals(0, Files.size(loginFile));
        assertNotNull(node(stage, "email"));
        // Stage.close has to run on the JavaFX application thread, which is why it goes through
        // onFx.
        onFx(() -> {
            stage.close();
            return null;
        });
    }
}
