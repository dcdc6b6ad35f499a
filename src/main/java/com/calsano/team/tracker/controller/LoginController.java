/*
 * Drives the login window: it either skips the window by restoring a saved session, or shows the
 * email/password, OTP and access-token forms and switches the same stage to the next screen once
 * sign-in succeeds. startStage checks the saved login record first and loads the FXML view only
 * when no valid session is found; initialize then wires the controls, fills them from the
 * remember-me record and starts a version check. Each network call runs in a background Task whose
 * handlers restore the controls and pick the next form or screen. Saved data is encrypted through
 * one JasyptUtil per instance and written to two temp files through read, truncate, write
 * sequences on the common async pool.
 */
package com.calsano.team.tracker.controller;

import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.models.RememberMeIdentificationData;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.models.tempfile.LoginTokenData;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.request.PerformActionRequest;
import com.calsano.team.tracker.response.identity.authentication.LoginResponse;
import com.calsano.team.tracker.response.team.ServiceChangelogResponse;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.services.TempFileStorageService;
import com.calsano.team.tracker.services.TrackerVersionService;
import com.calsano.team.tracker.utills.GeneralUtil;
import com.calsano.team.tracker.utills.JasyptUtil;
import com.calsano.team.tracker.utills.SystemTrayUtil;
import com.calsano.team.tracker.utills.ValidationUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.time.Year;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the three login forms as groups of controls toggled by visibility inside one scene, plus
 * the temp-file bookkeeping for remember-me and saved sessions.
 */
public class LoginController implements Initializable {

    static final Logger logger = LoggerUtil.getLogger(LoginController.class);

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static LoginController loginController = null;
    /**
     * Static, so the last known window position survives when the stage is rebuilt; written only
     * by the position listeners in startStage and read when the login scene is shown again.
     */
    public static Double savedX = null;
    public static Double savedY = null;
    /**
     * Cleared after the first showing, so only the very first login window is always centred.
     */
    private static boolean isFirstWindow = true;

    /**
     * Assigned in startStage and used as the owner of the force-upgrade dialog; static, because
     * FXMLLoader creates its own controller instance, which runs checkVersion.
     */
    private static Window window;

    @FXML
    private Label lableEmail;
    @FXML
    private Label lablePassword;
    @FXML
    private TextField email;
    @FXML
    private Text branding;
    @FXML
    private TextField password;
    @FXML
    private CheckBox rememberMe;
    @FXML
    private Label showPasswordLabel;
    @FXML
    private Button loginBtn;
    @FXML
    private TextField otp;
    @FXML
    private Label lableOtp;
    @FXML
    private Button otpBtn;
    @FXML
    private Button goBack1;
    @FXML
    private ImageView imagePasswordHide;
    @FXML
    private ImageView imagePasswordShow;
    @FXML
    private HBox otpHbox;
    @FXML
    private Hyperlink useAccessTokenLink;
    @FXML
    private Label lableAccessToken;
    @FXML
    private TextArea accessToken;
    @FXML
    private Button accessTokenLoginBtn;
    @FXML
    private Hyperlink useEmailLoginLink;
    @FXML
    private ImageView loaderGif;

    @FXML
    private Button newVersionBtn;

    /**
     * Null until checkRememberMeIdentification creates the file; the save and clear methods create
     * it themselves when they find it still null.
     */
    private Path rememberMeIdentificationTempFilePath = null;
    /**
     * Set both when a saved session is checked and when a new one is written.
     */
    private Path loginTokenTempFilePath = null;
    /**
     * Created on demand by initializeJasyptUtil and used for every encrypt and decrypt call here.
     */
    private JasyptUtil jasyptUtil;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized LoginController getInstance() {
        if (loginController == null) {
            loginController = new LoginController();
        }
        return loginController;
    }

