/*
 * Runs the main window shown once an organization is chosen: the user's name and organization,
 * the attendance punch state with a button that punches in or out through ClockService,
 * organization switching and logout. It is also where background services report to the user:
 * alertMessage shows an error, and stopStageAndMoveToLogin ends the session and shows the login
 * window. The FXML view is bound to the singleton, so the services reach the live window.
 */
package com.calsano.team.tracker.controller;

import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.response.identity.authentication.LogoutResponse;
import com.calsano.team.tracker.services.ClockService;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.utills.GeneralUtil;
import com.calsano.team.tracker.utills.SystemTrayUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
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
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class MainController implements Initializable {

    static final Logger logger = LoggerUtil.getLogger(MainController.class);

    private static MainController mainController = null;

    /**
     * The stage the main window was last shown in; the login window replaces it there.
     */
    private Stage stage;

    @FXML
    private Label nameLabel;
    @FXML
    private Label organizationLabel;
    @FXML
    private Label clockStatusLabel;
    @FXML
    private Button clockBtn;

    public static synchronized MainController getInstance() {
        if (mainController == null) {
            mainController = new MainController();
        }
        return mainController;
    }

    public void startStage(ActionEvent actionEvent) {
        startStage((Stage) ((Node) actionEvent.getSource()).getScene().getWindow());
    }

    public void startStage(Stage primaryStage) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(WindowConstant.MAIN_SCENE_UI_PATH));
            fxmlLoader.setControllerFactory(type -> this);
            Parent root = fxmlLoader.load();
            Scene scene = new Scene(root, WindowConstant.MAIN_SCENE_WIDTH, WindowConstant.MAIN_SCENE_HEIGHT);
            scene.getStylesheets().add(getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());
            primaryStage.setTitle(WindowConstant.TRACKER_TITLE);
            primaryStage.getIcons().add(new Image(getClass().getResourceAsStream(WindowConstant.APP_LOGO_PATH)));
            primaryStage.setScene(scene);
            primaryStage.setResizable(false);
            SystemTrayUtil.updateStage(primaryStage);
            stage = primaryStage;
            primaryStage.show();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Main scene initialization failed. Check the stack trace below for more information.", e);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        UserSessionContext userSessionContext = UserSessionContext.getInstance();
        nameLabel.setText("Hello, " + userSessionContext.getName());
        organizationLabel.setText(userSessionContext.getOrgName());
        userSessionContext.setUserClockedIn(null);
        showClockState();
        refreshClockState();
    }

    /**
     * Asks the server for the punch state; ClockService keeps the answer in the session.
     */
    private void refreshClockState() {
        runClockTask(() -> ClockService.getInstance().isClockRunning());
    }

    /**
     * Punches out when punched in and in when punched out; while the state is unknown, a click
     * asks for it again.
     */
    public void clockBtnActionPerform(ActionEvent actionEvent) {
        Boolean clockedIn = UserSessionContext.getInstance().getUserClockedIn();
        if (clockedIn == null) {
            refreshClockState();
        } else if (clockedIn) {
            runClockTask(() -> ClockService.getInstance().stopClock());
        } else {
            runClockTask(() -> ClockService.getInstance().startClock());
        }
    }

    private void runClockTask(Callable<Boolean> clockCall) {
        clockBtn.setDisable(true);
        Task<Boolean> task = new Task<>() {
            @Override
            protected Boolean call() throws Exception {
                return clockCall.call();
            }
        };
        task.setOnSucceeded(event -> showClockState());
        task.setOnFailed(event -> showClockState());
        new Thread(task).start();
    }

    private void showClockState() {
        Boolean clockedIn = UserSessionContext.getInstance() == null ? null : UserSessionContext.getInstance().getUserClockedIn();
        if (clockedIn == null) {
            clockStatusLabel.setText("Punch state unknown");
            clockBtn.setText("Refresh");
        } else {
            clockStatusLabel.setText(clockedIn ? "Punched in" : "Punched out");
            clockBtn.setText(clockedIn ? "Punch Out" : "Punch In");
        }
        clockBtn.setDisable(false);
    }

    public void switchOrganizationActionPerform(ActionEvent actionEvent) {
        if (Boolean.TRUE.equals(UserSessionContext.getInstance().getUserClockedIn())) {
            GeneralUtil.createAlert(Alert.AlertType.WARNING, stage, Alert.AlertType.WARNING.name(), null,
                    MessageConstant.SWITCH_ORG_CLOCK_OUT_WARNING).show();
            return;
        }
        Alert alert = GeneralUtil.createAlert(Alert.AlertType.CONFIRMATION, stage, Alert.AlertType.CONFIRMATION.name(),
                WindowConstant.CLOSE_CONFIRM_HEADER, MessageConstant.SWITCH_ORG_WARNING);
        alert.showAndWait().filter(res -> res == ButtonType.OK)
                .ifPresent(res -> OrganizationController.getInstance().startStage(stage, true));
    }

    public void logoutActionPerform(ActionEvent actionEvent) {
        Alert alert = GeneralUtil.createAlert(Alert.AlertType.CONFIRMATION, stage, WindowConstant.LOGOUT_CONFIRM_TITLE,
                WindowConstant.CLOSE_CONFIRM_HEADER, MessageConstant.LOG_OUT_WARNING);
        alert.showAndWait().filter(res -> res == ButtonType.OK).ifPresent(res -> {
            Task<LogoutResponse> task = new Task<>() {
                @Override
                protected LogoutResponse call() throws Exception {
                    return LoginService.getInstance().logout();
                }
            };
            task.setOnSucceeded(event -> {
                LogoutResponse logoutResponse = task.getValue();
                if (Boolean.TRUE.equals(logoutResponse.getStatus())) {
                    LoginController.getInstance().startStage(stage);
                } else {
                    GeneralUtil.createAlert(Alert.AlertType.ERROR, stage, WindowConstant.LOGOUT_CONFIRM_TITLE, null,
                            logoutResponse.getMessage()).show();
                }
            });
            new Thread(task).start();
        });
    }

    /**
     * Callable from any thread; the alert is shown on the JavaFX thread.
     */
    public void alertMessage(String message) {
        Platform.runLater(() -> GeneralUtil.createAlert(Alert.AlertType.ERROR, stage, Alert.AlertType.ERROR.name(),
                null, message).show());
    }

    /**
     * Callable from any thread: ends the session, empties the saved login file and shows the login
     * window, with the reason, in the main window's stage.
     */
    public void stopStageAndMoveToLogin(String message) {
        Platform.runLater(() -> {
            UserSessionContext.setInstance(null);
            LoginService.getInstance().clearLoginTokenTempFile();
            LoginController.getInstance().startStage(stage);
            GeneralUtil.createAlert(Alert.AlertType.ERROR, stage, Alert.AlertType.ERROR.name(), null,
                    MessageConstant.LOGGED_OUT + message).show();
        });
    }
}
