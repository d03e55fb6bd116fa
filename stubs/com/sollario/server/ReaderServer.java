// Stand-in for the e-edition reader's servers (API, edition and page hosts), which can't be had here:
// a small HTTP server on this machine that answers the reader SDK from the data files in
// stubs/data/reader, computing each answer from the request.
//   GET /v1/init                                  200 {"status":"ok"} when the x-api-key header names a key
//                                                 listed in keys.json, else 404 (the SDK's "key rejected")
//   GET /config                                   config.json, the reader's config feed
//   GET /publication/<pub>/editions/list?count=n  the catalogue: the editions of editions/<pub>.json,
//                                                 newest first, cut to n
//   GET /edition/<guid>/pages                     the edition editions/<guid>.json (with its pages)
//   GET /edition/<guid>/articles                  the edition's article pop-up list articles/<guid>.json,
//                                                 its "{base}" standing for this server's address
//   GET /pages/<...>                              the page file pages/<...> (PDF, image or feed; in a .json
//                                                 feed "{base}" stands for this server's address)
//   GET /reader6/get_pxml.aspx?edid=<g>&pnum=<n>  a page's overlays (media objects) overlays/<g>-p<n>.json,
//                                                 "{base}" filled in; 404 when the page has none
//   GET /published/<account>/<app>/editions.json  the published (template) editions list of an app,
//   GET /published/domain/<domain>/editions.json  or of a domain: published/<app or domain>.json
//   GET /published/content/<published guid>/<f>  a published edition's content: its contents list
//                                                 (hashes.json), edition.json, templates and page files
//   GET /app/<app code>/config.json               the edition hub's app config (its "archive" list of
//                                                 publications): app/<app code>.json
//   GET /html5/searchjson.aspx?q=&t=&eid=         search: the pop-up articles (articles/*.json and their
//                                                 pages/articles files) whose headline or text holds q,
//                                                 of edition eid when it names one, else of all editions
// Every other path is 404. start() points the reader's host settings (PSEndpointManager's public
// static hosts) at this server; stop() puts them back.
package com.sollario.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class ReaderServer {
    /** The port the reader's config URL (string resource urls_endPoints_config) names. */
    public static final int PORT = 18751;

    private final File root;
    private final String base;
    private final HttpServer server;
    private final String[] savedHosts = new String[6];
    /** Paths asked for, in order (tests read them). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ReaderServer(File root, int port) {
        this.root = root;
        this.base = "http://127.0.0.1:" + port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Can't open port " + port, e);
        }
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "reader-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
    }

    /** Serves stubs/data/reader (or the folder in system property reader.data) on PORT. */
    public static ReaderServer start() {
        ReaderServer server = null;
        // Another test run on this machine may hold the port for a while: wait up to a minute for it.
        for (int tries = 0; server == null; tries++) {
            try {
                server = new ReaderServer(new File(System.getProperty("reader.data", "stubs/data/reader")), PORT);
            } catch (IllegalStateException e) {
                if (tries >= 60) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.server.start();
        String[] values = {server.base, server.base + "/v1", server.base + "/pages", server.base + "/pages", server.base, server.base};
        try {
            for (int i = 0; i < HOSTS.length; i++) {
                server.savedHosts[i] = setHost(HOSTS[i], values[i]);
            }
        } catch (IllegalStateException e) {
            server.server.stop(0);
            throw e;
        }
        return server;
    }

    public void stop() {
        server.stop(0);
        for (int i = 0; i < HOSTS.length; i++) {
            setHost(HOSTS[i], savedHosts[i]);
        }
    }

    /** The reader's host settings: public static fields of its endpoint manager. */
    private static final String ENDPOINTS = "com.sollario.reader_sdk.component.downloads2.PSEndpointManager";
    private static final String[] HOSTS = {"BASE_URL", "INIT_URL", "BASE_URL_PAGES_HTTPS", "BASE_URL_PAGES_MOBILE_HTTPS", "BASE_URL_MOBILE", "BASE_URL_EDITION"};

    /** Sets one host setting and gives back its old value (the reader is looked up by name). */
    private static String setHost(String field, String value) {
        try {
            java.lang.reflect.Field host = Class.forName(ENDPOINTS).getField(field);
            String old = (String) host.get(null);
            host.set(null, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The reader's endpoint manager has no host setting " + field, e);
        }
    }

    public String base() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            requests.add(path);
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            if (path.equals("/v1/init")) {
                init(exchange);
            } else if (path.equals("/config")) {
                sendFile(exchange, new File(root, "config.json"), "application/json");
            } else if (parts.length == 4 && parts[0].equals("publication") && parts[2].equals("editions") && parts[3].equals("list")) {
                catalogue(exchange, parts[1], query(uri, "count"));
            } else if (parts.length == 3 && parts[0].equals("edition") && parts[2].equals("pages")) {
                sendFile(exchange, new File(root, "editions/" + parts[1].toLowerCase() + ".json"), "application/json");
            } else if (parts.length == 3 && parts[0].equals("edition") && parts[2].equals("articles") && !path.contains("..")) {
                sendFeed(exchange, new File(root, "articles/" + parts[1].toLowerCase() + ".json"));
            } else if (parts.length == 4 && parts[0].equals("published") && parts[1].equals("content") && !path.contains("..")) {
                File file = new File(root, path.substring(1));
                String name = file.getName();
                sendFile(exchange, file, name.endsWith(".json") ? "application/json" : name.endsWith(".html") ? "text/html"
                        : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
            } else if (parts.length == 4 && parts[0].equals("published") && parts[3].equals("editions.json") && !path.contains("..")) {
                sendFile(exchange, new File(root, "published/" + parts[2].toLowerCase() + ".json"), "application/json");
            } else if (parts.length == 3 && parts[0].equals("app") && parts[2].equals("config.json") && !path.contains("..")) {
                sendFile(exchange, new File(root, "app/" + parts[1].toLowerCase() + ".json"), "application/json");
            } else if (path.equals("/reader6/get_pxml.aspx")) {
                String edition = String.valueOf(query(uri, "edid")).toLowerCase();
                String page = String.valueOf(query(uri, "pnum"));
                if (edition.matches("[a-z0-9-]+") && page.matches("[0-9]+")) {
                    sendFeed(exchange, new File(root, "overlays/" + edition + "-p" + page + ".json"));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (parts.length > 1 && parts[0].equals("pages") && !path.contains("..") && path.endsWith(".json")) {
                sendFeed(exchange, new File(root, path.substring(1)));
            } else if (path.equals("/html5/searchjson.aspx")) {
                search(exchange, decode(decode(query(uri, "q"))), decode(query(uri, "eid")));
            } else if (parts.length > 1 && parts[0].equals("pages") && !path.contains("..")) {
                File file = new File(root, path.substring(1));
                sendFile(exchange, file, file.getName().endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The key check: the x-api-key header must name one of keys.json's "keys". */
    private void init(HttpExchange exchange) throws Exception {
        String key = exchange.getRequestHeaders().getFirst("x-api-key");
        JSONArray keys = new JSONObject(read(new File(root, "keys.json"))).getJSONArray("keys");
        for (int i = 0; i < keys.length(); i++) {
            if (keys.getString(i).equals(key)) {
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "application/json", "{\"status\":\"unknown key\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** The publication's editions, newest (by "date") first, without their pages, cut to count. */
    private void catalogue(HttpExchange exchange, String publication, String count) throws Exception {
        File file = new File(root, "editions/" + publication.toLowerCase() + ".json");
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such publication".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray guids = new JSONObject(read(file)).getJSONArray("editions");
        List<JSONObject> editions = new ArrayList<>();
        for (int i = 0; i < guids.length(); i++) {
            JSONObject edition = new JSONObject(read(new File(root, "editions/" + guids.getString(i).toLowerCase() + ".json")));
            edition.remove("pages");
            editions.add(edition);
        }
        editions.sort(Collections.reverseOrder((a, b) -> a.optString("date").compareTo(b.optString("date"))));
        int limit = count != null ? Math.min(Integer.parseInt(count), editions.size()) : editions.size();
        send(exchange, 200, "application/json", new JSONArray(editions.subList(0, limit)).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The search answer: one result per pop-up article whose headline or text holds the term. */
    private void search(HttpExchange exchange, String term, String edition) throws Exception {
        JSONArray results = new JSONArray();
        File[] lists = new File(root, "articles").listFiles();
        String needle = term == null ? "" : term.toLowerCase();
        for (File list : lists == null ? new File[0] : lists) {
            String guid = list.getName().replaceAll("\\.json$", "");
            boolean named = edition != null && new File(root, "articles/" + edition.toLowerCase() + ".json").isFile();
            if (needle.isEmpty() || named && !guid.equalsIgnoreCase(edition)) {
                continue;
            }
            JSONArray popovers = new JSONObject(read(list)).getJSONArray("popovers");
            for (int i = 0; i < popovers.length(); i++) {
                JSONObject popover = popovers.getJSONObject(i);
                File article = new File(root, "pages/articles/" + guid + "/" + popover.getString("id") + ".json");
                String text = article.isFile() ? new JSONObject(read(article)).optString("body").replaceAll("<[^>]*>", " ") : "";
                String headline = popover.optString("headline");
                if ((headline + " " + text).toLowerCase().contains(needle)) {
                    results.put(new JSONObject().put("@pnum", popover.optInt("parentpage")).put("@eid", guid)
                            .put("@name", headline).put("#text", text.replaceAll("\\s+", " ").trim()));
                }
            }
        }
        JSONObject answer = new JSONObject().put("search", new JSONObject().put("results", new JSONObject().put("result", results)));
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        return value == null ? null : java.net.URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return kv.length > 1 ? kv[1] : "";
            }
        }
        return null;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** A JSON data file with its "{base}" standing for this server's address, or 404. */
    private void sendFeed(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", read(file).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
