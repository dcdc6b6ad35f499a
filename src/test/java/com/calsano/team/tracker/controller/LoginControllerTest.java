/*
 * Drives the login window the program opens, working on its nodes by fx:id and always on the
 * JavaFX thread through onFx. Each test starts with every window closed and both saved files
 * emptied, so start() shows an empty login form and not a restored session. The tests then switch
 * forms, reveal the password, submit empty fields, go through the OTP step, and check what
 * remember-me writes to the saved files and what the next start does with it.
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
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TeamTrackerApplication;
import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.models.RememberMeIdentificationData;
import com.calsano.team.tracker.models.tempfile.LoginTokenData;
import com.calsano.team.tracker.services.TempFileStorageService;
import com.calsano.team.tracker.utills.JasyptUtil;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The login window as the program starts it, against the stubs/ stand-in. */
class LoginControllerTest {

    /**
     * Used to read the saved token and remember-me files directly, so a test can check what a
     * sign-in wrote to them.
     */
    private final TempFileStorageService storage = TempFileStorageService.getInstance();
    /**
     * The stage the helpers act on; the remember-me test replaces it with the stage of a second
     * start.
     */
    private Stage stage;

    /**
     * Windows are closed first, so a stage or dialog left by an earlier test cannot satisfy the
     * lookups here.
     */
    @BeforeEach
    void startWithoutSavedFiles() throws Exception {
        TrackerTestSupport.closeAllWindows();
        TrackerTestSupport.clearSavedFiles();
        stage = start();
    }

    /**
     * The stage is created and started inside onFx because JavaFX stages must be made on the
     * JavaFX thread.
     */
    private static Stage start() throws Exception {
        return onFx(() -> {
            Stage primaryStage = new Stage();
            new TeamTrackerApplication().start(primaryStage);
            return primaryStage;
        });
    }

    /**
     * setText changes the text property without any key events, so handlers bound to typing do not
     * run; listeners on the text still do.
     */
    private void type(String fxId, String text) throws Exception {
        onFx(() -> {
            ((TextInputControl) stage.getScene().lookup("#" + fxId)).setText(text);
            return null;
        });
    }

    /**
     * The cast to ButtonBase lets one helper fire any button-like control; fire runs its action
     * handler as a click would.
     */
    private void fire(String fxId) throws Exception {
        onFx(() -> {
            ((ButtonBase) stage.getScene().lookup("#" + fxId)).fire();
            return null;
        });
    }

    /**
     * Reads only the node's own visible flag, not its parents'; an fx:id with no node throws a
     * NullPointerException.
     */
    private boolean visible(String fxId) throws Exception {
        return onFx(() -> stage.getScene().lookup("#" + fxId).isVisible());
    }

    /**
     * The title is compared in full, so changing the running version means changing this string.
     */
    @Test
    void startShowsTheLoginWindowAndItsFormsSwitch() throws Exception {
        assertEquals("Team Tracker v1.0.23", stage.getTitle());
        assertTrue(stage.isShowing() && visible("email") && !visible("otp") && !visible("accessToken"));

        // Each link hides itself while its own form is showing, so only the link leading to the
        // other form is visible.
        fire("useAccessTokenLink");
        assertTrue(visible("accessToken") && visible("useEmailLoginLink") && !visible("email") && !visible("useAccessTokenLink"));
        fire("useEmailLoginLink");
        assertTrue(visible("email") && visible("useAccessTokenLink") && !visible("accessToken"));
    }

    /**
     * The version check answers later, so the test waits for the button to appear instead of
     * asserting at once.
     */
    @Test
    void newerVersionOffersTheUpgrade() throws Exception {
        Button newVersionBtn = node(stage, "newVersionBtn");
        // newVersionBtn::isVisible is a Callable, so waitFor reads it on the JavaFX thread.
        waitFor(newVersionBtn::isVisible);
        assertEquals("A new update v1.1.0 is ready for you. Click here to Upgrade Now !", onFx(newVersionBtn::getText));
    }

    @Test
    void passwordIconsShowAndHideThePassword() throws Exception {
        type("password", "secret");
        Label shown = node(stage, "showPasswordLabel");
        // The click handler is called directly with a null event, so it must not read the event.
        onFx(() -> {
            ((ImageView) stage.getScene().lookup("#imagePasswordShow")).getOnMouseClicked().handle(null);
            return null;
        });
        // While revealed, the label copies the typed password and the show icon swaps for the hide
        // icon.
        assertTrue(visible("showPasswordLabel") && visible("imagePasswordHide") && !visible("imagePasswordShow"));
        assertEquals("secret", onFx(shown::getText));
        onFx(() -> {
            ((ImageView) stage.getScene().lookup("#imagePasswordHide")).getOnMouseClicked().handle(null);
            return null;
        });
        assertFalse(visible("showPasswordLabel"));
        // Hiding also empties the label, so the password text does not stay in it.
        assertEquals("", onFx(shown::getText));
    }

    /**
     * fire waits for each handler to return, so these alerts do not block it; press then closes
     * each alert before the next button is fired.
     */
    @Test
    void emptyFieldsAreRefused() throws Exception {
        fire("loginBtn");
        press(dialog("Username or Password empty"), ButtonType.OK);
        fire("otpBtn");
        press(dialog("Otp empty"), ButtonType.OK);
        fire("accessTokenLoginBtn");
        press(dialog("Access token empty"), ButtonType.OK);
    }

