// Stands in for the YouTube Data API v3 and the SoundCloud API (plus their image and
// audio-stream hosts) in tests: a small loopback HTTP server whose every answer is computed
// from the request and the invented catalogue in resources/apiserver/catalogue.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request parameters that YouTube requires, such as part and the API key, are never read, so each
 * answer carries every part it can and no request is refused for lacking a key.
 */
public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> tracks = new LinkedHashMap<String, JsonObject>();

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        loadCatalogue();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apiserver-worker");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** "http://127.0.0.1:PORT", with no trailing slash. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer s = start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
    }

    // ---------------------------------------------------------------- catalogue

    private void loadCatalogue() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/catalogue.json")) {
            if (in == null) {
                throw new IOException("apiserver/catalogue.json not found on the class path");
            }
            JsonObject cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            index(cat, "channels", channels);
            index(cat, "videos", videos);
            index(cat, "tracks", tracks);
        }
    }

    private static void index(JsonObject cat, String name, Map<String, JsonObject> into) {
        for (JsonElement e : cat.getAsJsonArray(name)) {
            into.put(str(e, "id"), e.getAsJsonObject());
        }
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    // ---------------------------------------------------------------- dispatch

    /** A failure answered as a JSON error with the given status. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                throw new HttpError(405, "Method " + ex.getRequestMethod() + " not allowed");
            }
            route(ex, ex.getRequestURI().getRawPath(), parseQuery(ex.getRequestURI().getRawQuery()));
        } catch (HttpError e) {
            sendError(ex, e.status, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, "Internal error: " + e);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException, HttpError {
        String[] seg = path.split("/");
        if (path.equals("/youtube/v3/videos")) {
            sendJson(ex, videosAnswer(q));
        } else if (path.equals("/youtube/v3/search")) {
            sendJson(ex, searchAnswer(q));
        } else if (path.equals("/youtube/v3/channels")) {
            sendJson(ex, channelsAnswer(q));
        } else if (path.equals("/tracks.json") || path.equals("/tracks")) {
            sendJson(ex, tracksAnswer(q));
        } else if (path.equals("/charts")) {
            sendJson(ex, chartsAnswer(q));
        } else if (seg.length == 3 && seg[1].equals("tracks")) {
            sendJson(ex, trackJson(track(seg[2])));
        } else if (seg.length == 4 && seg[1].equals("tracks") && seg[3].equals("stream")) {
            JsonObject t = track(seg[2]);
            if (!t.get("streamable").getAsBoolean()) {
                throw new HttpError(403, "Track " + seg[2] + " is not streamable");
            }
            // The track's own stream path serves a one-second generated WAV tone. SoundCloud's
            // stream endpoint instead redirects to an MP3 file.
            send(ex, 200, "audio/wav", wav(seg[2]));
        } else if (seg.length == 4 && seg[1].equals("img") && seg[3].endsWith(".png")) {
            send(ex, 200, "image/png", image(seg[2], seg[3].substring(0, seg[3].length() - 4)));
        } else {
            throw new HttpError(404, "No such path: " + path);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static int intParam(Map<String, String> q, String name, int dflt, int min, int max) throws HttpError {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(v.trim())));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Invalid value for " + name + ": " + v);
        }
    }

    // ---------------------------------------------------------------- YouTube

    private JsonObject videosAnswer(Map<String, String> q) throws HttpError {
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#videoListResponse");
        if (q.containsKey("id")) {
            JsonArray items = new JsonArray();
            for (String id : q.get("id").split(",")) {
                JsonObject v = videos.get(id.trim());
                if (v != null) {
                    items.add(videoItem(v));
                }
            }
            out.add("items", items);
            out.add("pageInfo", pageInfo(items.size(), items.size()));
            return out;
        }
        if (!"mostPopular".equals(q.get("chart"))) {
            throw new HttpError(400, "Give either id or chart=mostPopular");
        }
        String cat = q.get("videoCategoryId");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject v : videos.values()) {
            if (cat == null || cat.isEmpty() || cat.equals(str(v, "categoryId"))) {
                list.add(v);
            }
        }
        return page(out, list, q, false);
    }

    private JsonObject searchAnswer(Map<String, String> q) throws HttpError {
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#searchListResponse");
        String related = q.get("relatedToVideoId");
        if (related == null) {
            throw new HttpError(400, "Only relatedToVideoId searches are supported");
        }
        JsonObject x = videos.get(related);
        if (x == null) {
            throw new HttpError(404, "Video not found: " + related);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject v : videos.values()) {
            if (v != x && str(v, "categoryId").equals(str(x, "categoryId"))) {
                list.add(v);
            }
        }
        return page(out, list, q, true);
    }

    /** Sorts by viewCount descending and cuts the page asked by maxResults/pageToken. */
    private JsonObject page(JsonObject out, List<JsonObject> list, Map<String, String> q, boolean search)
            throws HttpError {
        list.sort((a, b) -> Long.compare(b.get("viewCount").getAsLong(), a.get("viewCount").getAsLong()));
        int max = intParam(q, "maxResults", 5, 0, 50);
        String token = q.get("pageToken");
        int offset = token == null || token.isEmpty() ? 0 : decodeToken(token);
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + max); i++) {
            items.add(search ? searchItem(list.get(i)) : videoItem(list.get(i)));
        }
        if (offset + max < list.size() && max > 0) {
            out.addProperty("nextPageToken", encodeToken(offset + max));
        }
        out.add("pageInfo", pageInfo(list.size(), max));
        out.add("items", items);
        return out;
    }

    /** Page tokens in YouTube's style: base64url of a protobuf field 1 varint holding the offset. */
    static String encodeToken(int offset) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x08);
        int v = offset;
        while (v >= 0x80) {
            b.write((v & 0x7f) | 0x80);
            v >>>= 7;
        }
        b.write(v);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b.toByteArray());
    }

    static int decodeToken(String token) throws HttpError {
        try {
            byte[] b = Base64.getUrlDecoder().decode(token);
            if (b.length < 2 || b[0] != 0x08) {
                throw new IllegalArgumentException();
            }
            int v = 0;
            for (int i = 1, shift = 0; i < b.length && shift < 32; i++, shift += 7) {
                v |= (b[i] & 0x7f) << shift;
                if ((b[i] & 0x80) == 0) {
                    return v;
                }
            }
            throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "Invalid pageToken: " + token);
        }
    }

    private static JsonObject pageInfo(int total, int perPage) {
        JsonObject p = new JsonObject();
        p.addProperty("totalResults", total);
        p.addProperty("resultsPerPage", perPage);
        return p;
    }

    private JsonObject videoItem(JsonObject v) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("id", str(v, "id"));
        item.add("snippet", snippet(v));
        JsonObject details = new JsonObject();
        details.addProperty("duration", str(v, "duration"));
        item.add("contentDetails", details);
        JsonObject stats = new JsonObject();
        stats.addProperty("viewCount", str(v, "viewCount"));
        item.add("statistics", stats);
        return item;
    }

    private JsonObject searchItem(JsonObject v) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.addProperty("videoId", str(v, "id"));
        item.add("id", id);
        item.add("snippet", snippet(v));
        return item;
    }

    private JsonObject snippet(JsonObject v) {
        JsonObject s = new JsonObject();
        String ch = str(v, "channelId");
        s.addProperty("publishedAt", str(v, "publishedAt"));
        s.addProperty("channelId", ch);
        s.addProperty("title", str(v, "title"));
        s.addProperty("description", str(v, "description"));
        // YouTube's video thumbnails are JPEGs at 120x90, 320x180 and 480x360. Here they are solid
        // PNGs at 64x48, 96x72 and 128x96, drawn by image().
        s.add("thumbnails", thumbnails("video", str(v, "id"), 64, 48));
        s.addProperty("channelTitle", channels.containsKey(ch) ? str(channels.get(ch), "title") : "");
        s.add("tags", v.get("tags"));
        s.addProperty("categoryId", str(v, "categoryId"));
        return s;
    }

    /** default/medium/high thumbnails: kind, kind-medium, kind-high at 1x, 1.5x and 2x the size. */
    private JsonObject thumbnails(String kind, String id, int w, int h) {
        JsonObject t = new JsonObject();
        t.add("default", thumb(kind, id, w, h));
        t.add("medium", thumb(kind + "-medium", id, w * 3 / 2, h * 3 / 2));
        t.add("high", thumb(kind + "-high", id, w * 2, h * 2));
        return t;
    }

    private JsonObject thumb(String kind, String id, int w, int h) {
        JsonObject o = new JsonObject();
        o.addProperty("url", imageUrl(kind, id));
        o.addProperty("width", w);
        o.addProperty("height", h);
        return o;
    }

    private String imageUrl(String kind, String id) {
        return base + "/img/" + kind + "/" + encode(id) + ".png";
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject channelsAnswer(Map<String, String> q) throws HttpError {
        if (!q.containsKey("id")) {
            throw new HttpError(400, "Missing id");
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#channelListResponse");
        JsonArray items = new JsonArray();
        for (String id : q.get("id").split(",")) {
            JsonObject c = channels.get(id.trim());
            if (c == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#channel");
            item.addProperty("id", str(c, "id"));
            JsonObject s = new JsonObject();
            s.addProperty("title", str(c, "title"));
            s.addProperty("description", "");
            s.add("thumbnails", thumbnails("avatar", str(c, "id"), 48, 48));
            item.add("snippet", s);
            items.add(item);
        }
        out.add("pageInfo", pageInfo(items.size(), items.size()));
        out.add("items", items);
        return out;
    }

    // ---------------------------------------------------------------- SoundCloud

    private JsonObject track(String id) throws HttpError {
        JsonObject t = tracks.get(decode(id));
        if (t == null) {
            throw new HttpError(404, "Track not found: " + id);
        }
        return t;
    }

    private JsonObject trackJson(JsonObject t) {
        String id = str(t, "id");
        JsonObject o = new JsonObject();
        o.addProperty("kind", "track");
        o.addProperty("id", t.get("id").getAsLong());
        o.addProperty("uri", base + "/tracks/" + id);
        o.addProperty("title", str(t, "title"));
        JsonObject user = new JsonObject();
        user.addProperty("username", str(t, "username"));
        o.add("user", user);
        if (t.get("artwork").getAsBoolean()) {
            o.addProperty("artwork_url", imageUrl("artwork", id));
        } else {
            o.add("artwork_url", JsonNull.INSTANCE);
        }
        o.addProperty("duration", t.get("duration").getAsLong());
        o.addProperty("streamable", t.get("streamable").getAsBoolean());
        o.addProperty("genre", str(t, "genre"));
        o.addProperty("playback_count", t.get("playbackCount").getAsLong());
        return o;
    }

    private JsonArray tracksAnswer(Map<String, String> q) throws HttpError {
        String needle = q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT) : "";
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : tracks.values()) {
            // Only a case-insensitive substring of the title or username is matched, in catalogue
            // order. SoundCloud's track search also looks at other fields and ranks its results.
            if (str(t, "title").toLowerCase(Locale.ROOT).contains(needle)
                    || str(t, "username").toLowerCase(Locale.ROOT).contains(needle)) {
                list.add(t);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : slice(list, q)) {
            out.add(trackJson(t));
        }
        return out;
    }

    private JsonObject chartsAnswer(Map<String, String> q) throws HttpError {
        String genre = q.containsKey("genre") ? q.get("genre") : "soundcloud:genres:all-music";
        String key = genre.substring(genre.lastIndexOf(':') + 1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : tracks.values()) {
            if (key.equalsIgnoreCase("all-music") || key.equalsIgnoreCase(str(t, "genre"))) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("playbackCount").getAsLong(), a.get("playbackCount").getAsLong()));
        JsonArray coll = new JsonArray();
        for (JsonObject t : slice(list, q)) {
            JsonObject entry = new JsonObject();
            entry.add("track", trackJson(t));
            entry.addProperty("score", t.get("playbackCount").getAsLong());
            coll.add(entry);
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", q.containsKey("kind") ? q.get("kind") : "top");
        out.addProperty("genre", genre);
        out.add("collection", coll);
        int limit = intParam(q, "limit", 50, 0, 200);
        int offset = intParam(q, "offset", 0, 0, Integer.MAX_VALUE);
        if (limit > 0 && offset + limit < list.size()) {
            out.addProperty("next_href", base + "/charts?kind=" + encode(out.get("kind").getAsString()) + "&genre="
                    + encode(genre) + "&limit=" + limit + "&offset=" + (offset + limit));
        }
        return out;
    }

    private static List<JsonObject> slice(List<JsonObject> list, Map<String, String> q) throws HttpError {
        int limit = intParam(q, "limit", 50, 0, 200);
        int offset = intParam(q, "offset", 0, 0, Integer.MAX_VALUE);
        int from = Math.min(offset, list.size());
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    // ---------------------------------------------------------------- media

    private byte[] image(String kind, String rawId) throws HttpError, IOException {
        String id = decode(rawId);
        String family = kind.replaceFirst("-(medium|high)$", "");
        boolean known;
        if (family.equals("video")) {
            known = videos.containsKey(id);
        } else if (family.equals("avatar")) {
            known = channels.containsKey(id);
        } else if (kind.equals("artwork")) {
            known = tracks.containsKey(id) && tracks.get(id).get("artwork").getAsBoolean();
        } else {
            throw new HttpError(404, "No such image kind: " + kind);
        }
        if (!known) {
            throw new HttpError(404, "No " + kind + " image for id " + id);
        }
        int scale = kind.endsWith("-medium") ? 3 : kind.endsWith("-high") ? 4 : 2; // in halves
        int w = (family.equals("video") ? 64 : 48) * scale / 2;
        int h = 48 * scale / 2;
        // Every image is a single colour derived from the id's hash, so two requests for the same
        // id give the same bytes.
        int rgb = (id.hashCode() * 0x9E3779B1) & 0xFFFFFF;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of 8 kHz mono 16-bit PCM: a sine tone between 220 and 880 Hz chosen by the id. */
    static byte[] wav(String id) {
        int rate = 8000;
        int dataLen = rate * 2;
        double freq = 220 + Math.floorMod(id.hashCode(), 661);
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen);
        b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2); // PCM, mono, rate, byte rate
        b.putShort((short) 2).putShort((short) 16);                               // block align, bits
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < rate; i++) {
            double fade = Math.min(1.0, Math.min(i, rate - 1 - i) / 200.0);
            b.putShort((short) Math.round(Math.sin(2 * Math.PI * freq * i / rate) * 12000 * fade));
        }
        return b.array();
    }

    // ---------------------------------------------------------------- responses

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        // Google API errors also carry an errors array of reason objects. This body holds only
        // code and message.
        JsonObject err = new JsonObject();
        err.addProperty("code", status);
        err.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", err);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
