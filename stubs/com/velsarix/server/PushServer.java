// Stand-in for the push SDK's servers (com.velsarix: remote config CDN, event collector with its
// registration call, in-app message service), which can't be had here: a small HTTP server on this
// machine that answers from the data files in stubs/data/push, computing each answer from the request.
//   GET  /domain-settings/<appKey>/native/android/config  config/<appKey>.json, 404 for an unknown key
//   POST /allow                  registration (the "subscribed" event): keeps the event's token, 202
//   POST /event-stream           tracked events (one object or an array): kept in order, 202
//   GET  /app-messages/<appKey>/native/android            app-messages/<appKey>.json, 404 for an unknown key
// Every other path is 404. The SDK reaches it through PushSDKBuilder.baseUrl = PushServer.base().
// pushFor(token, name) plays the push service: the data map of messages/<name>.json, only for a
// registered token.
package com.velsarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class PushServer {
    public static final int PORT = 18761;

    private final File root;
    private final int port;
    private final HttpServer server;
    /** Tokens registered through /allow, in order. */
    public final List<String> registeredTokens = new CopyOnWriteArrayList<>();
    /** Tracked events received, in order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PushServer(File root, int port) {
        this.root = root;
        this.port = port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Can't open port " + port, e);
        }
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "push-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public PushServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] parts = path.split("/");
        try {
            if ("GET".equals(method) && parts.length == 6 && parts[1].equals("domain-settings") && parts[5].equals("config")) {
                sendFile(exchange, new File(root, "config/" + parts[2] + ".json"));
            } else if ("GET".equals(method) && parts.length == 5 && parts[1].equals("app-messages")) {
                sendFile(exchange, new File(root, "app-messages/" + parts[2] + ".json"));
            } else if ("POST".equals(method) && (path.equals("/allow") || path.equals("/event-stream"))) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JSONArray received = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
                for (int i = 0; i < received.length(); i++) {
                    JSONObject event = received.getJSONObject(i);
                    events.add(event);
                    if (path.equals("/allow") && event.optString("token", "").length() > 0) {
                        registeredTokens.add(event.getString("token"));
                    }
                }
                send(exchange, 202, "{\"status\":\"ok\"}");
            } else {
                send(exchange, 404, "{\"status\":\"error\",\"message\":\"not found\"}");
            }
        } catch (RuntimeException | org.json.JSONException e) {
            send(exchange, 400, "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    /** The push service's side: the data of messages/<name>.json for a registered token, else null. */
    public Map<String, String> pushFor(String token, String name) throws IOException, org.json.JSONException {
        if (!registeredTokens.contains(token)) {
            return null;
        }
        JSONObject message = new JSONObject(new String(Files.readAllBytes(new File(root, "messages/" + name + ".json").toPath()), StandardCharsets.UTF_8));
        Map<String, String> data = new HashMap<>();
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = message.get(key);
            data.put(key, value instanceof String ? (String) value : value.toString());
        }
        return data;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "{\"status\":\"error\",\"message\":\"unknown key\"}");
            return;
        }
        send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
