/*
 * Runs the organization-selection window shown after sign-in. startStage either picks the only
 * available organization and passes control to MainController, or loads this FXML scene on a new
 * stage. Choosing an organization replaces the shared UserSessionContext with a copy that carries
 * the organization's URL, name and id, then opens the main window; logout calls LoginService and
 * returns to the login screen. Network and session work runs in background Tasks whose success
 * handlers update the UI, and initialization also checks for a newer tracker version. The window
 * position is shared with LoginController through its static savedX and savedY fields.
 */
package com.calsano.team.tracker.controller;

import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.response.identity.authentication.LogoutResponse;
import com.calsano.team.tracker.response.team.ServiceChangelogResponse;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.services.TrackerVersionService;
import com.calsano.team.tracker.utills.GeneralUtil;
import com.calsano.team.tracker.utills.SystemTrayUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.net.URL;
import java.time.Year;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

import org.apache.commons.lang3.StringUtils;

public class OrganizationController implements Initializable {

    final static Logger logger = LoggerUtil.getLogger(OrganizationController.class);
    /**
     * This is a lazily created singleton guarded by the synchronized getInstance, so every caller
     * gets the same instance.
     */
    private static OrganizationController organizationController = null;
    /**
     * This is the stage built in preparePrimaryStage, kept so alerts opened from this controller
     * have an owner window; static, because FXMLLoader creates its own controller instance, which
     * runs those handlers.
     */
    private static Window window;

    @FXML
    private ComboBox<Organization> organizationForComboBox;
    @FXML
    private Button organizationBtn;
    @FXML
    private Text branding;
    @FXML
    private Label nameLabel;
    @FXML
    private ImageView loaderGif;
    @FXML
    private Button newVersionBtn;
    @FXML
    private Button logoutBtn;

    public static synchronized OrganizationController getInstance() {
        if (organizationController == null) {
            organizationController = new OrganizationController();
        }
        return organizationController;
    }

    public void startStage(Stage currentStage) {
        startStage(currentStage, false);
    }

    /**
     * When forceSelection is true the selection screen is always shown, even for a single
     * organization, so the user can switch explicitly.
     */
    public void startStage(Stage currentStage, boolean forceSelection) {
        List<Organization> orgList = UserSessionContext.getInstance().getOrganizationList();

        // Auto-selection happens only when exactly one organization exists; a null or empty list
        // also falls through to the selection screen.
        if (!forceSelection && orgList != null && orgList.size() == 1) {
            Organization org = orgList.get(0);

            // The session context is rebuilt rather than mutated: toBuilder starts from the
            // current values, the organization fields and token are set, and the result replaces
            // the singleton.
            UserSessionContext userSessionContext = UserSessionContext.getInstance().toBuilder()
                    .orgUrl(org.getUrl())
                    .orgName(org.getName())
                    .orgId(org.getId())
                    .organizationList(orgList)
                    .token(UserSessionContext.getInstance().getToken())
                    .build();

            UserSessionContext.setInstance(userSessionContext);

            // In this branch no organization window is ever created, and the current stage is
            // handed straight to MainController.
            MainController.getInstance().startStage(currentStage);

        } else {
            Scene scene = prepareScene();
            Stage stage = preparePrimaryStage(scene);
            stage.setResizable(false);
            stage.show();
            // The new stage is shown before the old one closes, so at least one window stays open
            // throughout; with JavaFX's default implicit exit, closing the last window would end
            // the application.
            currentStage.close();
        }
    }

