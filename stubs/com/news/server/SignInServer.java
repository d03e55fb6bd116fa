// Stand-in for the news program's sign-in (SSO) service, which can't be had here: answers the calls
// of com.lorrebex.api.XSsorClient under /news/sso/ of the content server stand-in. Accounts come from
// sso/accounts.json in the data folder (email, password, subscription levels); registrations are
// kept in memory. Tokens are unsigned JWTs carrying email, ssorId and exp (one hour).
//   POST /news/sso/login            {email, password}          -> {returnCode, returnMsg, validToken}
//   POST /news/sso/register         {email, password, zipcode} -> same; 409 when the email is taken
//   POST /news/sso/password/reset   {email}                    -> {returnCode, returnMsg}; 404 unknown email
//   POST /news/sso/token            {token}                    -> a token for the social account
//   GET  /news/sso/subscriptions    Authorization: Bearer t    -> {data: [subscription with levels]}
//   POST /news/sso/link             Authorization: Bearer t, receipt -> adds the receipt's productId as a level
//   GET  /news/sso/authorize?connection=c&redirect_uri=u       -> redirect to u#token=<token>
// Errors answer {error, error_description} with status 400 (missing field), 401 (wrong password,
// bad or expired token), 404 or 409.
package com.news.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the sign-in calls from one map keyed by lower-cased email; the map is filled once from
 * sso/accounts.json and grows through registration, social sign-in and receipt linking. handle
 * reads any POST body once and picks the call from the path after /news/sso/. Every answer is JSON
 * sent through send, except authorize, which redirects with the token in the fragment. In this
 * stub no token is signed or verified: bearer accepts any token whose decoded exp is in the future
 * and whose email is known.
 */
public final class SignInServer implements HttpHandler {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static final class Account {
        final String email;
        final String password;
        final Set<String> levels = new LinkedHashSet<>();

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    public SignInServer(File root) {
        File file = new File(root, "sso/accounts.json");
        if (!file.isFile()) return;
        try {
            for (JsonNode node : mapper.readTree(file)) {
                Account account = new Account(node.path("email").asText(), node.path("password").asText());
                for (JsonNode level : node.path("levels")) account.levels.add(level.asText());
                accounts.put(account.email.toLowerCase(), account);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/news/sso/".length());
        JsonNode body = "POST".equals(exchange.getRequestMethod())
                ? mapper.readTree(exchange.getRequestBody().readAllBytes()) : null;
        if (body == null || body.isMissingNode()) body = mapper.createObjectNode();
        String email = body.path("email").asText("").trim();
        String password = body.path("password").asText("");
        switch (path) {
            case "login": {
                if (email.isEmpty() || password.isEmpty()) { error(exchange, 400, "invalid_request", "Email and password are required."); return; }
                Account account = accounts.get(email.toLowerCase());
                if (account == null || !account.password.equals(password)) { error(exchange, 401, "invalid_grant", "Wrong email or password."); return; }
                token(exchange, account);
                return;
            }
            case "register": {
                if (email.isEmpty() || password.isEmpty()) { error(exchange, 400, "invalid_request", "Email and password are required."); return; }
                Account account = new Account(email, password);
                if (accounts.putIfAbsent(email.toLowerCase(), account) != null) { error(exchange, 409, "user_exists", "An account with this email already exists."); return; }
                token(exchange, account);
                return;
            }
            case "password/reset": {
                if (email.isEmpty()) { error(exchange, 400, "invalid_request", "Email is required."); return; }
                if (!accounts.containsKey(email.toLowerCase())) { error(exchange, 404, "not_found", "No account with this email."); return; }
                // In this stub the reset only checks that the account exists and answers success;
                // nothing is sent to the email.
                ObjectNode answer = mapper.createObjectNode().put("returnCode", "0").put("returnMsg", "Instructions sent.");
                send(exchange, 200, answer);
                return;
            }
            case "token": {
                String social = body.path("token").asText("");
                if (social.isEmpty()) { error(exchange, 400, "invalid_request", "Token is required."); return; }
                token(exchange, social(social));
                return;
            }
            case "subscriptions": {
                Account account = bearer(exchange);
                if (account == null) { error(exchange, 401, "invalid_token", "Not signed in."); return; }
                ObjectNode answer = mapper.createObjectNode();
                ArrayNode data = answer.putArray("data");
                if (!account.levels.isEmpty()) {
                    ObjectNode subscription = data.addObject().put("type", "subscription").put("id", id(account));
                    ObjectNode attributes = subscription.putObject("attributes").put("source", "web")
                            .put("expiration", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
                    ArrayNode levels = attributes.putArray("subscriptionLevels");
                    for (String level : account.levels) levels.add(level);
                }
                send(exchange, 200, answer);
                return;
            }
            case "link": {
                Account account = bearer(exchange);
                if (account == null) { error(exchange, 401, "invalid_token", "Not signed in."); return; }
                String product = body.path("data").path("attributes").path("productId").asText("");
                if (product.isEmpty()) { error(exchange, 400, "invalid_request", "Receipt is required."); return; }
                account.levels.add(product);
                ObjectNode answer = mapper.createObjectNode();
                ObjectNode data = answer.putObject("data").put("type", "link").put("id", id(account));
                // In this stub the link always succeeds with a fixed status and productId of 0,
                // whatever the receipt holds.
                data.putObject("attributes").put("success", true).put("status", 200).put("productId", 0);
                send(exchange, 200, answer);
                return;
            }
            case "authorize": {
                String query = exchange.getRequestURI().getRawQuery();
                String connection = "", redirect = null;
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int at = pair.indexOf('=');
                    if (at < 0) continue;
                    String value = URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8);
                    if (pair.startsWith("connection=")) connection = value;
                    if (pair.startsWith("redirect_uri=")) redirect = value;
                }
                if (redirect == null) { error(exchange, 400, "invalid_request", "redirect_uri is required."); return; }
                exchange.getResponseHeaders().set("Location", redirect + "#token=" + jwt(social(connection)));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            default:
                error(exchange, 404, "not_found", "Unknown call " + path);
        }
    }

    /** The account of a social sign-in, made on first use. */
    private Account social(String identity) {
        String email = "social-" + Integer.toHexString(identity.hashCode()) + "@primary-news.example";
        return accounts.computeIfAbsent(email, e -> new Account(e, ""));
    }

    /** The account of the request's bearer token, null when missing, unknown or expired. */
    private Account bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        String[] parts = header.substring("Bearer ".length()).split("\\.");
        if (parts.length < 2) return null;
        try {
            JsonNode claims = mapper.readTree(Base64.getUrlDecoder().decode(parts[1]));
            // The third segment of the token is never read here, so any signature passes; a token
            // with no exp counts as already expired.
            if (claims.path("exp").asLong(0) * 1000 <= System.currentTimeMillis()) return null;
            return accounts.get(claims.path("email").asText("").toLowerCase());
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static String id(Account account) {
        return Integer.toHexString(account.email.toLowerCase().hashCode());
    }

    private String jwt(Account account) throws IOException {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        ObjectNode claims = mapper.createObjectNode().put("sub", id(account)).put("email", account.email)
                .put("ssorId", id(account)).put("exp", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(mapper.writeValueAsBytes(claims)) + ".stand-in";
    }

    private void token(HttpExchange exchange, Account account) throws IOException {
        send(exchange, 200, mapper.createObjectNode().put("returnCode", "0").put("returnMsg", "OK").put("validToken", jwt(account)));
    }

    private void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        send(exchange, status, mapper.createObjectNode().put("error", error).put("error_description", description));
    }

    private void send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
