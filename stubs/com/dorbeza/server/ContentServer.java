// Stand-in for the older program's content servers (site service config, section fronts, articles,
// "Your News" topics and search), its paywall's sign-in service (a plain stand-in: one email
// account, never subscribed) and its personalisation (profile) service (a plain stand-in: records
// what it is sent), which can't be had here: a small HTTP server on this machine that answers from
// the JSON data files in stubs/data/older. The bundled app config (res/raw/config) names this
// server's address.
//   GET  /older/config/<name>          config/<name>.json (sections bar, menu, site service, settings, topics)
//   GET  /older/sections/<id>          sections/<id>.json, a section front page
//   GET  /older/articles/<id>          articles/<id>.json
//   GET  /older/images/<name>          images/<name>, the pictures the articles name (plain placeholders)
//   GET  /older/stories?topics=a,b     the "Your News" page: the front of the first named topic's section
//   GET  /older/user/topics            the topics stored for the reader, {"topics":[...]}
//   POST /older/user/topics            stores the posted {"topics":[...]} and answers it
//   GET  /older/search?q=words         the articles whose headline or dek holds every word
//   GET  /older/users?email=e | ?masterId=m   the sign-in service's accounts (account/users.json) with
//                                      that email or master id, {"users":[...]}, without passwords
//   POST /older/login                  form email, password: {"masterId":...}, or 404 when no
//                                      account has that email and password
//   GET  /older/subscriptions/<id>     an account's subscription: always no entitlements (unpaid)
//   POST /older/elrifen/DG/<group>/rest/rpc/json   the personalisation (profile) service's RPC batch, a
//                                      plain stand-in: records each command with its app id and referrer;
//                                      getProfile answers the group and the caller's profile id (its
//                                      BCSessionID cookie, else a new one), set/addProperties store values
//                                      for that profile, getProperties answers them, others an empty result
// Data files name this server as {{base}}.
package com.dorbeza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class ContentServer {
    /** The port the bundled app config names. */
    public static final int PORT = 18741;

    private final File root;
    private final String base;
    private final HttpServer server;
    private JsonArray userTopics = new JsonArray();
    private volatile boolean offline;
    private final java.util.List<JsonObject> elriFenCalls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Map<String, JsonObject> elriFenProfiles = new java.util.HashMap<>();

    public ContentServer(File root, int port) {
        this.root = root;
        this.base = "http://127.0.0.1:" + port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Can't open port " + port, e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/older/", this::handle);
    }

    /** Serves stubs/data/older (or the folder in system property older.data) on PORT. */
    public static ContentServer start() {
        ContentServer server = null;
        for (int tries = 0; server == null; tries++) {
            try {
                server = new ContentServer(new File(System.getProperty("older.data", "stubs/data/older")), PORT);
            } catch (IllegalStateException busy) {
                if (tries >= 1200) throw busy;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
        server.server.start();
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBase() {
        return base;
    }

    /** The personalisation service's commands so far: {method, params, app, referer, profile}. */
    public java.util.List<JsonObject> getElriFenCalls() {
        return elriFenCalls;
    }

    /** While set, every request fails with 503, as when the servers can't be reached. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/older/".length());
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        String body;
        File image = new File(root, path);
        if (!offline && path.startsWith("images/") && !path.contains("..") && image.isFile()) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, image.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(image.toPath(), out);
            }
            return;
        }
        try {
            if (offline) {
                status = 503;
                body = "{\"error\":\"offline\"}";
            } else {
                body = answer(exchange, path, query);
                if (body == null) {
                    status = 404;
                    body = "{\"error\":\"not found\"}";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange, String path, String query) throws IOException {
        // Retrofit clients ask with a trailing slash ("search/"); it names the same resource.
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (path.equals("user/topics")) {
            if ("POST".equals(exchange.getRequestMethod()) || "PUT".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    JsonObject posted = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    synchronized (this) {
                        JsonArray sent = posted.has("topics") ? posted.getAsJsonArray("topics") : new JsonArray();
                        // "merge": true adds the sent topics to the stored ones (each once); otherwise they replace them.
                        if (posted.has("merge") && posted.get("merge").getAsBoolean()) {
                            for (com.google.gson.JsonElement topic : sent) {
                                if (!userTopics.contains(topic)) userTopics.add(topic);
                            }
                        } else {
                            userTopics = sent;
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            synchronized (this) {
                answer.add("topics", userTopics);
            }
            return answer.toString();
        }
        if (path.equals("users") || path.equals("login")) {
            String form = query;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String email = String.valueOf(param(form, "email"));
            JsonArray users = new JsonArray();
            for (com.google.gson.JsonElement account : JsonParser.parseString(read("account/users.json")).getAsJsonObject().getAsJsonArray("users")) {
                JsonObject user = account.getAsJsonObject().deepCopy();
                String password = user.remove("password").getAsString();
                boolean sameEmail = user.get("email").getAsString().equalsIgnoreCase(email);
                if (path.equals("login") && sameEmail && password.equals(param(form, "password"))) {
                    return "{\"masterId\":" + user.get("masterId") + "}";
                }
                if (sameEmail || user.get("masterId").getAsString().equals(param(form, "masterId"))) {
                    users.add(user);
                }
            }
            if (path.equals("login")) return null;
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            return answer.toString();
        }
        if (path.startsWith("elrifen/DG/") && "POST".equals(exchange.getRequestMethod())) {
            return elriFen(exchange, path.split("/")[2], query);
        }
        if (path.startsWith("subscriptions/")) {
            return "{\"entitlements\":[]}";
        }
        if (path.equals("stories")) {
            String topics = param(query, "topics");
            String first = topics == null || topics.isEmpty() ? "top-news" : topics.split(",")[0];
            String page = read("sections/" + first + ".json");
            return page != null ? page : read("sections/top-news.json");
        }
        if (path.equals("search")) {
            String q = param(query, "q");
            JsonArray results = new JsonArray();
            File[] articles = new File(root, "articles").listFiles();
            if (articles != null && q != null) {
                java.util.Arrays.sort(articles);
                for (File file : articles) {
                    JsonObject article = JsonParser.parseString(read("articles/" + file.getName())).getAsJsonObject();
                    String text = (article.get("headline") + " " + article.get("dek")).toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String word : q.toLowerCase(Locale.ROOT).split("\\s+")) {
                        all &= text.contains(word);
                    }
                    if (all) results.add(article);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            // The same hits in the search API's shape (LatSearchManager): metadata + data items
            // with the article's site path as canonical_url.
            JsonObject metadata = new JsonObject();
            metadata.addProperty("total_hits", results.size());
            metadata.addProperty("per_page", results.size());
            metadata.addProperty("page", 1);
            JsonArray data = new JsonArray();
            for (com.google.gson.JsonElement hit : results) {
                JsonObject article = hit.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("type", "story");
                item.addProperty("canonical_url", article.get("canonicalUrl").getAsString().replace(base, ""));
                JsonObject headlines = new JsonObject();
                headlines.add("basic", article.get("headline"));
                item.add("headlines", headlines);
                JsonObject description = new JsonObject();
                description.add("basic", article.get("dek"));
                item.add("description", description);
                data.add(item);
            }
            answer.add("metadata", metadata);
            answer.add("data", data);
            return answer.toString();
        }
        String file = read(path.endsWith(".json") ? path : path + ".json");
        // A section's front also answers under its id (sectionUrl + id), as the widget asks for it.
        return file != null || path.contains("/") ? file : read("sections/" + path + ".json");
    }

    private synchronized String elriFen(HttpExchange exchange, String group, String query) throws IOException {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        String profile = param(cookies == null ? null : cookies.replace(" ", "").replace(';', '&'), "BCSessionID");
        if (profile == null || profile.isEmpty()) profile = "profile-" + (elriFenProfiles.size() + 1);
        JsonObject stored = elriFenProfiles.computeIfAbsent(profile, p -> new JsonObject());
        JsonArray commands;
        try (InputStream in = exchange.getRequestBody()) {
            commands = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
        JsonArray answers = new JsonArray();
        for (com.google.gson.JsonElement element : commands) {
            JsonObject command = element.getAsJsonObject();
            String method = command.get("method").getAsString();
            JsonObject params = JsonParser.parseString(command.get("params").getAsString()).getAsJsonObject();
            JsonObject call = new JsonObject();
            call.addProperty("method", method);
            call.add("params", params);
            call.addProperty("app", param(query, "overruleReferrer"));
            call.addProperty("referer", exchange.getRequestHeaders().getFirst("referer"));
            call.addProperty("profile", profile);
            elriFenCalls.add(call);
            JsonObject result = new JsonObject();
            if (method.equals("getProfile")) {
                result.addProperty("domainGroupId", group);
                result.addProperty("profileId", profile);
            } else if (method.equals("setProperties") || method.equals("addProperties")) {
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> sent : params.getAsJsonObject("properties").entrySet()) {
                    JsonArray values = method.equals("addProperties") && stored.has(sent.getKey()) ? stored.getAsJsonArray(sent.getKey()) : new JsonArray();
                    for (com.google.gson.JsonElement value : sent.getValue().getAsJsonArray()) {
                        if (!values.contains(value)) values.add(value);
                    }
                    stored.add(sent.getKey(), values);
                }
            } else if (method.equals("getProperties")) {
                JsonArray properties = new JsonArray();
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> property : stored.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", property.getKey());
                    item.add("values", property.getValue());
                    properties.add(item);
                }
                result.add("properties", properties);
            }
            JsonObject answer = new JsonObject();
            answer.add("id", command.get("id"));
            answer.add("result", result);
            answers.add(answer);
        }
        return answers.toString();
    }

    private String read(String name) throws IOException {
        File file = new File(root, name);
        if (name.contains("..") || !file.isFile()) return null;
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", base);
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