    /**
     * Routes the stage in one of three ways: a saved access-token session goes to MainController,
     * a saved email session goes to OrganizationController, and anything else builds and shows the
     * login scene.
     */
    public void startStage(Stage primaryStage) {
        Parent root = null;

        // Must run before checkUserAlreadyLoggedIn, which decrypts the saved token with it.
        jasyptUtil = initializeJasyptUtil();
        // Runs synchronously on the caller's thread, including any network call, before any scene
        // is built.
        Boolean isUserLoggedIn = checkUserAlreadyLoggedIn();
        if (Boolean.TRUE.equals(isUserLoggedIn)) {
            // If user is logged in via access token, go to dashboard; otherwise go to organization
            if (UserSessionContext.getInstance() != null && UserSessionContext.getInstance().isAccessTokenLogin()) {
                MainController.getInstance().startStage(primaryStage);
            } else {
                OrganizationController.getInstance().startStage(primaryStage);
            }
        } else {
            try {
                root = new FXMLLoader(getClass().getResource("/view/login.fxml")).load();
                Scene scene = new Scene(root, WindowConstant.LOGIN_SCENE_WIDTH, WindowConstant.LOGIN_SCENE_HEIGHT);
                primaryStage.setTitle("Team Tracker v1.0.23");
                primaryStage.getIcons().add(new Image(getClass().getResourceAsStream("/images/app-logo.png")));
                scene.getStylesheets().add(getClass().getResource("/view/commonstyle.css").toExternalForm());
                primaryStage.setScene(scene);
                // Non-resizable window
                primaryStage.setResizable(false);
                // Removes any close handler already set on this stage, so closing the login window
                // uses the default behaviour.
                primaryStage.setOnCloseRequest(null);
                //systemTray
                SystemTrayUtil.updateStage(primaryStage);
                window = primaryStage;

                // The first showing is centred; later showings go back to the last recorded
                // position, or centre again if none was recorded.
                if (isFirstWindow) {
                    primaryStage.centerOnScreen();
                    isFirstWindow = false;
                } else {
                    if (savedX != null && savedY != null) {
                        primaryStage.setX(savedX);
                        primaryStage.setY(savedY);
                    } else {
                        primaryStage.centerOnScreen();
                    }
                }

                // A stage's x and y are NaN before it is placed, and change while it is hidden or
                // being set up; the guard records only real positions of a visible window.
                primaryStage.xProperty().addListener((obs, oldVal, newVal) -> {
                    if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue())) {
                        savedX = newVal.doubleValue();
                    }
                });

                primaryStage.yProperty().addListener((obs, oldVal, newVal) -> {
                    if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue())) {
                        savedY = newVal.doubleValue();
                    }
                });

                // Shown only after the listeners are attached, so the position set above is not
                // recorded, but later moves by the user are.
                primaryStage.show();

            } catch (IOException e) {
                logger.log(Level.SEVERE, "Login scene initialization failed. Check the stack trace below for more information.", e);
            }
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        branding.setText("@" + Year.now().getValue() + " Example Co. All Rights Reserved");
        // Pressing Enter in the password field acts like clicking the login button; the OTP field
        // below does the same for its button.
        password.setOnAction(event -> loginBtn.fire());
        otp.setOnAction(event -> otpBtn.fire());
        // Enter submits, Shift+Enter inserts newline
        accessToken.setOnKeyPressed(event -> {
            // The key event is consumed before firing so the text area does not also insert a line
            // break; Shift+Enter is left alone and inserts one.
            if (event.getCode() == KeyCode.ENTER && !event.isShiftDown()) {
                event.consume();
                accessTokenLoginBtn.fire();
            }
        });
        useAccessTokenLink.setOnAction(this::useAccessTokenLinkActionPerform);
        useEmailLoginLink.setOnAction(this::useEmailLoginLinkActionPerform);
        // The remember-me decryption in the next step needs the utility to exist on this instance.
        jasyptUtil = initializeJasyptUtil();
        checkRememberMeIdentification();
        passwordHide();
        // The upgrade button starts hidden and is shown only when checkVersion finds a newer
        // remote version.
        manageLatestVersionText(Boolean.FALSE);
        checkVersion();
    }

    /**
     * Returns the same instance on every later call, so startStage and initialize share one
     * utility when they run on the same object.
     */
    private JasyptUtil initializeJasyptUtil() {
        if (jasyptUtil == null) {
            jasyptUtil = new JasyptUtil();
        }
        return jasyptUtil;
    }

    /**
     * Sends the email and password in a background task, then either moves to the organization
     * screen or swaps the form for the OTP form, depending on the returned transaction state.
     */
    public void loginBtnActionPerform(ActionEvent actionEvent) {
        if (ValidationUtil.isValid(email) && ValidationUtil.isValid(password)) {
            logger.log(Level.INFO, "User login attempted with email ID: {0}", email.getText());
            loaderGif.setVisible(Boolean.TRUE);
            loginBtn.setDisable(Boolean.TRUE);
            // The credentials are saved before the request is sent, so they are stored even when
            // the login then fails.
            if (rememberMe.isSelected()) {
                saveRememberMeIdentification();
            }
            // call runs off the JavaFX thread; the succeeded and failed handlers run back on it,
            // which is why they can touch controls directly.
            Task<LoginResponse> loginTask = new Task<LoginResponse>() {
                @Override
                protected LoginResponse call() throws Exception {
                    return LoginService.getInstance().login(LoginRequest.builder()
                            .email(email.getText())
                            .password(password.getText())
                            .build());
                }
            };
            // Both outcomes re-enable the button, which stays disabled while the request is in
            // flight so a second attempt cannot start.
            loginTask.setOnSucceeded(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                loginBtn.setDisable(Boolean.FALSE);
                LoginResponse response = loginTask.getValue();
                if (response.getStatus().equals(Boolean.TRUE)) {
                    visibleLoginScreenElements(false);
                    // A finished sign-in goes straight on; any other transaction state means a
                    // second step is needed, so the OTP form is shown instead.
                    if ("SIGNIN_COMPLETED".equals(response.getTxnState())) {
                        visibleOrganizationScreenElements(actionEvent);
                    } else {
                        visibleOtpScreenElements(true);
                    }
                } else {
                    // A false status shows the server's message; the login form has already been
                    // left visible, so the user can retry.
                    GeneralUtil.createAlert(Alert.AlertType.ERROR, loginBtn.getScene().getWindow(),
                            Alert.AlertType.ERROR.name(), null, response.getMessage()).show();
                }
            });
            loginTask.setOnFailed(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                loginBtn.setDisable(Boolean.FALSE);
                // The exception message of the failed task is shown as is.
                GeneralUtil.createAlert(Alert.AlertType.ERROR, loginBtn.getScene().getWindow(),
                        Alert.AlertType.ERROR.name(), null, loginTask.getException().getMessage()).show();
            });
            // A new thread is started for each attempt.
            new Thread(loginTask).start();
        } else {
            logger.info("Username or Password empty");
            GeneralUtil.createAlert(Alert.AlertType.ERROR, loginBtn.getScene().getWindow(),
                    Alert.AlertType.ERROR.name(), null, "Username or Password empty").show();
        }
    }

    /**
     * Verifies the OTP in a background task and moves to the organization screen when the returned
     * status is true.
     */
    public void otpBtnActionPerform(ActionEvent actionEvent) {
        if (ValidationUtil.isValid(otp)) {
            loaderGif.setVisible(Boolean.TRUE);
            otpBtn.setDisable(Boolean.TRUE);
            // The back button is locked as well, so the form cannot be left while verification is
            // running.
            goBack1.setDisable(Boolean.TRUE);
            Task<LoginResponse> verifyOtpTask = new Task<LoginResponse>() {
                @Override
                protected LoginResponse call() throws Exception {
                    // The request carries only the text of the OTP field.
                    return LoginService.getInstance().performAction(PerformActionRequest.builder()
                            .otp(otp.getText())
                            .build());
                }
            };
            verifyOtpTask.setOnSucceeded(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                otpBtn.setDisable(Boolean.FALSE);
                goBack1.setDisable(Boolean.FALSE);
                LoginResponse response = verifyOtpTask.getValue();
                // The remember-me record is rewritten from the current email and password fields
                // whatever the verification result.
                if (rememberMe.isSelected()) {
                    saveRememberMeIdentification();
                }
                if (response.getStatus().equals(Boolean.TRUE)) {
                    visibleOrganizationScreenElements(actionEvent);
                } else {
                    GeneralUtil.createAlert(Alert.AlertType.ERROR, loginBtn.getScene().getWindow(),
                            Alert.AlertType.ERROR.name(), null, response.getMessage()).show();
                }
            });
            verifyOtpTask.setOnFailed(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                otpBtn.setDisable(Boolean.FALSE);
                goBack1.setDisable(Boolean.FALSE);
                GeneralUtil.createAlert(Alert.AlertType.ERROR, loginBtn.getScene().getWindow(),
                        Alert.AlertType.ERROR.name(), null, verifyOtpTask.getException().getMessage()).show();
            });
            new Thread(verifyOtpTask).start();
        } else {
            logger.info("Otp empty");
            GeneralUtil.createAlert(Alert.AlertType.ERROR, loginBtn.getScene().getWindow(),
                    Alert.AlertType.ERROR.name(), null, "Otp empty").show();
        }
    }

    /**
     * The login record is written on another thread while the stage switches at once, so the two
     * run side by side.
     */
    private void visibleOrganizationScreenElements(ActionEvent actionEvent) {
        writeLoginToken();
        // The stage is taken from the control that fired the original event, so the new screen
        // replaces this one in the same window.
        Stage primaryStage = (Stage) ((Node) actionEvent.getSource()).getScene().getWindow();
        OrganizationController.getInstance().startStage(primaryStage);
    }

    /**
     * Shows or hides the email/password form; the remember-me checkbox is shared with the
     * access-token form, so it is moved and re-ticked here.
     */
    private void visibleLoginScreenElements(Boolean value) {
        email.setVisible(value);
        password.setVisible(value);
        loginBtn.setVisible(value);
        lableEmail.setVisible(value);
        lablePassword.setVisible(value);
        rememberMe.setVisible(value);
        useAccessTokenLink.setVisible(value);
        if (Boolean.TRUE.equals(value)) {
            // Email/Password mode: keep checkbox in the original email/password slot.
            rememberMe.setLayoutY(283.0);
            passwordHide();
            // The box is ticked when either field has text, for example when both were filled from
            // a saved record.
            if (StringUtils.isNotBlank(email.getText()) || StringUtils.isNotBlank(password.getText())) {
                rememberMe.setSelected(true);
            } else {
                rememberMe.setSelected(false);
            }
        } else {
            // When the form is hidden the show and hide icons and the revealed-password label are
            // hidden too, whatever state they were in.
            imagePasswordShow.setVisible(false);
            imagePasswordHide.setVisible(false);
            showPasswordLabel.setVisible(false);
        }
    }

    /**
     * The OTP field, its button, its label and the box holding the back button are always toggled
     * as one group.
     */
    private void visibleOtpScreenElements(Boolean value) {
        otp.setVisible(value);
        otpBtn.setVisible(value);
        lableOtp.setVisible(value);
        otpHbox.setVisible(value);
    }

    /**
     * Bindings.concat over a plain String is fixed at the value it had at call time, so the label
     * shows the password as it was when clicked.
     */
    public void passwordShow() {
        // A bound text property cannot be rebound or set, so any earlier binding is removed first.
        if (showPasswordLabel.textProperty().isBound()) {
            showPasswordLabel.textProperty().unbind();
        }
        showPasswordLabel.textProperty().bind(Bindings.concat(password.getText()));
        showPasswordLabel.setVisible(true);
        imagePasswordShow.setVisible(false);
        imagePasswordHide.setVisible(true);
    }

    public void passwordHide() {
        // Unbinding has to come first because setText on a bound property throws.
        if (showPasswordLabel.textProperty().isBound()) {
            showPasswordLabel.textProperty().unbind();
        }
        showPasswordLabel.setText("");
        showPasswordLabel.setVisible(false);
        imagePasswordShow.setVisible(true);
        imagePasswordHide.setVisible(false);
    }

    /**
     * The OTP text is cleared so an old code is not sent again after the user returns to the login
     * form.
     */
    public void goBackScreen() {
        otp.clear();
        visibleLoginScreenElements(true);
        visibleOtpScreenElements(false);
    }

    /**
     * Hides both other forms before showing the token form, since the token form can be opened
     * from the login form at any time.
     */
    public void useAccessTokenLinkActionPerform(ActionEvent actionEvent) {
        visibleLoginScreenElements(false);
        visibleOtpScreenElements(false);
        visibleAccessTokenScreenElements(true);
    }

    /**
     * Showing the login form again also recomputes the checkbox position and ticked state.
     */
    public void useEmailLoginLinkActionPerform(ActionEvent actionEvent) {
        visibleAccessTokenScreenElements(false);
        visibleLoginScreenElements(true);
    }

    /**
     * Logs in with an access token in a background task; success writes a token-based session
     * record and opens the main screen directly, skipping the organization screen.
     */
    public void accessTokenLoginBtnActionPerform(ActionEvent actionEvent) {
        if (ValidationUtil.isValid(accessToken)) {
            // Surrounding spaces and every CR and LF are removed, so a token pasted as "abc" and
            // "def" on two lines is sent as "abcdef".
            final String tokenText = (accessToken.getText() == null) ? "" : accessToken.getText().trim().replaceAll("[\\r\\n]", "");
            logger.log(Level.INFO, "User login attempted with access token.");
            loaderGif.setVisible(Boolean.TRUE);
            accessTokenLoginBtn.setDisable(Boolean.TRUE);

            // The trimmed token is captured as a final local, so the task and the handlers all use
            // the same value even if the text area changes later.
            Task<LoginResponse> loginTask = new Task<LoginResponse>() {
                @Override
                protected LoginResponse call() throws Exception {
                    return LoginService.getInstance().loginWithAccessToken(tokenText);
                }
            };
            loginTask.setOnSucceeded(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                accessTokenLoginBtn.setDisable(Boolean.FALSE);
                LoginResponse response = loginTask.getValue();
                // The remember-me choice is stored before the status is checked, so the token is
                // saved or cleared whatever the server replies.
                if (rememberMe.isSelected()) {
                    saveRememberMeAccessToken(tokenText);
                } else {
                    clearRememberMeAccessToken();
                }
                if (response.getStatus().equals(Boolean.TRUE)) {
                    // Marks the saved session as token-based, so the next start logs in with the
                    // token again instead of validating a session token.
                    writeAccessTokenLoginToken(tokenText);
                    Stage primaryStage = (Stage) ((Node) actionEvent.getSource()).getScene().getWindow();
                    MainController.getInstance().startStage(primaryStage);
                } else {
                    GeneralUtil.createAlert(Alert.AlertType.ERROR, accessTokenLoginBtn.getScene().getWindow(),
                            Alert.AlertType.ERROR.name(), null, response.getMessage()).show();
                }
            });
            loginTask.setOnFailed(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                accessTokenLoginBtn.setDisable(Boolean.FALSE);
                GeneralUtil.createAlert(Alert.AlertType.ERROR, accessTokenLoginBtn.getScene().getWindow(),
                        Alert.AlertType.ERROR.name(), null, loginTask.getException().getMessage()).show();
            });
            new Thread(loginTask).start();
        } else {
            GeneralUtil.createAlert(Alert.AlertType.ERROR, accessTokenLoginBtn.getScene().getWindow(),
                    Alert.AlertType.ERROR.name(), null, "Access token empty").show();
        }
    }

    /**
     * Shows or hides the access-token form; on showing, it moves the shared checkbox into this
     * form's slot and ticks it only when a token is already filled in.
     */
    private void visibleAccessTokenScreenElements(Boolean value) {
        lableAccessToken.setVisible(value);
        accessToken.setVisible(value);
        accessTokenLoginBtn.setVisible(value);
        useEmailLoginLink.setVisible(value);
        rememberMe.setVisible(value);

        if (Boolean.TRUE.equals(value)) {
            // Access-token mode: move checkbox up,
            // and hide the "Use Access Token" hyperlink (no longer needed).
            rememberMe.setLayoutY(242.0);
            useAccessTokenLink.setVisible(false);
            // The box reflects whether a token was already filled in, for example one loaded from
            // the remember-me record.
            if (StringUtils.isNotBlank(accessToken.getText())) {
                rememberMe.setSelected(true);
            } else {
                rememberMe.setSelected(false);
            }
            // Focus is requested after the current event has been handled, when the newly shown
            // text area can take it.
            Platform.runLater(() -> accessToken.requestFocus());
        }
    }

    /**
     * Fills the three inputs from the remember-me record; each value is decrypted on its own, so
     * one bad value is logged and skipped without blocking the others.
     */
    private void checkRememberMeIdentification() {
        rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance().createRememberMeIdentificationTempFile();
        RememberMeIdentificationData rememberMeIdentificationData = (RememberMeIdentificationData) TempFileStorageService.getInstance().readTempFile(rememberMeIdentificationTempFilePath);
        if (!Objects.isNull(rememberMeIdentificationData)) {
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getEmail())) {
                try {
                    email.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getEmail()));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to decrypt saved email", e);
                }
            }
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getPassword())) {
                try {
                    password.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getPassword()));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to decrypt saved password", e);
                }
            }
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getAccessToken())) {
                try {
                    accessToken.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getAccessToken()));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to decrypt saved access token", e);
                }
            }
            // The box is ticked when any stored value is non-blank, even if decrypting it failed
            // above.
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getEmail())
                    || StringUtils.isNotBlank(rememberMeIdentificationData.getPassword())
                    || StringUtils.isNotBlank(rememberMeIdentificationData.getAccessToken())) {
                rememberMe.setSelected(true);
            }
        }
    }

    /**
     * Rewrites the remember-me record with the current email and password, encrypted, on the
     * common async pool.
     */
    private void saveRememberMeIdentification() {
        CompletableFuture.runAsync(() -> {
            // Read existing data to avoid overwriting accessToken
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService.getInstance().readTempFile(rememberMeIdentificationTempFilePath);
            // The token is copied still encrypted, as read from the file.
            String savedAccessToken = (existingData != null) ? existingData.getAccessToken() : null;
            // The file is emptied before the write so no part of the old record is left after it.
            TempFileStorageService.getInstance().truncateTempFile(rememberMeIdentificationTempFilePath);
            RememberMeIdentificationData rememberMeIdentificationData = RememberMeIdentificationData.builder()
                    .email(jasyptUtil.encrypt(email.getText()))
                    .password(jasyptUtil.encrypt(password.getText()))
                    .accessToken(savedAccessToken)
                    .build();
            TempFileStorageService.getInstance().writeToFile(rememberMeIdentificationTempFilePath, rememberMeIdentificationData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save 'Remember Me' temporary file. Reason: {0} ", e.getMessage());
            }
        });
    }

    /**
     * Mirrors saveRememberMeIdentification for the token: the stored email and password are copied
     * unchanged, still encrypted, and only the token is replaced.
     */
    private void saveRememberMeAccessToken(String accessTokenText) {
        CompletableFuture.runAsync(() -> {
            // Ensure temp file path is set
            if (rememberMeIdentificationTempFilePath == null) {
                rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance().createRememberMeIdentificationTempFile();
            }
            // Read existing data to preserve email & password
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService.getInstance().readTempFile(rememberMeIdentificationTempFilePath);
            String email = (existingData != null) ? existingData.getEmail() : null;
            String password = (existingData != null) ? existingData.getPassword() : null;
            TempFileStorageService.getInstance().truncateTempFile(rememberMeIdentificationTempFilePath);
            RememberMeIdentificationData rememberMeData = RememberMeIdentificationData.builder()
                    .email(email)
                    .password(password)
                    .accessToken(jasyptUtil.encrypt(accessTokenText))
                    .build();
            TempFileStorageService.getInstance().writeToFile(rememberMeIdentificationTempFilePath, rememberMeData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save 'Remember Me' access token. Reason: {0} ", e.getMessage());
            }
        });
    }

    /**
     * Rewrites the record with the token set to null and the email and password kept; when no
     * record can be read, nothing is written.
     */
    private void clearRememberMeAccessToken() {
        CompletableFuture.runAsync(() -> {
            if (rememberMeIdentificationTempFilePath == null) {
                rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance().createRememberMeIdentificationTempFile();
            }
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService.getInstance().readTempFile(rememberMeIdentificationTempFilePath);
            if (existingData != null) {
                TempFileStorageService.getInstance().truncateTempFile(rememberMeIdentificationTempFilePath);
                RememberMeIdentificationData rememberMeData = RememberMeIdentificationData.builder()
                        .email(existingData.getEmail())
                        .password(existingData.getPassword())
                        .accessToken(null)
                        .build();
                TempFileStorageService.getInstance().writeToFile(rememberMeIdentificationTempFilePath, rememberMeData);
            }
        });
    }

    /**
     * Any exception in the lookup, decryption or network calls makes the method return false, so
     * startStage falls back to showing the login form.
     */
    private Boolean checkUserAlreadyLoggedIn() {
        Boolean result = false;
        try {
            loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
            LoginTokenData loginTokenData = (LoginTokenData) TempFileStorageService.getInstance().readTempFile(loginTokenTempFilePath);
            // A missing record or a blank token means no saved session.
            if (loginTokenData != null && StringUtils.isNotBlank(loginTokenData.getToken())) {
                // Token-based records are checked by logging in again with the token; email
                // records are checked by validating the stored session token.
                if (loginTokenData.isAccessTokenLogin()) {
                    // Access-token-based login: log in again with the saved access token
                    String rawAccessToken = jasyptUtil.decrypt(loginTokenData.getToken());
                    LoginResponse loginResponse = LoginService.getInstance().loginWithAccessToken(rawAccessToken);
                    if (loginResponse != null && Boolean.TRUE.equals(loginResponse.getStatus())) {
                        result = true;
                    }
                } else {
                    // Email-based login: validate the saved token
                    String userToken = jasyptUtil.decrypt(loginTokenData.getToken());
                    String userEmail = jasyptUtil.decrypt(loginTokenData.getEmail());
                    String fullName = jasyptUtil.decrypt(loginTokenData.getName());
                    // A blank decrypted name is replaced with an empty string before the session
                    // details are set.
                    if (StringUtils.isBlank(fullName)) {
                        fullName = "";
                    }
                    // The session details are set only after the token validates, so a rejected
                    // token leaves the session context untouched.
                    if (Boolean.TRUE.equals(LoginService.getInstance().validateToken(userToken))) {
                        LoginService.getInstance().setOrganizationDetailsSessionService(userToken, userEmail, fullName);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to check existing login token in temporary file. Reason: {0}", e.getMessage());
            // An interrupt caught here is restored on the thread, so callers further up can still
            // see it.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        return result;
    }

    /**
     * Saves an email-based session record built from the email field and from the token and name
     * already held in UserSessionContext, so it depends on a successful login having filled that
     * context first.
     */
    private void writeLoginToken() {
        CompletableFuture.runAsync(() -> {
            loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
            TempFileStorageService.getInstance().truncateTempFile(loginTokenTempFilePath);
            LoginTokenData loginTokenData = LoginTokenData.builder()
                    .email(jasyptUtil.encrypt(email.getText()))
                    .token(jasyptUtil.encrypt(UserSessionContext.getInstance().getToken().getTokenValue()))
                    .name(jasyptUtil.encrypt(UserSessionContext.getInstance().getName()))
                    .accessTokenLogin(false)
                    .build();
            TempFileStorageService.getInstance().writeToFile(loginTokenTempFilePath, loginTokenData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save login token in temporary file. Reason: {0}", e.getMessage());
            }
        });
    }

    /**
     * Saves a token-based session record; no email is stored, since the next start logs in with
     * the token alone.
     */
    private void writeAccessTokenLoginToken(String rawAccessToken) {
        CompletableFuture.runAsync(() -> {
            loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
            TempFileStorageService.getInstance().truncateTempFile(loginTokenTempFilePath);
            UserSessionContext sessionContext = UserSessionContext.getInstance();
            // A missing context or a blank name saves an empty name.
            String fullName = sessionContext != null && StringUtils.isNotBlank(sessionContext.getName()) ? sessionContext.getName() : "";
            LoginTokenData loginTokenData = LoginTokenData.builder()
                    .token(jasyptUtil.encrypt(rawAccessToken))
                    .name(jasyptUtil.encrypt(fullName))
                    .accessTokenLogin(true)
                    .build();
            TempFileStorageService.getInstance().writeToFile(loginTokenTempFilePath, loginTokenData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save access token login data in temporary file. Reason: {0}", e.getMessage());
            }
        });
    }

    /**
     * Fetches the latest version in a background task; a newer one shows the upgrade button, and
     * one marked as forced also opens a blocking dialog.
     */
    private void checkVersion() {
        loaderGif.setVisible(true);
        Task<ServiceChangelogResponse> task = new Task<ServiceChangelogResponse>() {
            @Override
            protected ServiceChangelogResponse call() throws Exception {
                return TrackerVersionService.getInstance().getLatestVersionAndChangelog();
            }
        };
        task.setOnSucceeded(event -> {
            loaderGif.setVisible(false);
            ServiceChangelogResponse serviceChangelogResponse = task.getValue();

            if (serviceChangelogResponse != null) {
                // Versions are compared part by part, so a remote "1.1.0" counts as newer than
                // "1.0.23". Only a strictly newer version shows the button; an equal or older one
                // keeps it hidden.
                if (OrganizationController.compareVersions(serviceChangelogResponse.getVersion(), WindowConstant.TRACKER_VERSION) > 0) {
                    manageLatestVersionText(Boolean.TRUE);
                    newVersionBtn.setText("A new update v" + serviceChangelogResponse.getVersion() + " is ready for you. Click here to Upgrade Now !");
                    newVersionBtn.setOnAction(e -> GeneralUtil.upgradeNow());

                    // A forced update opens a modal dialog; a non-forced one only shows the
                    // upgrade button.
                    if (Boolean.TRUE.equals(serviceChangelogResponse.getForceUpdate())) {
                        String textForUpgrade = "Please update to version v" + serviceChangelogResponse.getVersion() + " to continue using the application";
                        ButtonType upgradeButton = new ButtonType("Upgrade Now");
                        ButtonType cancelButton = new ButtonType("Not Now");

                        Alert alert = GeneralUtil.createForceUpgradeAlert(
                                Alert.AlertType.CONFIRMATION,
                                window,
                                "Update Required",
                                "New Version Available!",
                                textForUpgrade,
                                upgradeButton,
                                cancelButton
                        );

                        DialogPane dialogPane = alert.getDialogPane();
                        dialogPane.getStylesheets().add(getClass().getResource("/view/commonstyle.css").toExternalForm());

                        // showAndWait blocks this handler until the user picks a button or closes
                        // the dialog.
                        Optional<ButtonType> result = alert.showAndWait();
                        handleCheckVersionActions(result, cancelButton, upgradeButton);
                    }
                } else {
                    manageLatestVersionText(Boolean.FALSE);
                }
            } else {
                // A null response leaves the button hidden as well.
                manageLatestVersionText(Boolean.FALSE);
            }
        });
        new Thread(task).start();
    }

    /**
     * Visible and managed are set together, so a hidden button takes up no space in the layout.
     */
    private void manageLatestVersionText(Boolean isVisible) {
        newVersionBtn.setVisible(isVisible);
        newVersionBtn.setManaged(isVisible);
    }

    /**
     * Both buttons end the application: "Not Now" exits at once, and "Upgrade Now" starts the
     * upgrade first. Closing the dialog without a choice gives an empty result, which matches
     * neither branch, so the app keeps running.
     */
    private void handleCheckVersionActions(Optional<ButtonType> result, ButtonType cancelButton, ButtonType upgradeButton) {
        if (result.isPresent() && result.get() == cancelButton) {
            Platform.exit();
        } else if (result.isPresent() && result.get() == upgradeButton) {
            GeneralUtil.upgradeNow();
            Platform.exit();
        }
    }
}
