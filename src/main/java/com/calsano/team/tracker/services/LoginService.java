/*
 * Signs a user in and out against an identity service over HTTP and keeps the result in the
 * process-wide UserSessionContext. In login, the password is RSA-encrypted with a key fetched from
 * the server, the credentials are posted, and the response's request hash is checked against the
 * exact payload sent. A SIGNIN_COMPLETED state loads the organization list and stores a session
 * with the token; any other state stores only the OTP id and email, which performAction later
 * reads to submit the OTP. loginWithAccessToken decrypts a locally held token string and builds a
 * session flagged as an access-token login, and logout ends such sessions locally without a server
 * call. Each public entry point except getPublicKey, validateToken and
 * setOrganizationDetailsSessionService returns a status-false response instead of throwing.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.constants.UriConstants;
import com.calsano.team.tracker.exception.CustomException;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.Token;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.request.PerformActionRequest;
import com.calsano.team.tracker.response.identity.IdentityResponse;
import com.calsano.team.tracker.response.identity.PerformActionTxnStateData;
import com.calsano.team.tracker.response.identity.ValidateTokenResponse;
import com.calsano.team.tracker.response.identity.authentication.LoginResponse;
import com.calsano.team.tracker.response.identity.authentication.LogoutResponse;
import com.calsano.team.tracker.response.identity.authentication.SignInTxnStateData;
import com.calsano.team.tracker.response.identity.organization.OrganizationWrapperResponse;
import com.calsano.team.tracker.response.identity.security.SecurityWrapperResponse;
import com.calsano.team.tracker.response.team.OrganizationDetailResponse;
import com.calsano.team.tracker.response.team.TeamResponse;
import com.calsano.team.tracker.utills.CheckInternetConnectivity;
import com.calsano.team.tracker.utills.CloseableHttpClientUtil;
import com.calsano.team.tracker.utills.JasyptUtil;
import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.RSAEncryptionDecryptionUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class LoginService {

    /**
     * Shared instance, created lazily by getInstance and then reused for every later call.
     */
    private static LoginService loginService = null;

    private final Logger logger = LoggerUtil.getLogger(LoginService.class);

    /**
     * Decrypts the payload of the access-token string in loginWithAccessToken, using the key held
     * in AppConfig.
     */
    private final JasyptUtil trackerEncryptionUtil = new JasyptUtil(AppConfig.TRACKER_ENCRYPTION_KEY);

    /**
     * Returns the shared instance, building it under the class lock the first time it is found
     * null.
     */
    public static LoginService getInstance() {
        if (loginService == null) {
            synchronized (LoginService.class) {
                loginService = new LoginService();
            }
        }
        return loginService;
    }

    /**
     * Never throws: every failure ends as a status-false LoginResponse with a user-facing message.
     * On success txnState is set, so the caller can tell a finished sign-in (SIGNIN_COMPLETED)
     * from one that still needs performAction with an OTP.
     */
    public LoginResponse login(LoginRequest loginRequest) {
        LoginResponse loginResponse = null;
        try {
            // Connectivity is checked before any request, so being offline yields the network
            // message without waiting on a failing HTTP call.
            if (!CheckInternetConnectivity.check()) {
                loginResponse = LoginResponse.builder()
                        .status(false)
                        .message("Unable to login.No internet connection detected. Please verify your network settings.")
                        .build();
            } else {
                // Mutates the caller's request: the password is replaced by its RSA ciphertext
                // when getPublicKey returns a key, and left as given when it returns null.
                encryptPassword(loginRequest);
                // This exact string is both sent and later passed to checkRequestHash, so the hash
                // check compares against the bytes the server actually received.
                String requestPayload = MapperUtil.toJsonString(
                        Map.of("email", loginRequest.getEmail(), "password", loginRequest.getPassword(),
                                "recaptchaToken", "", "appId", "team")
                );
                // The null token argument sends the request without an access token, since none
                // exists before sign-in.
                HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(UriConstants.LOGIN, requestPayload, null);
                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String responseBody = EntityUtils.toString(response.getEntity());
                        // A body of "[]" is treated as an empty login result rather than being
                        // parsed.
                        if (responseBody.equals("[]")) {
                            loginResponse = LoginResponse.builder()
                                    .status(false).message("Login response empty").build();
                        } else {
                            IdentityResponse identityResponse = MapperUtil.map(responseBody, IdentityResponse.class);
                            if (Boolean.TRUE.equals(identityResponse.getStatus())) {

                                // The server echoes a hash of the request it processed; a mismatch
                                // is reported as an authentication failure even though HTTP
                                // returned 200.
                                String responseHash = identityResponse.getData().getRequestHash();
                                Boolean result = HashingService.getInstance().checkRequestHash(requestPayload, responseHash);
                                if (Boolean.TRUE.equals(result)) {
                                    String txnState = identityResponse.getData()
                                            .getProcessStageData().getTxnState();
                                    Object txnStateData = identityResponse.getData()
                                            .getProcessStageData().getTxnStateData();
                                    // A completed sign-in goes through mapPerformActionResponse,
                                    // which fetches organizations with the new token and replaces
                                    // the session. Otherwise the session keeps only otpId and
                                    // email, the two values performAction reads back.
                                    if ("SIGNIN_COMPLETED".equals(txnState)) {
                                        mapPerformActionResponse(txnStateData, loginRequest.getEmail());
                                    } else {
                                        SignInTxnStateData signInTxnStateData = MapperUtil.map(txnStateData, SignInTxnStateData.class);
                                        UserSessionContext.setInstance(UserSessionContext.builder()
                                                .otpId(signInTxnStateData.getOtpId())
                                                .email(loginRequest.getEmail())
                                                .build());
                                    }

                                    loginResponse = LoginResponse.builder()
                                            .status(true)
                                            .message("User successfully logged in")
                                            .txnState(txnState)
                                            .build();
                                } else {
                                    loginResponse = LoginResponse.builder()
                                            .status(false).message("Authentication error 401")
                                            .build();
                                }
                            } else {
                                // The error is expected to be a map carrying serverErrorMessage; a
                                // different shape or a missing key throws here, and the catch
                                // block turns that into the generic message.
                                loginResponse = LoginResponse.builder()
                                        .status(false)
                                        .message(((LinkedHashMap<?, ?>) identityResponse.getError())
                                                .get("serverErrorMessage").toString())
                                        .build();
                            }
                        }
                    } else {
                        // Every non-200 HTTP status is reported with the same 401 text, whatever
                        // the actual code was.
                        loginResponse = LoginResponse.builder()
                                .status(false)
                                .message("Authentication error 401")
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during login attempt.", e);
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up the thread can still see it.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Matching walks the cause chain, so wrapped errors still map correctly. For example,
            // an IOException whose cause is UnknownHostException gives the network message.
            // Network causes are checked before TLS causes, so an exception carrying both kinds
            // gets the network message.
            if (hasCause(e,
                    ConnectException.class,
                    UnknownHostException.class,
                    NoRouteToHostException.class,
                    SocketTimeoutException.class
            )) {
                loginResponse = LoginResponse.builder()
                        .status(false)
                        .message("Unable to login.No internet connection detected. Please verify your network settings.")
                        .build();
            } else if (hasCause(e, SSLException.class, CertificateException.class)) {
                loginResponse = LoginResponse.builder()
                        .status(false)
                        .message("Unable to login.Secure connection failed. Please contact administrator.")
                        .build();
            } else {
                loginResponse = LoginResponse.builder()
                        .status(false).message("Something went wrong. Please contact administrator.").build();
            }
        }
        return loginResponse;
    }

    /**
     * Returns true when the throwable or any of its causes is an instance of one of the given
     * types; isInstance means subclasses match too. A null throwable or an empty type list gives
     * false. The loop stops when getCause returns null.
     */
    @SafeVarargs
    private final boolean hasCause(Throwable throwable, Class<? extends Throwable>... exceptionTypes) {
        for (Throwable current = throwable; current != null; current = current.getCause()) {
            for (Class<? extends Throwable> exceptionType : exceptionTypes) {
                if (exceptionType.isInstance(current)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Access-token sessions end locally: the stored token file is emptied and the session cleared
     * with no server call or connectivity check. Any other session needs the network and a token
     * in the session. Failures come back as a status-false LogoutResponse instead of throwing.
     */
    public LogoutResponse logout() {
        LogoutResponse logoutResponse = null;
        try {
            if (UserSessionContext.getInstance() != null && UserSessionContext.getInstance().isAccessTokenLogin()) {
                clearLoginTokenTempFile();
                UserSessionContext.setInstance(null);
                logoutResponse = LogoutResponse.builder().status(true).message("Sign out successfully").build();
            } else if (!CheckInternetConnectivity.check()) {
                logoutResponse = LogoutResponse.builder()
                        .status(false)
                        .message("Unable to logout.No internet connection detected. Please verify your network settings.")
                        .build();
            } else {
                // Reads the token from the current session. If no session exists, this throws, and
                // the catch returns the unknown-error response.
                String requestPayload = MapperUtil.toJsonString(Map.of("token", UserSessionContext.getInstance().getToken().getTokenValue(),
                        "hardSignOut", false));
                HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(UriConstants.LOGOUT, requestPayload,
                        UserSessionContext.getInstance().getToken().getTokenValue());
                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String responseBody = EntityUtils.toString(response.getEntity());
                        if (responseBody.equals("[]")) {
                            logoutResponse = LogoutResponse.builder().status(false).message("Authentication error 401").build();
                        } else {
                            IdentityResponse identityResponse = MapperUtil.map(responseBody, IdentityResponse.class);
                            // The session is cleared only when the server reports both success and
                            // signedOut. Any other outcome leaves the local session in place, so
                            // the user stays signed in locally.
                            if (Boolean.TRUE.equals(identityResponse.getStatus()) && Boolean.TRUE.equals(identityResponse.getData().isSignedOut())) {
                                UserSessionContext.setInstance(null);
                                logoutResponse = LogoutResponse.builder()
                                        .status(true)
                                        .message("Sign out successfully")
                                        .build();
                            } else {
                                // Passes the failed response to CommonService before the fixed
                                // failure message is built; its result is not used here.
                                CommonService.getInstance().checkErrorResponse(identityResponse);

                                logoutResponse = LogoutResponse.builder()
                                        .status(false)
                                        .message("Authentication error 401")
                                        .build();
                            }
                        }
                    } else {
                        logoutResponse = LogoutResponse.builder()
                                .status(false)
                                .message("Authentication error 401")
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during logout attempt.", e);
            logoutResponse = LogoutResponse.builder()
                    .status(false)
                    .message("Unknown error occurred while logout")
                    .build();
        }
        return logoutResponse;
    }

    /**
     * Gets the login token temp file path from TempFileStorageService and truncates the file.
     * Nothing is done when no path comes back.
     */
    public void clearLoginTokenTempFile() {
        Path loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
        if (loginTokenTempFilePath != null) {
            TempFileStorageService.getInstance().truncateTempFile(loginTokenTempFilePath);
        }
    }

    /**
     * Replaces the plain password with an RSA ciphertext made from the server's base64 public key.
     * When no key is returned, the request is left unchanged and the password is sent as given.
     */
    private void encryptPassword(LoginRequest loginRequest) throws Exception {
        String publicKey = getPublicKey();
        if (publicKey != null) {
            RSAPublicKey rsaPublicKey = RSAEncryptionDecryptionUtil.base64StringToPublicKey(publicKey);
            loginRequest.setPassword(RSAEncryptionDecryptionUtil.encryptDataRsa(loginRequest.getPassword(),
                    rsaPublicKey));
        }
    }

    /**
     * Returns the server's public key, or null when the HTTP status is not 200 or the wrapper
     * status is not true. I/O errors propagate, and in login they end up in its catch block.
     */
    public String getPublicKey() throws IOException {
        HttpGet httpGet = CloseableHttpClientUtil.generateGetRequest(UriConstants.PUBLIC_KEY, null);
        String pKey = null;
        try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpGet)) {
            if (response.getStatusLine().getStatusCode() == 200) {
                SecurityWrapperResponse securityWrapperResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()),
                        SecurityWrapperResponse.class);
                if (Boolean.TRUE.equals(securityWrapperResponse.getStatus())) {
                    pKey = securityWrapperResponse.getData().getPublicKey();
                }
            }
        }
        return pKey;
    }

    /**
     * Precondition: login must have left a session holding otpId and email, that is, a sign-in
     * that did not complete. With no session, the null dereference is a RuntimeException, which is
     * caught and reported with its own message. On success, the response carries the new token.
     */
    public LoginResponse performAction(PerformActionRequest performActionRequest) {
        LoginResponse loginResponse = null;
        try {
            if (!CheckInternetConnectivity.check()) {
                loginResponse = LoginResponse.builder().status(false)
                        .message("Unable to verify OTP.No internet connection detected. Please verify your network settings.")
                        .build();
            } else {
                // The map capacities are only sizing hints; the payload map holds six entries and
                // grows as needed.
                Map<String, Object> emailActionParams = new HashMap<>(2);
                emailActionParams.put("otpId", UserSessionContext.getInstance().getOtpId());
                emailActionParams.put("otp", performActionRequest.getOtp());

                String email = UserSessionContext.getInstance().getEmail();
                Map<String, Object> payload = new HashMap<>(4);
                payload.put("action", "VERIFY_OTP");
                payload.put("appId", "team");
                payload.put("email", email);
                payload.put("actionParams", new HashMap<>(0));
                payload.put("emailActionParams", emailActionParams);
                payload.put("recaptchaToken", "");
                // The serialized string is kept so the hash check below compares against exactly
                // what was posted.
                String jsonPayload = MapperUtil.toJsonString(payload);
                HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(UriConstants.PERFORM_ACTION, jsonPayload, null);
                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String responseBody = EntityUtils.toString(response.getEntity());
                        if (responseBody.equals("[]")) {
                            loginResponse = LoginResponse.builder()
                                    .status(false).message("Login response empty").build();
                        } else {
                            IdentityResponse identityResponse = MapperUtil.map(responseBody, IdentityResponse.class);
                            if (Boolean.TRUE.equals(identityResponse.getStatus())) {

                                String responseHash = identityResponse.getData().getRequestHash();
                                Boolean result = HashingService.getInstance().checkRequestHash(jsonPayload, responseHash);
                                if (Boolean.TRUE.equals(result)) {
                                    Object txnStateData = identityResponse.getData()
                                            .getProcessStageData().getTxnStateData();

                                    // Loads the organization list and replaces the whole session,
                                    // so the otpId and email-only session from login is discarded
                                    // here.
                                    String token = mapPerformActionResponse(txnStateData, email);

                                    loginResponse = LoginResponse.builder()
                                            .status(true)
                                            .message("User successfully logged in")
                                            .token(token)
                                            .build();
                                } else {
                                    loginResponse = LoginResponse.builder()
                                            .status(false).message("Authentication error 401")
                                            .build();
                                }
                            } else {
                                loginResponse = LoginResponse.builder()
                                        .status(false)
                                        .message(((LinkedHashMap<?, ?>) identityResponse.getError())
                                                .get("serverErrorMessage").toString())
                                        .build();
                            }
                        }
                    } else {
                        loginResponse = LoginResponse.builder()
                                .status(false)
                                .message("Authentication error 401")
                                .build();
                    }
                }
            }
        } catch (IOException | RuntimeException | InterruptedException | NoSuchAlgorithmException e) {
            logger.log(Level.SEVERE, "Error occurred during OTP verification(Perform Action) attempt.", e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            loginResponse = LoginResponse.builder()
                    .status(false).message(e.getMessage()).build();
        }
        return loginResponse;
    }

    /**
     * Posts with the user's token and returns the organizations reduced to id, company name and
     * URL. The body is parsed whatever the HTTP status is. When the wrapper status is not true,
     * the server's serverErrorMessage is thrown as a CustomException.
     */
    private List<Organization> getOrganizationList(String token) throws IOException, InterruptedException {
        Map<String, Object> payload = new HashMap<>(1);
        payload.put("appId", "team");
        String jsonPayload = MapperUtil.toJsonString(payload);
        HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(
                UriConstants.GET_ORGANIZATION,
                jsonPayload,
                token
        );
        String responseBody;
        // The body is read inside the try block so the entity is consumed before the response is
        // closed.
        try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
            responseBody = EntityUtils.toString(response.getEntity());
        }
        OrganizationWrapperResponse organizationWrapperResponse = MapperUtil.map(responseBody, OrganizationWrapperResponse.class);
        if (organizationWrapperResponse.getStatus().equals(Boolean.TRUE)) {
            List<Organization> organizationList = new ArrayList<>();
            for (com.calsano.team.tracker.response.identity.organization.Organization organization : organizationWrapperResponse
                    .getData().getOrganizationData().getOrganizations()) {
                organizationList.add(new Organization(
                        organization.getOrganizationId(),
                        organization.getCompanyName(),
                        organization.getUrl()));
            }
            return organizationList;
        }
        String errorMessage = ((LinkedHashMap) organizationWrapperResponse.getError()).get("serverErrorMessage").toString();
        throw new CustomException(errorMessage);
    }

    /**
     * Returns true only when HTTP is 200, the body is not "[]", and both the response status and
     * tokenValid are true. Any exception is logged with its message only and gives false.
     */
    public Boolean validateToken(String token) {
        Boolean isValid = false;
        try {
            String requestPayload = MapperUtil.toJsonString(Map.of("token", token));
            HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(
                    UriConstants.VALIDATE_TOKEN,
                    requestPayload,
                    null
            );
            try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                // The body is read before the status check so both conditions can be tested
                // together.
                String responseBody = EntityUtils.toString(response.getEntity());
                if (response.getStatusLine().getStatusCode() == 200 && !responseBody.equals("[]")) {
                    ValidateTokenResponse validateTokenResponse = MapperUtil.map(responseBody, ValidateTokenResponse.class);
                    if (Boolean.TRUE.equals(validateTokenResponse.isStatus()) && Boolean.TRUE.equals(validateTokenResponse.getData().isTokenValid())) {
                        isValid = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during validate token. Reason : {0}",e.getMessage());
        }
        return isValid;
    }

    /**
     * Converts the generic txnStateData object into PerformActionTxnStateData, builds the session
     * from its token and name, and returns the token. If the organization fetch throws, the
     * session is not replaced.
     */
    private String mapPerformActionResponse(Object txnStateData, String email) throws IOException, InterruptedException {
        PerformActionTxnStateData performActionTxnStateData = MapperUtil.map(txnStateData, PerformActionTxnStateData.class);
        setOrganizationDetailsSessionService(performActionTxnStateData.getToken(), email, performActionTxnStateData.getName());
        return performActionTxnStateData.getToken();
    }

    /**
     * Expected input: an optional prefix, an underscore, then an encrypted value whose plaintext
     * is token::domainContext. Any failure, including a failed decryption, is logged and returned
     * as "Invalid access token". Being offline instead gives the network message.
     */
    public LoginResponse loginWithAccessToken(String encryptedAccessToken) {
        LoginResponse loginResponse = null;
        try {
            if (!CheckInternetConnectivity.check()) {
                loginResponse = LoginResponse.builder()
                        .status(false)
                        .message("Unable to login.No internet connection detected. Please verify your network settings.")
                        .build();
                return loginResponse;
            }

            String encryptedValue = encryptedAccessToken;
            // Only text after the first underscore is decrypted. For example, "ab_XYZ" decrypts
            // "XYZ". With no underscore, or with one as the last character (for "ab_", index 2 is
            // not below length 3 minus 1), the whole string is decrypted.
            int separatorIndex = encryptedAccessToken.indexOf("_");
            if (separatorIndex != -1 && separatorIndex < encryptedAccessToken.length() - 1) {
                encryptedValue = encryptedAccessToken.substring(separatorIndex + 1);
            }

            String decryptedToken = trackerEncryptionUtil.decrypt(encryptedValue);
            // The limit of 2 keeps later separators in the domain part. For example, "t1::acme::x"
            // gives the token "t1" and the domain "acme::x". Plaintext with no "::" yields one
            // part and the invalid-token message.
            String[] parts = decryptedToken.split("::", 2);
            if (parts.length == 2) {
                String token = parts[0];
                String domainContext = parts[1];
                // The decrypted domain context becomes a path segment of the organization-detail
                // URL on the team host, and the token is sent with the GET.
                String url = UriConstants.TEAM_HOST_END_POINT + "/" + domainContext + "/api/team/v1/tracker/organization-detail";
                logger.log(Level.INFO, "Request sent to identity service. {0}", url);
                HttpGet httpGet = CloseableHttpClientUtil.generateGetRequest(url, token);
                try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpGet)) {
                    logger.log(Level.INFO, "Response received from identity service. {0}", response);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String responseBody = EntityUtils.toString(response.getEntity());
                        logger.log(Level.INFO, "Response received from identity service. {0} : ", responseBody);
                        if (responseBody == null) {
                            loginResponse = LoginResponse.builder().status(false).message("Access token login failed").build();
                        } else {
                            // The wrapper is mapped by raw class, so its data is converted into
                            // OrganizationDetailResponse in a second step.
                            TeamResponse<OrganizationDetailResponse, Object> teamResponse = MapperUtil.map(responseBody, TeamResponse.class);
                            if (Boolean.TRUE.equals(teamResponse.getStatus()) && teamResponse.getData() != null) {
                                OrganizationDetailResponse orgDetail = MapperUtil.map(teamResponse.getData(), OrganizationDetailResponse.class);

                                List<Organization> organizationList = new ArrayList<>();
                                organizationList.add(new Organization(orgDetail.getOrgId(), orgDetail.getOrgName(), orgDetail.getOrgUrl()));
                                // The session holds exactly one organization and no email, and
                                // accessTokenLogin is true; that flag is what makes logout skip
                                // the server call.
                                UserSessionContext userSessionContext = UserSessionContext.builder()
                                        .name(orgDetail.getName())
                                        .token(Token.builder().tokenValue(token).build())
                                        .orgUrl(orgDetail.getOrgUrl())
                                        .orgName(orgDetail.getOrgName())
                                        .orgId(orgDetail.getOrgId())
                                        .organizationList(organizationList)
                                        .accessTokenLogin(true)
                                        .build();
                                UserSessionContext.setInstance(userSessionContext);
                                loginResponse = LoginResponse.builder()
                                        .status(true)
                                        .message("User successfully logged in")
                                        .token(token)
                                        .txnState("SIGNIN_COMPLETED")
                                        .build();
                            } else {
                                // This default is used when the server sends no error object;
                                // otherwise its serverErrorMessage replaces it.
                                String errorMessage = "Access token login failed";
                                if (teamResponse.getError() != null) {
                                    errorMessage = ((LinkedHashMap<?, ?>) teamResponse.getError()).get("serverErrorMessage").toString();
                                }
                                loginResponse = LoginResponse.builder().status(false).message(errorMessage).build();
                            }
                        }
                    } else {
                        loginResponse = LoginResponse.builder().status(false).message("Access token login failed").build();
                    }
                }
                return loginResponse;
            } else {
                loginResponse = LoginResponse.builder().status(false).message("Invalid access token").build();
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during access token login attempt.", e);
            loginResponse = LoginResponse.builder().status(false).message("Invalid access token").build();
            return loginResponse;
        }
        return loginResponse;
    }

    /**
     * A blank name is stored as an empty string. The organization list is fetched before the
     * session is built, so a failed fetch throws and leaves the existing session untouched. On
     * success, the whole session is replaced, with the email stored both in the session and inside
     * its Token.
     */
    public void setOrganizationDetailsSessionService(String token, String email, String name) throws IOException, InterruptedException {
        if (StringUtils.isBlank(name)) {
            name = "";
        }
        List<Organization> organizationList = getOrganizationList(token);
        UserSessionContext userSessionContext = UserSessionContext.builder()
                .organizationList(organizationList)
                .email(email)
                .name(name)
                .token(Token.builder().email(email).tokenValue(token).build())
                .build();
        UserSessionContext.setInstance(userSessionContext);
    }
}
