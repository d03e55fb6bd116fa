// Stand-in for the news program's content servers (remote configuration, CMS consumer API, weather),
// which can't be had here: a small HTTP server on this machine that answers from the JSON data files
// in stubs/data/news, computing each answer from the request.
//   GET /news/configuration                       configuration.json ({{base}} = this server's address)
//   GET /news/api/<listModulesPath>/?id=a&id=b&pageSize=n   the modules a, b (modules/<id>.json),
//                                                 each cut to n results
//   GET /news/api/search?q=words&p=page           promos of the stored stories (stories/<slug>.json) whose
//                                                 title, description or text holds every word, 10 a page
//   GET /news/api/<slug>?_view=promo              the promo of story <slug>, made from stories/<slug>.json
//   GET /news/api/<slug>                          the story stories/<slug>.json
//   GET /news/weather/locations/<v>/US/CA/search?q=zip      one location keyed by the zip code
//   GET /news/weather/currentconditions/<v>/<key>.json      weather/<key>.json, else weather/default.json
//   GET /news/podcasts/series[/<id>/episodes]     podcasts/series.json, podcasts/series/<id>/episodes.json,
//                                                 with meta.total counted
//   POST /news/video/<id>/session                 a new ad-insertion session of video <id>: its manifest and
//                                                 tracking paths (relative to the site), numbered per request
//   GET /news/video/<id>/tracking                 the session's ad breaks (none)
//   GET /news/enewspaper?date=yyyy-MM-dd          the e-newspaper page (HTML) of that day's edition, else today's
//   GET /news/images/<name>                       images/<name>, the pictures the data names (plain placeholders)
//   GET /news/<path>                              the data file at <path>, as is
// Data files name the site as {{site}} and this server as {{base}}. The site's host is the product's
// domain (so the program treats its links as its own); start() answers for it by making this server
// the HTTP proxy of this JVM for hosts other than the local ones (the JDK keeps local hosts direct).
package com.news.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ContentServer {
    /** The port the configuration URL (string resource "configuration") names. */
    public static final int PORT = 18731;
    private static final int SEARCH_PAGE_SIZE = 10;
    /** The product's site as the data files name it ({{site}}). */
    public static final String SITE = "http://www.primary-news.example";

    private final ObjectMapper mapper = new ObjectMapper();
    private final java.util.concurrent.atomic.AtomicInteger sessions = new java.util.concurrent.atomic.AtomicInteger();
    private final File root;
    private final String base;
    private HttpServer server;

    public ContentServer(File root, int port) {
        this.root = root;
        this.base = "http://127.0.0.1:" + port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Can't open port " + port, e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/news/", this::handle);
        server.createContext("/news/sso/", new SignInServer(root));
    }

    /** Serves stubs/data/news (or the folder in system property news.data) on PORT. */
    public static ContentServer start() {
        ContentServer server = null;
        // Another test run on this machine may hold the port for a while: wait up to 10 minutes for it.
        for (int tries = 0; server == null; tries++) {
            try {
                server = new ContentServer(new File(System.getProperty("news.data", "stubs/data/news")), PORT);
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
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        return server;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** How many ad-insertion sessions were opened. */
    public int getSessions() {
        return sessions.get();
    }

    public String getBase() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring("/news/".length());
        Map<String, List<String>> query = parse(uri.getRawQuery());
        int status = 200;
        byte[] body;
        File image = new File(root, path);
        if (path.startsWith("images/") && !path.contains("..") && image.isFile()) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, image.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(image.toPath(), out);
            }
            return;
        }
        if (path.equals("enewspaper")) {
            String date = first(query, "date") != null ? first(query, "date") : java.time.LocalDate.now().toString();
            body = ("<html><head><title>e-Newspaper</title></head><body><h1>Today's paper</h1><p>Edition of " + date.replaceAll("[^0-9-]", "")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        try {
            JsonNode answer = answer(path.endsWith("/") ? path.substring(0, path.length() - 1) : path, query);
            if (answer == null) {
                status = 404;
                body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = mapper.writeValueAsBytes(answer);
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"error\":" + mapper.writeValueAsString(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonNode answer(String path, Map<String, List<String>> query) throws IOException {
        if (path.equals("configuration")) return read("configuration.json");
        if (path.startsWith("api/")) {
            String rest = path.substring("api/".length());
            if (rest.equals("search")) return search(first(query, "q"), first(query, "p"));
            if (query.containsKey("id")) return modules(query.get("id"), first(query, "pageSize"));
            JsonNode story = read("stories/" + rest + ".json");
            return story != null && "promo".equals(first(query, "_view")) ? promo(rest, story) : story;
        }
        if (path.startsWith("podcasts/")) {
            JsonNode feed = read(path + ".json");
            if (feed instanceof ObjectNode) ((ObjectNode) feed).putObject("meta").put("total", feed.path("data").size());
            return feed;
        }
        if (path.startsWith("video/") && path.endsWith("/session")) {
            String video = path.substring("video/".length(), path.length() - "/session".length());
            int session = sessions.incrementAndGet();
            return mapper.createObjectNode()
                    .put("manifestUrl", "news/video/" + video + "/master.m3u8?sessionId=" + session)
                    .put("trackingUrl", "news/video/" + video + "/tracking?sessionId=" + session);
        }
        if (path.startsWith("video/") && path.endsWith("/tracking")) {
            ObjectNode tracking = mapper.createObjectNode();
            tracking.putArray("avails");
            return tracking;
        }
        if (path.startsWith("weather/locations/")) {
            ArrayNode locations = mapper.createArrayNode();
            String zip = first(query, "q");
            if (zip != null && !zip.isEmpty()) locations.addObject().put("Key", zip).put("LocalizedName", zip);
            return locations;
        }
        if (path.startsWith("weather/currentconditions/")) {
            String key = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
            JsonNode condition = read("weather/" + key + ".json");
            return condition != null ? condition : read("weather/default.json");
        }
        return read(path);
    }

    /** The listed modules, in the order asked, each with at most pageSize results. */
    private JsonNode modules(List<String> ids, String pageSize) throws IOException {
        int size = pageSize == null ? Integer.MAX_VALUE : Integer.parseInt(pageSize);
        ObjectNode modules = mapper.createObjectNode();
        ArrayNode list = modules.putArray("listModules");
        for (String id : ids) {
            JsonNode module = read("modules/" + id + ".json");
            if (module == null) continue;
            JsonNode results = module.get("results");
            if (results instanceof ArrayNode && results.size() > size) {
                ArrayNode cut = mapper.createArrayNode();
                for (int i = 0; i < size; i++) cut.add(results.get(i));
                ((ObjectNode) module).set("results", cut);
            }
            list.add(module);
        }
        return modules;
    }

    /** The promo the CMS gives for a story: its title, description, type, tier and link. */
    private JsonNode promo(String slug, JsonNode story) {
        ObjectNode promo = mapper.createObjectNode();
        promo.put("view", "PromoModule").put("id", slug)
                .put("title", story.path("title").asText(null)).put("description", story.path("description").asText(null))
                .put("linkUrl", SITE + "/news/api/" + slug).put("promoView", story.path("view").asText(null))
                .put("paywallTier", story.path("paywallTier").asText("free")).put("promoDate", story.path("creationDate").asText(null));
        if (story.has("promoImage")) promo.set("image", story.get("promoImage"));
        return promo;
    }

    /** Promos of the stored stories whose title, description or text holds all words of the query. */
    private JsonNode search(String q, String page) throws IOException {
        String[] words = q == null ? new String[0] : q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        Map<String, JsonNode> found = new LinkedHashMap<>();
        File[] files = new File(root, "stories").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                String slug = file.getName().replace(".json", "");
                JsonNode story = read("stories/" + file.getName());
                StringBuilder text = new StringBuilder(story.path("title").asText("") + " " + story.path("description").asText(""));
                for (JsonNode block : story.path("body").path("blocks")) text.append(' ').append(block.path("text").asText(""));
                String lower = text.toString().toLowerCase(Locale.ROOT);
                boolean all = words.length > 0 && !words[0].isEmpty();
                for (String word : words) all &= lower.contains(word);
                if (all) found.put(slug, promo(slug, story));
            }
        }
        List<JsonNode> results = new ArrayList<>(found.values());
        int number = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        ObjectNode articles = mapper.createObjectNode();
        ArrayNode list = articles.putArray("results");
        for (int i = (number - 1) * SEARCH_PAGE_SIZE; i < Math.min(results.size(), number * SEARCH_PAGE_SIZE); i++) list.add(results.get(i));
        articles.put("itemCount", results.size());
        articles.put("itemLimit", SEARCH_PAGE_SIZE);
        articles.put("pageNumber", number);
        articles.put("totalPages", (results.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE);
        return articles;
    }

    /** A data file with {{base}} replaced by this server's address; null when there is none. */
    private JsonNode read(String name) throws IOException {
        File file = new File(root, name);
        if (name.contains("..") || !file.isFile()) return null;
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", base).replace("{{site}}", SITE);
        return mapper.readTree(text);
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int at = pair.indexOf('=');
            String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
            String value = at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8);
            query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ContentServer server = start();
        System.out.println("Content server on " + server.getBase() + "/news/configuration");
        Thread.currentThread().join();
    }
}
