/*
 * Tests the organization step opened after a password sign-in made through LoginService, with no
 * login window; this user has two organizations. Before each test all windows are closed, the
 * sign-in is made and the step is opened on a new stage. Tests pick an organization, log out
 * through the step's confirmation, and check the static version comparison used by the upgrade
 * check.
 */
package com.calsano.team.tracker.controller;

import static com.calsano.team.tracker.TrackerTestSupport.dialog;
import static com.calsano.team.tracker.TrackerTestSupport.node;
import static com.calsano.team.tracker.TrackerTestSupport.onFx;
import static com.calsano.team.tracker.TrackerTestSupport.press;
import static com.calsano.team.tracker.TrackerTestSupport.stageWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.services.LoginService;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The organization step after Alice's password sign-in (two organizations) on the stubs/ stand-in. */
class OrganizationControllerTest {

    /**
     * The stage of the organization step; choosing an organization or logging out reuses this same
     * stage.
     */
    private Stage organizationStage;

    @BeforeEach
    void openOrganizationStep() throws Exception {
        TrackerTestSupport.closeAllWindows();
        // This user's password sign-in completes without an OTP, so it creates the session
        // directly.
        assertTrue(LoginService.getInstance().login(LoginRequest.builder()
                .email("alice@example.com").password("alice-pass").build()).getStatus());
        onFx(() -> {
            OrganizationController.getInstance().startStage(new Stage());
            return null;
        });
        organizationStage = stageWith("organizationForComboBox");
    }

    @Test
    void chosenOrganizationOpensTheMainWindow() throws Exception {
        // Firing with nothing selected raises an alert that does not block the handler, so onFx
        // returns and press can close it.
        Button organizationBtn = node(organizationStage, "organizationBtn");
        onFx(() -> {
            organizationBtn.fire();
            return null;
        });
        press(dialog("Please select Organization"), ButtonType.OK);

        // Selecting and firing happen in one onFx call, so both run on the JavaFX thread one after
        // the other; index 1 is the second of the two organizations.
        onFx(() -> {
            ComboBox<Organization> organizations = node(organizationStage, "organizationForComboBox");
            assertEquals(2, organizations.getItems().size());
            organizations.getSelectionModel().select(1);
            organizationBtn.fire();
            return null;
        });
        assertSame(organizationStage, stageWith("clockBtn"));
        assertEquals("Globex Inc", onFx(() -> ((Label) node(organizationStage, "organizationLabel")).getText()));
        // Choosing an organization also rewrites the session's orgUrl.
        assertEquals("globex", UserSessionContext.getInstance().getOrgUrl());
    }

    @Test
    void logoutSignsOutAndShowsTheLoginWindow() throws Exception {
        // The token is read before logout, since logging out clears the session.
        String token = UserSessionContext.getInstance().getToken().getTokenValue();
        Button logoutBtn = node(organizationStage, "logoutBtn");
        // The confirmation waits for an answer, so the click is not waited for.
        Platform.runLater(logoutBtn::fire);
        press(dialog(MessageConstant.LOG_OUT_WARNING), ButtonType.OK);

        assertSame(organizationStage, stageWith("email"));
        // After logout the server no longer accepts the old token.
        assertFalse(LoginService.getInstance().validateToken(token));
    }

    @Test
    void versionsComparePartByPart() {
        // Parts are compared as numbers, so 23 beats 9 even though "9" sorts after "23" as text.
        assertTrue(OrganizationController.compareVersions("1.1.0", "1.0.23") > 0);
        assertTrue(OrganizationController.compareVersions("1.0.9", "1.0.23") < 0);
        // A missing part and an empty part both count as 0, so these pairs compare equal.
        assertEquals(0, OrganizationController.compareVersions("1.1", "1.1.0"));
        assertEquals(0, OrganizationController.compareVersions("1..2", "1.0.2"));
    }
}