    @Test
    void otpFormGoesBackOrSignsIn() throws Exception {
        type("email", "bob@example.com");
        type("password", "bob-pass");
        fire("loginBtn");
        // The sign-in answer comes back later, so the test waits until the OTP form has replaced
        // the email form.
        waitFor(() -> visible("otp") && visible("otpHbox") && !visible("email"));
        // Going back shows the email form again and hides the OTP form.
        fire("goBack1");
        assertTrue(visible("email") && !visible("otp"));

        // The email and password typed earlier are still in their fields, so signing in again
        // needs no retyping.
        fire("loginBtn");
        waitFor(() -> visible("otp"));
        // This user signs in through an OTP and has one organization, so the same stage turns into
        // the main window.
        type("otp", "246810");
        fire("otpBtn");
        // Bob's only organization is chosen for him.
        assertSame(stage, stageWith("clockBtn"));
        // node calls onFx itself; already on the JavaFX thread, onFx runs the action directly
        // instead of queueing it and waiting.
        assertEquals("Acme Corp", onFx(() -> ((Label) node(stage, "organizationLabel")).getText()));
    }

    /**
     * The box is ticked before sign-in, so the credentials are saved along with the session token.
     */
    @Test
    void rememberMeAndTheSavedEmailSession() throws Exception {
        type("email", "alice@example.com");
        type("password", "alice-pass");
        onFx(() -> {
            ((CheckBox) stage.getScene().lookup("#rememberMe")).setSelected(true);
            return null;
        });
        fire("loginBtn");
        // This user's password sign-in needs no OTP and leads to the organization step.
        stageWith("organizationForComboBox");
        // The two files may be written after the window appears, so the test waits until both can
        // be read.
        waitFor(() -> storage.readTempFile(storage.createLoginTokenTempFile()) != null
                && storage.readTempFile(storage.createRememberMeIdentificationTempFile()) != null);
        RememberMeIdentificationData remembered = (RememberMeIdentificationData) storage.readTempFile(storage.createRememberMeIdentificationTempFile());
        // The remembered values are stored encrypted; the no-argument JasyptUtil turns them back
        // into the typed text.
        assertEquals("alice@example.com", new JasyptUtil().decrypt(remembered.getEmail()));
        assertEquals("alice-pass", new JasyptUtil().decrypt(remembered.getPassword()));

        // The next start skips the login window for the organization step.
        TrackerTestSupport.closeAllWindows();
        // With the token file still present, startStage goes straight to the organization step.
        onFx(() -> {
            LoginController.getInstance().startStage(new Stage());
            return null;
        });
        stageWith("organizationForComboBox");

        // Without the session, the login window comes back filled in.
        TrackerTestSupport.closeAllWindows();
        // Only the token file is emptied; the remembered credentials stay, so the next start fills
        // in the form and ticks the box.
        storage.truncateTempFile(storage.createLoginTokenTempFile());
        stage = start();
        assertEquals("alice@example.com", onFx(() -> ((TextInputControl) node(stage, "email")).getText()));
        assertEquals("alice-pass", onFx(() -> ((TextInputControl) node(stage, "password")).getText()));
        assertTrue(onFx(() -> ((CheckBox) node(stage, "rememberMe")).isSelected()));
    }

    /**
     * The saved token must be the exact pasted text, and the next start must use it to open the
     * main window.
     */
    @Test
    void accessTokenSignInIsSavedAndRestored() throws Exception {
        // The text is built the same way the program reads a pasted access token.
        String token = accessTokenText("alice-acme-access", "acme");
        fire("useAccessTokenLink");
        type("accessToken", token);
        onFx(() -> {
            ((CheckBox) stage.getScene().lookup("#rememberMe")).setSelected(true);
            return null;
        });
        // An access-token sign-in skips the organization step, so the same stage becomes the main
        // window.
        fire("accessTokenLoginBtn");
        assertSame(stage, stageWith("clockBtn"));
        waitFor(() -> storage.readTempFile(storage.createLoginTokenTempFile()) != null
                && storage.readTempFile(storage.createRememberMeIdentificationTempFile()) != null);
        // The token file records that this was an access-token sign-in, which the next start uses
        // to sign in again.
        assertTrue(((LoginTokenData) storage.readTempFile(storage.createLoginTokenTempFile())).isAccessTokenLogin());
        RememberMeIdentificationData remembered = (RememberMeIdentificationData) storage.readTempFile(storage.createRememberMeIdentificationTempFile());
        // The remembered token is stored encrypted and decrypts to the exact pasted text.
        assertEquals(token, new JasyptUtil().decrypt(remembered.getAccessToken()));

        // The next start signs in with the saved token and opens the main window.
        TrackerTestSupport.closeAllWindows();
        // startStage runs on the JavaFX thread and returns the stage it was given, which must turn
        // into the main window.
        Stage next = onFx(() -> {
            Stage primaryStage = new Stage();
            LoginController.getInstance().startStage(primaryStage);
            return primaryStage;
        });
        assertSame(next, stageWith("clockBtn"));
        // The node is looked up first and its text is then read on the JavaFX thread.
        Node organizationLabel = node(next, "organizationLabel");
        assertEquals("Acme Corp", onFx(() -> ((Label) organizationLabel).getText()));
    }
}
