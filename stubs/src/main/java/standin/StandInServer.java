/*
 * Stand-in for the identity and team servers that Team Tracker talks to, which can't be had here.
 * One JDK HttpServer serves both hosts on the port of the app's identity.endpoint setting: the
 * identity paths under /api/idp/v1, the public version under /tenant and the team paths under
 * /{orgUrl}/api/team/v1. Users, organizations, OTP codes and access tokens come from
 * stand-in-data.json; issued tokens, pending OTPs and punch clocks live in memory. OTP codes and
 * the access-token texts a user pastes are printed on the console, in place of the e-mails and the
 * web page that would hand them out.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

public class StandInServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String IDENTITY = "/api/idp/v1";
    private static final String TEAM = "/api/team/v1";

    private final JsonNode data;
    private final KeyPair keyPair;
    /** Issued token -> [email, orgUrl]; orgUrl is null for sign-in tokens, which serve every organization of the user. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** otpId -> email of a sign-in waiting for its OTP. */
    private final Map<String, String> pendingOtps = new ConcurrentHashMap<>();
    /** email + "@" + orgUrl -> time of the punch in. */
    private final Map<String, String> clocks = new ConcurrentHashMap<>();

    StandInServer(JsonNode data) throws Exception {
        this.data = data;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keyPair = generator.generateKeyPair();
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("tracker.settings", "../src/main/resources/tracker.properties"))) {
            settings.load(in);
        }
        String endpoint = System.getProperty("identity.endpoint", settings.getProperty("identity.endpoint"));
        String key = System.getProperty("tracker.encryption.key", settings.getProperty("tracker.encryption.key"));
        JsonNode data = MAPPER.readTree(Path.of(System.getProperty("stand-in.data", "stand-in-data.json")).toFile());
        StandInServer standIn = new StandInServer(data);

        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        encryptor.setPassword(key);
        for (JsonNode user : data.get("users")) {
            user.get("accessTokens").fields().forEachRemaining(entry -> {
                standIn.tokens.put(entry.getValue().asText(), new String[]{user.get("email").asText(), entry.getKey()});
                System.out.println("Access token of " + user.get("email").asText() + " for " + entry.getKey() + ": tt_"
                        + encryptor.encrypt(entry.getValue().asText() + "::" + entry.getKey()));
            });
        }

        int port = URI.create(endpoint).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("Stand-in identity and team server listening on port " + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Object answer;
        try {
            if (path.startsWith(IDENTITY)) {
                answer = identity(path.substring(IDENTITY.length()), body, bearer);
            } else if (path.equals("/tenant/latest/version")) {
                answer = ok(MAPPER.convertValue(data.get("latestVersion"), Map.class));
            } else if (path.contains(TEAM)) {
                answer = team(path.substring(1, path.indexOf(TEAM)), path.substring(path.indexOf(TEAM) + TEAM.length()), bearer);
            } else {
                answer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = error("ER-STAND-IN-5000", "Stand-in error: " + e.getMessage());
        }
        byte[] bytes = answer == null ? "Not found".getBytes(StandardCharsets.UTF_8) : MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object identity(String path, String body, String bearer) throws Exception {
        JsonNode request = body.isBlank() ? MAPPER.createObjectNode() : MAPPER.readTree(body);
        switch (path) {
            case "/security/get/publickey":
                return ok(Map.of("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
            case "/user/signin": {
                JsonNode user = user(request.path("email").asText());
                if (user == null || !user.get("password").asText().equals(decryptPassword(request.path("password").asText()))) {
                    return error("ER-IDP-4010", "Invalid email or password");
                }
                if (user.path("otpCode").isTextual()) {
                    String otpId = UUID.randomUUID().toString();
                    pendingOtps.put(otpId, user.get("email").asText());
                    System.out.println("OTP for " + user.get("email").asText() + ": " + user.get("otpCode").asText());
                    return signInAnswer(body, "OTP_VERIFICATION_PENDING", Map.of("otpId", otpId));
                }
                return signInAnswer(body, "SIGNIN_COMPLETED", issueToken(user));
            }
            case "/user/perform/action": {
                JsonNode params = request.path("emailActionParams");
                String email = pendingOtps.get(params.path("otpId").asText());
                JsonNode user = user(request.path("email").asText());
                if (!"VERIFY_OTP".equals(request.path("action").asText()) || user == null
                        || !user.get("email").asText().equals(email)
                        || !user.get("otpCode").asText().equals(params.path("otp").asText())) {
                    return error("ER-IDP-4011", "Invalid OTP");
                }
                pendingOtps.remove(params.path("otpId").asText());
                return signInAnswer(body, "SIGNIN_COMPLETED", issueToken(user));
            }
            case "/user/organizations": {
                String[] owner = bearer == null ? null : tokens.get(bearer);
                if (owner == null) {
                    return error("ER-TOKEN-4001", "Token is not valid");
                }
                List<Object> organizations = new ArrayList<>();
                for (JsonNode url : user(owner[0]).get("organizations")) {
                    organizations.add(organization(url.asText()));
                }
                return ok(Map.of("organizationData", Map.of("organizations", organizations)));
            }
            case "/token/valid":
                return ok(Map.of("tokenValid", tokens.containsKey(request.path("token").asText())));
            case "/user/signout":
                tokens.remove(request.path("token").asText());
                return ok(Map.of("signedOut", true));
            default:
                return null;
        }
    }

    private Object team(String orgUrl, String path, String bearer) {
        JsonNode organization = organization(orgUrl);
        if (organization == null) {
            return null;
        }
        String[] owner = bearer == null ? null : tokens.get(bearer);
        if (owner == null || !(orgUrl.equals(owner[1]) || owner[1] == null && memberOf(owner[0], orgUrl))) {
            return error("ER-TOKEN-4001", "Token is not valid for this organization");
        }
        String clockKey = owner[0] + "@" + orgUrl;
        switch (path) {
            case "/tracker/organization-detail":
                return ok(Map.of("orgUrl", orgUrl, "orgName", organization.get("companyName").asText(),
                        "orgId", organization.get("organizationId").asText(), "name", user(owner[0]).get("name").asText()));
            case "/attendance/clock/start":
                if (clocks.putIfAbsent(clockKey, Instant.now().toString()) != null) {
                    return error("ER-TEAM-4101", "You are already punched in");
                }
                return ok(Map.of("clockIn", clocks.get(clockKey)));
            case "/attendance/clock/stop": {
                String clockIn = clocks.remove(clockKey);
                if (clockIn == null) {
                    return error("ER-TEAM-4102", "You are not punched in");
                }
                return ok(Map.of("clockIn", clockIn, "clockOut", Instant.now().toString()));
            }
            case "/attendance/clock/current": {
                String clockIn = clocks.get(clockKey);
                return ok(Map.of("attendanceClockList", clockIn == null ? List.of() : List.of(Map.of("clockIn", clockIn))));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> signInAnswer(String body, String txnState, Map<String, String> txnStateData) throws Exception {
        // The same standardisation the app checks: top-level keys sorted, re-serialised by Jackson.
        String standardized = MAPPER.writeValueAsString(MAPPER.readValue(body, TreeMap.class));
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(standardized.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        return ok(Map.of("requestHash", hash.toString(),
                "processStageData", Map.of("txnState", txnState, "txnStateData", txnStateData)));
    }

    private Map<String, String> issueToken(JsonNode user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new String[]{user.get("email").asText(), null});
        return Map.of("token", token, "name", user.get("name").asText());
    }

    private String decryptPassword(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonNode user(String email) {
        for (JsonNode user : data.get("users")) {
            if (user.get("email").asText().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private boolean memberOf(String email, String orgUrl) {
        for (JsonNode url : user(email).get("organizations")) {
            if (url.asText().equals(orgUrl)) {
                return true;
            }
        }
        return false;
    }

    private JsonNode organization(String url) {
        for (JsonNode organization : data.get("organizations")) {
            if (organization.get("url").asText().equals(url)) {
                return organization;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", true);
        answer.put("data", data);
        answer.put("error", null);
        return answer;
    }

    private static Map<String, Object> error(String errorCode, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", false);
        answer.put("data", null);
        answer.put("error", Map.of("errorCode", errorCode, "serverErrorMessage", message));
        return answer;
    }
}
