/*
 * Builds the application's alerts and opens the upgrade download page.
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.commons.lang3.StringUtils;

public class GeneralUtil {

    static final Logger logger = LoggerUtil.getLogger(GeneralUtil.class);

    private GeneralUtil() {
    }

    /**
     * The alert is returned unshown, so the caller picks show or showAndWait; a null owner leaves
     * it tied to no window.
     */
    public static Alert createAlert(Alert.AlertType alertType, Window owner, String title, String header, String content) {
        Alert alert = new Alert(alertType, content);
        alert.initOwner(owner);
        alert.setTitle(title);
        alert.setHeaderText(header);
        return alert;
    }

    /**
     * Like createAlert, with the given buttons in place of the default ones of the type.
     */
    public static Alert createForceUpgradeAlert(Alert.AlertType alertType, Window owner, String title, String header,
                                                String content, ButtonType... buttons) {
        Alert alert = createAlert(alertType, owner, title, header, content);
        // setAll drops the default buttons of the type, so only the given buttons appear, and none
        // at all when none are passed.
        alert.getButtonTypes().setAll(buttons);
        return alert;
    }

    /**
     * Opens the download page of the settings in the desktop's browser.
     */
    public static void upgradeNow() {
        String url = AppConfig.UPGRADE_DOWNLOAD_URL;
        // The checks run in this order because getDesktop throws when the desktop is unsupported;
        // a blank address or no browse support only logs and returns.
        if (StringUtils.isBlank(url) || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            logger.log(Level.WARNING, "No browser or download address to upgrade with: {0}", url);
            return;
        }
        try {
            // URI.create throws on a malformed address; the broad catch logs that as well as any
            // failure of the browser.
            Desktop.getDesktop().browse(URI.create(url));
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unable to open the download page.", e);
        }
    }
}