    /**
     * Loads the organization FXML and applies the common stylesheet. Any failure is logged and
     * yields null instead of propagating.
     */
    private Scene prepareScene() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader();
            fxmlLoader.setBuilderFactory(new JavaFXBuilderFactory());
            // Setting the location before loading lets relative references inside the FXML resolve
            // against that file.
            fxmlLoader.setLocation(getInstance().getClass().getResource(WindowConstant.ORGANIZATION_SCENE_UI_PATH));
            Parent root = fxmlLoader.load();
            // The scene takes the login window's size, 400 by 460.
            Scene scene = new Scene(root, WindowConstant.LOGIN_SCENE_WIDTH, WindowConstant.LOGIN_SCENE_HEIGHT);
            scene.getStylesheets().add(getInstance().getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());
            return scene;

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Organization scene initialization failed. Check the stack trace below for more information.", e);
            // If loading fails, the caller receives a null scene.
            return null;
        }
    }

    private Stage preparePrimaryStage(Scene scene) {
        Stage primaryStage = new Stage();
        primaryStage.setTitle(WindowConstant.TRACKER_TITLE);
        primaryStage.getIcons().add(new Image(getClass().getResourceAsStream(WindowConstant.APP_LOGO_PATH)));
        primaryStage.setScene(scene);
        SystemTrayUtil.updateStage(primaryStage);
        // Recording the stage here makes it the owner for later alerts from the organization and
        // logout handlers.
        window = primaryStage;

        // The window opens at the position LoginController last recorded, so it appears where the
        // previous window was; with no saved position it is centred.
        if (LoginController.savedX != null && LoginController.savedY != null) {
            primaryStage.setX(LoginController.savedX);
            primaryStage.setY(LoginController.savedY);
        } else {
            primaryStage.centerOnScreen();
        }

        // These listeners write every move back into LoginController's shared fields. They skip
        // changes while the stage is not showing and NaN values, which a stage reports before it
        // has been positioned.
        primaryStage.xProperty().addListener((obs, oldVal, newVal) -> {
            if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue())) {
                LoginController.savedX = newVal.doubleValue();
            }
        });

        primaryStage.yProperty().addListener((obs, oldVal, newVal) -> {
            if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue())) {
                LoginController.savedY = newVal.doubleValue();
            }
        });

        return primaryStage;
    }


    private void setOrganization() {
        String name = UserSessionContext.getInstance().getName();
        // A blank or null name leaves the greeting empty instead of showing "Hello, ".
        nameLabel.setText(StringUtils.isNotBlank(name) ? "Hello, " + name : "");

        // When the session has no organization list, the combo box keeps the items FXML gave it.
        if (!Objects.isNull(UserSessionContext.getInstance().getOrganizationList())) {
            List<Organization> organizationResponseList = UserSessionContext.getInstance().getOrganizationList();
            // FXCollections.observableList wraps the given list instead of copying it, so the
            // combo box items and the session's list are the same backing list.
            ObservableList<Organization> items = FXCollections.observableList(organizationResponseList);
            organizationForComboBox.setItems(items);
        }
    }

    /**
     * The loader appears and the button is disabled to block a second submission; both are reset
     * only in the success handler.
     */
    public void organizationBtnActionPerformed(ActionEvent actionEvent) {
        loaderGif.setVisible(true);
        organizationBtn.setDisable(true);

        Task<Boolean> task = new Task<>() {
            @Override
            protected Boolean call() throws Exception {
                Organization organizationItem = organizationForComboBox.getSelectionModel().getSelectedItem();
                if (organizationItem != null) {
                    logger.log(Level.INFO, "Organization selection changed :{0} ", organizationItem.getId() + " - " + organizationItem.getName());

                    // This rebuilds the session context the same way startStage does for a single
                    // organization, here using the user's combo-box choice.
                    UserSessionContext userSessionContext = UserSessionContext.getInstance().toBuilder()
                            .orgUrl(organizationItem.getUrl())
                            .orgName(organizationItem.getName())
                            .orgId(organizationItem.getId())
                            .organizationList(UserSessionContext.getInstance().getOrganizationList())
                            .token(UserSessionContext.getInstance().getToken())
                            .build();

                    UserSessionContext.setInstance(userSessionContext);
                    return true;
                } else {
                    logger.log(Level.INFO, "No organization selected.");
                    return false;
                }
            }
        };

        // Task success handlers run on the JavaFX Application Thread, so starting the main stage
        // and showing alerts here is allowed.
        task.setOnSucceeded(event -> {
            Boolean response = task.getValue();
            if (Boolean.TRUE.equals(response)) {
                // A false result means nothing was selected, so the user stays on this screen and
                // sees an information alert.
                MainController.getInstance().startStage(actionEvent);
            } else {
                Alert alert = GeneralUtil.createAlert(Alert.AlertType.INFORMATION, window, Alert.AlertType.INFORMATION.name(), null, "Please select Organization");
                alert.show();
            }
            loaderGif.setVisible(false);
            organizationBtn.setDisable(false);
        });

        new Thread(task).start();
    }

    public void logoutActionPerformed(ActionEvent actionEvent) {
        Alert alert = GeneralUtil.createAlert(Alert.AlertType.CONFIRMATION, window, WindowConstant.LOGOUT_CONFIRM_TITLE, WindowConstant.CLOSE_CONFIRM_HEADER, MessageConstant.LOG_OUT_WARNING);
        // showAndWait blocks until the dialog closes, and only OK continues; Cancel or closing the
        // dialog does nothing.
        alert.showAndWait().filter(res -> res == ButtonType.OK).ifPresent(res -> {
            loaderGif.setVisible(true);
            Task<LogoutResponse> task = new Task<>() {
                @Override
                protected LogoutResponse call() throws Exception {
                    return LoginService.getInstance().logout();
                }
            };

            task.setOnSucceeded(event -> {
                LogoutResponse logoutResponse = task.getValue();
                // Only a status of exactly TRUE counts as success; a false or null status shows
                // the response message in an error alert.
                if (Boolean.TRUE.equals(logoutResponse.getStatus())) {
                    // The login screen reuses the stage that contains the clicked logout button.
                    Stage stage = (Stage) ((Node) actionEvent.getSource()).getScene().getWindow();
                    LoginController.getInstance().startStage(stage);
                } else {
                    GeneralUtil.createAlert(Alert.AlertType.ERROR, window, WindowConstant.LOGOUT_CONFIRM_TITLE, null, logoutResponse.getMessage()).show();
                }
                loaderGif.setVisible(false);
            });
            new Thread(task).start();
        });
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The year is read when the scene initializes, so it matches the clock at that moment.
        branding.setText("@" + Year.now().getValue() + " AIWI. All Rights Reserved");
        setOrganization();
        organizationBtn.setOnAction(this::organizationBtnActionPerformed);
        logoutBtn.setOnAction(this::logoutActionPerformed);

        Tooltip logoutTooltip = new Tooltip("Sign Out");
        logoutTooltip.setShowDelay(Duration.ZERO);
        logoutTooltip.setHideDelay(Duration.ZERO);
        logoutBtn.setTooltip(logoutTooltip);

        // The version check runs every time this scene is initialized, in the background, while
        // the loader is shown.
        checkVersion();
    }

    /**
     * Fetches the latest version and changelog off the UI thread. The success handler then shows
     * or hides the upgrade button and, for a forced update, blocks with a dialog that ends the
     * application.
     */
    private void checkVersion() {
        loaderGif.setVisible(true);
        Task<ServiceChangelogResponse> task = new Task<>() {
            @Override
            protected ServiceChangelogResponse call() throws Exception {
                return TrackerVersionService.getInstance().getLatestVersionAndChangelog();
            }
        };

        task.setOnSucceeded(event -> {
            loaderGif.setVisible(false);
            ServiceChangelogResponse serviceChangelogResponse = task.getValue();
            if (serviceChangelogResponse != null) {
                // The button appears only when the server version is strictly newer: "1.0.24"
                // against "1.0.23" compares 1=1, 0=0, then 24>23, giving a positive result. An
                // equal or older server version hides it.
                if (compareVersions(serviceChangelogResponse.getVersion(), WindowConstant.TRACKER_VERSION) > 0) {
                    manageLatestVersionText(true);
                    newVersionBtn.setText("A new update v" + serviceChangelogResponse.getVersion() + " is ready for you. Click here to Upgrade Now !");
                    newVersionBtn.setOnAction(e -> GeneralUtil.upgradeNow());

                    // A forced update requires forceUpdate to be exactly TRUE; a null value
                    // behaves like false, and only the optional upgrade button stays visible.
                    if (Boolean.TRUE.equals(serviceChangelogResponse.getForceUpdate())) {
                        String textForUpgrade = "Please update to version v" + serviceChangelogResponse.getVersion() + " to continue using the application";
                        ButtonType upgradeButton = new ButtonType("Upgrade Now");
                        ButtonType cancelButton = new ButtonType("Not Now");
                        Alert alert = GeneralUtil.createForceUpgradeAlert(Alert.AlertType.CONFIRMATION, window, WindowConstant.UPDATE_REQUIRED, WindowConstant.NEW_VERSION, textForUpgrade, upgradeButton, cancelButton);
                        DialogPane dialogPane = alert.getDialogPane();
                        dialogPane.getStylesheets().add(getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());
                        // showAndWait blocks this handler until the user chooses a button or
                        // closes the dialog.
                        Optional<ButtonType> result = alert.showAndWait();

                        // Both buttons end the application, and Upgrade Now first calls
                        // upgradeNow; if the dialog returns neither button, the application keeps
                        // running.
                        if (result.isPresent() && result.get() == cancelButton) {
                            Platform.exit();
                        } else if (result.isPresent() && result.get() == upgradeButton) {
                            GeneralUtil.upgradeNow();
                            Platform.exit();
                        }
                    }
                } else {
                    manageLatestVersionText(false);
                }
            } else {
                // A null response leaves the button hidden as well.
                manageLatestVersionText(false);
            }
        });
        new Thread(task).start();
    }

    // Compares dotted version strings numerically, part by part; missing or empty parts count as 0
    static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        // The loop runs to the longer array so a shorter string is padded with zeros: "1.1"
        // against "1.1.0" compares 1=1, 1=1, 0=0 and returns 0.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // A part that is not a number makes Long.parseLong throw NumberFormatException; empty
            // parts, such as the one "1..2" produces, count as 0.
            long firstPart = i < firstParts.length && !firstParts[i].isEmpty() ? Long.parseLong(firstParts[i]) : 0;
            long secondPart = i < secondParts.length && !secondParts[i].isEmpty() ? Long.parseLong(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return Long.compare(firstPart, secondPart);
            }
        }
        return 0;
    }

    /**
     * Setting managed along with visible means a hidden button also gives up its layout space
     * instead of leaving a gap.
     */
    private void manageLatestVersionText(Boolean isVisible) {
        newVersionBtn.setVisible(isVisible);
        newVersionBtn.setManaged(isVisible);
    }

}
