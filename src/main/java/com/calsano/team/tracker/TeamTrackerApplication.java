/*
 * Starts Team Tracker: the login window, or the screen a saved session leads to.
 */
package com.calsano.team.tracker;

import com.calsano.team.tracker.controller.LoginController;

import javafx.application.Application;
import javafx.stage.Stage;

public class TeamTrackerApplication extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        LoginController.getInstance().startStage(stage);
    }

    /**
     * A system-tray icon keeps AWT, and so the process, alive after the last window; leaving
     * JavaFX ends the process.
     */
    @Override
    public void stop() {
        System.exit(0);
    }
}
