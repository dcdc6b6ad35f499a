/*
 * Keeps one system-tray icon, where the desktop has a tray, that brings back the stage most
 * recently shown.
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Holds the stage and the icon in static fields shared by every caller; updateStage is
 * synchronized, so two callers cannot both see a null icon and each add one.
 */
public class SystemTrayUtil {

    static final Logger logger = LoggerUtil.getLogger(SystemTrayUtil.class);

    private static Stage stage;
    private static TrayIcon trayIcon;

    private SystemTrayUtil() {
    }

    /**
     * Records the stage on every call but builds the icon at most once; where
     * SystemTray.isSupported() is false, only the stage is recorded.
     */
    public static synchronized void updateStage(Stage currentStage) {
        stage = currentStage;
        if (trayIcon == null && SystemTray.isSupported()) {
            trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(SystemTrayUtil.class.getResource(WindowConstant.APP_LOGO_PATH)),
                    WindowConstant.TRACKER_TITLE);
            trayIcon.setImageAutoSize(true);
            // The listener reads the static stage when it is clicked, not when it is added, so it
            // shows the stage passed in last; AWT calls it off the JavaFX thread, hence runLater.
            trayIcon.addActionListener(event -> Platform.runLater(() -> {
                stage.show();
                stage.toFront();
            }));
            try {
                SystemTray.getSystemTray().add(trayIcon);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Unable to add the system tray icon.", e);
            }
        }
    }
}
