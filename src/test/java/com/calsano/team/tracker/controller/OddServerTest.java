/*
 * Serves fixed HTTP answers from an HttpServer in this JVM, bound to the port of the identity
 * endpoint. Each test puts the status and body for a path into ANSWERS and then drives sign-in,
 * the organization step or startup, which read whatever the handler returns. The server is started
 * before the first test and stopped after the last; ANSWERS is shared between tests, so an answer
 * stays in place until a test replaces or removes it.
 */
package com.calsano.team.tracker.controller;

import static com.calsano.team.tracker.TrackerTestSupport.dialog;
import static com.calsano.team.tracker.TrackerTestSupport.node;
import static com.calsano.team.tracker.TrackerTestSupport.onFx;
import static com.calsano.team.tracker.TrackerTestSupport.stageWith;
import static com.calsano.team.tracker.TrackerTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calsano.team.tracker.TeamTrackerApplication;
import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.config.HttpConfig;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.services.LoginService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Answers the program the way the stand-in never does: a wrong request hash, a failed status, an
 * empty body, no version and a forced update. Runs in its own JVM (pom: odd-server), whose
 * settings point both hosts at this test's server.
 */
class OddServerTest {

    /** Path -> HTTP status and body; a path not listed answers 404. */
    private static final Map<String, Object[]> ANSWERS = new ConcurrentHashMap<>();
    /**
     * Shared by every test in the class and created once in startServer.
     */
    private static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // Only the port of the identity endpoint is used and the server binds to localhost; a
        // backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(HttpConfig.identityEndpoint()).getPort()), 0);
        // One context at "/" catches every path; the handler matches the request path exactly,
        // without the query string.
        server.createContext("/", exchange -> {
            // A path missing from ANSWERS gets status 404 with the body "Not found".
            Object[] answer = ANSWERS.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, "Not found"});
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        // Stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Returns only the message of the sign-in result, which is what these tests compare.
     */
    private static String signIn() {
        return LoginService.getInstance().login(LoginRequest.builder().email("alice@example.com").password("alice-pass").build()).getMessage();
    }

    @Test
    void unexpectedSignInAnswersAreRefused() {
        // A 200 answer that claims success but carries a request hash the program refuses ends in
        // the same message as a 500 answer.
        ANSWERS.put("/api/idp/v1/user/signin", new Object[]{200, "{\"status\":true,\"data\":{\"requestHash\":\"0000\","
                + "\"processStageData\":{\"txnState\":\"SIGNIN_COMPLETED\",\"txnStateData\":{}}}}"});
        assertEquals("Authentication error 401", signIn());
        ANSWERS.put("/api/idp/v1/user/signin", new Object[]{500, "{}"});
        assertEquals("Authentication error 401", signIn());
        // A JSON array instead of an object counts as an empty answer.
        ANSWERS.put("/api/idp/v1/user/signin", new Object[]{200, "[]"});
        assertEquals("Login response empty", signIn());
    }

    @Test
    void noVersionAnswerHidesTheUpgradeButton() throws Exception {
        // With no entry the version request gets the 404 answer.
        ANSWERS.remove("/tenant/latest/version");
        // The session is set directly with one organization, so the organization step opens
        // without any sign-in.
        UserSessionContext.setInstance(UserSessionContext.builder().name("Alice Smith")
                .organizationList(new ArrayList<>(List.of(new Organization("101", "Acme Corp", "acme")))).build());
        onFx(() -> {
            OrganizationController.getInstance().startStage(new Stage(), true);
            return null;
        });
        Stage stage = stageWith("organizationForComboBox");
        ImageView loaderGif = node(stage, "loaderGif");
        // The loader hides when the version answer has been handled.
        waitFor(() -> !loaderGif.isVisible());
        // After a 404 version answer the upgrade button stays hidden.
        assertFalse(onFx(() -> node(stage, "newVersionBtn").isVisible()));
        // The class has no per-test setup, so this test closes its own windows.
        TrackerTestSupport.closeAllWindows();
    }

    @Test
    void forcedUpdateAsksBeforeAnythingElse() throws Exception {
        // forceUpdate set to true, with a version above the running one.
        ANSWERS.put("/tenant/latest/version", new Object[]{200, "{\"status\":true,\"data\":{\"version\":\"2.0.0\",\"forceUpdate\":true}}"});
        // Clears the saved files so startup takes the plain login path; the forced update dialog
        // must still appear.
        TrackerTestSupport.clearSavedFiles();
        onFx(() -> {
            new TeamTrackerApplication().start(new Stage());
            return null;
        });
        DialogPane forced = dialog("Please update to version v2.0.0 to continue using the application");
        assertEquals("New Version Available!", onFx(forced::getHeaderText));
        // The buttons are compared by text and in order.
        assertEquals(List.of("Upgrade Now", "Not Now"), onFx(() -> forced.getButtonTypes().stream().map(ButtonType::getText).toList()));
    }
}
