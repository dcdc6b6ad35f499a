/*
 * Exercises LoginService against StandInServer: password sign-in with and without an OTP step,
 * access-token sign-in and the rules for its text, logout with and without a server sign-out, and
 * the messages given when offline. Each test checks both the returned LoginResponse and the shared
 * UserSessionContext singleton, which the service fills on success and clears on logout. The
 * expected names, organizations, OTP code and messages come from the server's data file.
 */
package com.calsano.team.tracker.services;

import static com.calsano.team.tracker.TrackerTestSupport.accessTokenText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.exception.CustomException;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.request.PerformActionRequest;
import com.calsano.team.tracker.response.identity.authentication.LoginResponse;
import com.calsano.team.tracker.utills.JasyptUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** LoginService against the stubs/ stand-in server. */
class LoginServiceTest {

    private final LoginService loginService = LoginService.getInstance();

    /**
     * The password goes in as plain text, yet sign-in succeeds although StandInServer RSA-decrypts
     * it with its private key, so the service must encrypt it with the fetched public key before
     * sending it.
     */
    static LoginResponse signIn(String email, String password) {
        return LoginService.getInstance().login(LoginRequest.builder().email(email).password(password).build());
    }

    @Test
    void passwordSignInCompletesAndListsOrganizations() {
        LoginResponse response = signIn("alice@example.com", "alice-pass");

        assertTrue(response.getStatus());
        assertEquals("SIGNIN_COMPLETED", response.getTxnState());
        UserSessionContext session = UserSessionContext.getInstance();
        assertEquals("Alice Smith", session.getName());
        // Organization.toString gives the display name, so the joined string checks both the names
        // and their order.
        assertEquals("Acme Corp, Globex Inc",
                session.getOrganizationList().stream().map(Organization::toString).collect(Collectors.joining(", ")));
        assertTrue(loginService.validateToken(session.getToken().getTokenValue()));
    }

    @Test
    void wrongPasswordGivesTheServerMessage() {
        LoginResponse response = signIn("alice@example.com", "not-her-password");

        assertFalse(response.getStatus());
        // A server error message is passed through unchanged, with none of the prefixes that the
        // offline test shows.
        assertEquals("Invalid email or password", response.getMessage());
    }

    @Test
    void otpStepSignsInOnlyWithTheRightCode() {
        LoginResponse first = signIn("bob@example.com", "bob-pass");
        assertTrue(first.getStatus());
        // Status is still true because the first step succeeded; the server answered
        // OTP_VERIFICATION_PENDING, so the session holds an OTP id and no token.
        assertNotEquals("SIGNIN_COMPLETED", first.getTxnState());
        assertNotNull(UserSessionContext.getInstance().getOtpId());
        assertNull(UserSessionContext.getInstance().getToken());

        // The request carries only the code, so the service must supply the otpId and the email
        // that the server matches against its pending entry.
        LoginResponse wrong = loginService.performAction(PerformActionRequest.builder().otp("000000").build());
        assertFalse(wrong.getStatus());
        // A wrong code leaves the pending OTP on the server, which is why the retry with the right
        // code still succeeds.
        assertEquals("Invalid OTP", wrong.getMessage());

        LoginResponse right = loginService.performAction(PerformActionRequest.builder().otp("246810").build());
        assertTrue(right.getStatus());
        assertEquals(right.getToken(), UserSessionContext.getInstance().getToken().getTokenValue());
        // Bob belongs to one organization in the data, while Alice belongs to two.
        assertEquals(1, UserSessionContext.getInstance().getOrganizationList().size());
    }

    @Test
    void accessTokenSignsIntoItsOrganization() {
        LoginResponse response = loginService.loginWithAccessToken(accessTokenText("bob-acme-access", "acme"));

        assertTrue(response.getStatus());
        UserSessionContext session = UserSessionContext.getInstance();
        // Access-token sessions are flagged, and logging out of one leaves the token valid on the
        // server, as the logout test checks.
        assertTrue(session.isAccessTokenLogin());
        assertEquals("Bob Jones", session.getName());
        assertEquals("acme", session.getOrgUrl());
        assertEquals("Acme Corp", session.getOrgName());
    }

    @Test
    void accessTokenTextRules() {
        // Any prefix before the first "_" is dropped.
        assertTrue(loginService.loginWithAccessToken(accessTokenText("bob-acme-access", "acme").replace("tt_", "team_")).getStatus());
        // This is encrypted with the app's key but has no "::" organization part, so it decrypts
        // yet cannot be split into token and organization.
        String noSeparator = "tt_" + new JasyptUtil(AppConfig.TRACKER_ENCRYPTION_KEY).encrypt("bob-acme-access");
        assertEquals("Invalid access token", loginService.loginWithAccessToken(noSeparator).getMessage());
        // Text that fails to decrypt gives the same message as a missing separator.
        assertEquals("Invalid access token", loginService.loginWithAccessToken("tt_not-encrypted").getMessage());
        // A token the team server does not know for that organization gives the server's message.
        LoginResponse otherOrganization = loginService.loginWithAccessToken(accessTokenText("bob-acme-access", "globex"));
        assertFalse(otherOrganization.getStatus());
        assertEquals("Token is not valid for this organization", otherOrganization.getMessage());
    }

    @Test
    void logoutSignsOutOnTheServerOrOnlyLocally() throws Exception {
        signIn("alice@example.com", "alice-pass");
        String token = UserSessionContext.getInstance().getToken().getTokenValue();
        // A password session is signed out on the server, so its old token stops validating and a
        // later organization lookup with it throws CustomException instead of returning a failed
        // response.
        assertTrue(loginService.logout().getStatus());
        assertNull(UserSessionContext.getInstance());
        assertFalse(loginService.validateToken(token));
        assertThrows(CustomException.class, () -> loginService.setOrganizationDetailsSessionService(token, "alice@example.com", "Alice"));

        // The second half uses an access-token session: logout empties the saved login file but
        // leaves the token known to the server.
        loginService.loginWithAccessToken(accessTokenText("bob-acme-access", "acme"));
        Path loginFile = TempFileStorageService.getInstance().createLoginTokenTempFile();
        Files.writeString(loginFile, "saved session");
        assertTrue(loginService.logout().getStatus());
        assertEquals(0, Files.size(loginFile));
        assertTrue(loginService.validateToken("bob-acme-access"));
    }

    @Test
    void offlineGivesTheNetworkMessages() throws Throwable {
        String offline = "No internet connection detected. Please verify your network settings.";
        // Inside whileOffline, each call puts its own action text directly before the network
        // message, with no space between them.
        TrackerTestSupport.whileOffline(() -> {
            assertEquals("Unable to login." + offline, signIn("alice@example.com", "alice-pass").getMessage());
            assertEquals("Unable to verify OTP." + offline,
                    loginService.performAction(PerformActionRequest.builder().otp("246810").build()).getMessage());
            assertEquals("Unable to login." + offline,
                    loginService.loginWithAccessToken(accessTokenText("bob-acme-access", "acme")).getMessage());
            UserSessionContext.setInstance(UserSessionContext.builder().build());
            assertEquals("Unable to logout." + offline, loginService.logout().getMessage());
        });
    }
}
