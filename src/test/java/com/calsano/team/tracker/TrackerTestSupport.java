package com.calsano.team.tracker;

import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.services.TempFileStorageService;
import com.calsano.team.tracker.utills.JasyptUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.function.Executable;

/**
 * Starts the JavaFX toolkit once, runs actions on its thread, and waits for the windows and
 * dialogs the program shows.
 */
public final class TrackerTestSupport {

    static {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        // The tests open and close windows one after another; the toolkit must outlive them.
        Platform.setImplicitExit(false);
    }

    private TrackerTestSupport() {
    }

    /** The text a user pastes to sign in with the access token of the stand-in's data file. */
    public static String accessTokenText(String token, String orgUrl) {
        return "tt_" + new JasyptUtil(AppConfig.TRACKER_ENCRYPTION_KEY).encrypt(token + "::" + orgUrl);
    }

    /** Runs the action while the identity host points at a closed port, as when the network is down. */
    public static void whileOffline(Executable action) throws Throwable {
        String endpoint = System.getProperty("identity.endpoint");
        System.setProperty("identity.endpoint", "http://localhost:1");
        try {
            action.execute();
        } finally {
            if (endpoint == null) {
                System.clearProperty("identity.endpoint");
            } else {
                System.setProperty("identity.endpoint", endpoint);
            }
        }
    }

    public static void clearSavedFiles() {
        TempFileStorageService storage = TempFileStorageService.getInstance();
        storage.truncateTempFile(storage.createLoginTokenTempFile());
        storage.truncateTempFile(storage.createRememberMeIdentificationTempFile());
    }

    public static <T> T onFx(Callable<T> action) throws Exception {
        if (Platform.isFxApplicationThread()) {
            return action.call();
        }
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!Boolean.TRUE.equals(onFx(condition))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** Waits for a showing dialog with this content text. */
    public static DialogPane dialog(String text) throws Exception {
        waitFor(() -> findDialog(text) != null);
        return onFx(() -> findDialog(text));
    }

    /** Presses a dialog button later on the JavaFX thread, so a dialog shown by showAndWait can be answered. */
    public static void press(DialogPane dialog, ButtonType buttonType) {
        Platform.runLater(() -> ((Button) dialog.lookupButton(buttonType)).fire());
    }

    /** Waits for the showing stage whose scene holds a node with this fx:id. */
    public static Stage stageWith(String fxId) throws Exception {
        waitFor(() -> findStage(fxId) != null);
        return onFx(() -> findStage(fxId));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T node(Stage stage, String fxId) throws Exception {
        return onFx(() -> (T) stage.getScene().lookup("#" + fxId));
    }

    public static void closeAllWindows() throws Exception {
        onFx(() -> {
            for (Window window : new ArrayList<>(Window.getWindows())) {
                ((Stage) window).close();
            }
            return null;
        });
    }

    private static DialogPane findDialog(String text) {
        for (Window window : Window.getWindows()) {
            Node pane = window.isShowing() ? window.getScene().getRoot().lookup(".dialog-pane") : null;
            if (pane instanceof DialogPane && text.equals(((DialogPane) pane).getContentText())) {
                return (DialogPane) pane;
            }
        }
        return null;
    }

    private static Stage findStage(String fxId) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window.getScene().lookup("#" + fxId) != null) {
                return (Stage) window;
            }
        }
        return null;
    }
}
