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
//   GET /published/<account>/<app>/editions.json  the published (template) editions list of an app (only
//                                                 for the account that its app config's "app" section names),
//   GET /published/domain/<domain>/editions.json  or of a domain: published/<app or domain>.json
//   GET /published/content/<published guid>/<f>  a published edition's content: its contents list
//                                                 (hashes.json), edition.json, templates and page files
//   GET /app/<app code>/config.json               the edition hub's app config (its "app" section: account
//                                                 and app guid; its "archive" list of publications):
//                                                 app/<app code>.json
//   GET /html5/searchjson.aspx?q=&t=&eid=         search: the pop-up articles (articles/*.json and their
//                                                 pages/articles files) whose headline or text holds q,
//                                                 of edition eid when it names one, else of all editions
//                                                 (a single hit as an object, not an array)
// Every other path is 404; the page hosts (pages*.reader.example) serve the pages/ paths. The reader's
// own hosts (https://*.reader.example) reach this server through the JVM's HTTPS proxy: start() opens a
// tunnel on PROXY_PORT and makes it that proxy (stop() takes it away); the tunnel answers a CONNECT to a
// reader host with TLS (the key and certificate in stubs/data/reader/tls.p12, which the test JVM trusts
// through javax.net.ssl.trustStore in pom.xml) and passes the requests on to this server.
package com.sollario.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ReaderServer {
    /** The port the reader's config URL (string resource urls_endPoints_config) names. */
    public static final int PORT = 18751;
    /** The port of the tunnel that is this JVM's HTTPS proxy while the server runs. */
    public static final int PROXY_PORT = 18752;

    private final File root;
    private final int port;
    private final String base;
    private final HttpServer server;
    private final ServerSocket proxy;
    /** Paths asked for, in order (tests read them). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ReaderServer(File root, int port) {
        this.root = root;
        this.port = port;
        this.base = "http://127.0.0.1:" + port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Can't open port " + port, e);
        }
        try {
            proxy = new ServerSocket(PROXY_PORT, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            server.stop(0);
            throw new IllegalStateException("Can't open port " + PROXY_PORT, e);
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
        Thread tunnels = new Thread(server::tunnels, "reader-proxy");
        tunnels.setDaemon(true);
        tunnels.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(PROXY_PORT));
        return server;
    }

    public void stop() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        close(proxy);
        server.stop(0);
    }

    /** Takes the proxy's connections: a CONNECT to a reader host gets TLS over this server, any other 502. */
    private void tunnels() {
        SSLContext tls;
        try (InputStream in = new FileInputStream(new File(root, "tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stand-in".toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "stand-in".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IllegalStateException("No TLS key for the reader's hosts", e);
        }
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(client, tls), "reader-tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket client, SSLContext tls) {
        try {
            StringBuilder head = new StringBuilder();
            InputStream in = client.getInputStream();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            String[] request = head.toString().split(" ");
            String host = request.length > 1 ? request[1].replaceAll(":[0-9]+$", "") : "";
            if (!request[0].equals("CONNECT") || !host.endsWith(".reader.example")) {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                close(client);
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, host, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), port);
            Thread back = new Thread(() -> relay(plain, secure), "reader-tunnel");
            back.setDaemon(true);
            back.start();
            relay(secure, plain);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies one way until either side ends, then closes both. */
    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ended) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public String base() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            String path = (host.startsWith("pages") ? "/pages" : "") + uri.getPath();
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
            } else if (parts.length == 4 && parts[0].equals("published") && parts[3].equals("editions.json") && !path.contains("..")
                    && (parts[1].equals("domain") || isAccountsApp(parts[1], parts[2]))) {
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

    /** Whether an app config (app/*.json) names the app guid under that account guid in its "app" section. */
    private boolean isAccountsApp(String account, String app) throws Exception {
        File[] configs = new File(root, "app").listFiles();
        for (File config : configs == null ? new File[0] : configs) {
            JSONObject section = new JSONObject(read(config)).optJSONObject("app");
            if (section != null && account.equals(section.optString("accountguid")) && app.equalsIgnoreCase(section.optString("guid"))) {
                return true;
            }
        }
        return false;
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
        // One hit comes as an object, not a one-element array, as the server's XML-to-JSON conversion gives it.
        JSONObject answer = new JSONObject().put("search", new JSONObject().put("results", new JSONObject().put("result", results.length() == 1 ? results.get(0) : results)));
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
