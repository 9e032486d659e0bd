/*
 * Stand-in for the app's own web service (song lists, albums, singers, productions, radio, TV
 * channels, music videos, search, the ads switches, view/download counts, song requests), for
 * SoundCloud's track search API and for YouTube's get_video_info: one HTTP server on 127.0.0.1,
 * serving every endpoint the app calls from stubs/server/data/data.json and the media it links
 * (stubs/server/data/media). Used only by tests and the start command; the app reaches it through
 * the setting in ApiConfig (see TestServer on the test side).
 */
package com.kh.pisey.khmermusic.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server. Every path hangs off its root ({@link #baseUrl()}): the app's endpoints by name,
 * {@code tracks} and {@code tracks/<id>/stream} for SoundCloud, {@code get_video_info} for YouTube
 * and {@code media/<file>} for images, audio and video. Lists page by the limit/offset form fields
 * the requests send; every POST is recorded with its form fields.
 */
public class StandInServer {
    /**
     * The data file and media folder, found from the project dir (Maven's basedir, else the
     * working dir).
     */
    public static final File DATA_DIR = new File(System.getProperty("basedir", "."), "stubs/server/data");

    private static final Map<String, String> SONG_LISTS = new HashMap<>();

    static {
        SONG_LISTS.put("getkhmernewmusic", "new");
        SONG_LISTS.put("getkhmermusicpopular", "popular");
        SONG_LISTS.put("getkhmeroldmusic", "old");
        SONG_LISTS.put("getkhmerremixmusic", "remix");
        SONG_LISTS.put("getkhmerweddingmusic", "wedding");
    }

    private final HttpServer http;
    private final String base;
    private final JSONObject data;
    private final Map<String, List<Map<String, String>>> posts = new HashMap<>();

    private StandInServer(HttpServer http) throws IOException, JSONException {
        this.http = http;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Links in the data file are written as {base}media/..., so they follow the port.
        String text = new String(Files.readAllBytes(new File(DATA_DIR, "data.json").toPath()), StandardCharsets.UTF_8);
        this.data = new JSONObject(text.replace("{base}", base));
    }

    /**
     * Starts a server on a free port of 127.0.0.1 with a fresh copy of the data.
     */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServer server;
        try {
            server = new StandInServer(http);
        } catch (JSONException e) {
            throw new IOException("bad data file", e);
        }
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    /**
     * The root URL, ending in '/': "http://127.0.0.1:<port>/".
     */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The form fields of every POST to endpoint so far, oldest first.
     */
    public synchronized List<Map<String, String>> posts(String endpoint) {
        List<Map<String, String>> list = posts.get(endpoint);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /**
     * Sets the status that the switch endpoint ("showhideads" or "showhidesmartads") reports; 1
     * means show. Any endpoint (e.g. "tracks") given 400 or more answers with that HTTP status
     * until it is set below 400 again.
     */
    public synchronized void setStatus(String endpoint, int status) {
        try {
            data.getJSONObject("status").put(endpoint, status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The song with this id as the song lists give it (its music_view counts updateview posts).
     */
    public synchronized JSONObject song(String id) {
        try {
            JSONObject song = find("songs", "id", id);
            return song == null ? null : songRow(song);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                synchronized (this) {
                    posts.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
                }
                params.putAll(form);
            }
            int status;
            synchronized (this) {
                status = data.getJSONObject("status").optInt(path);
            }
            if (status >= 400) {
                send(exchange, status, "text/plain", "failed: " + path);
            } else if (path.startsWith("media/")) {
                sendFile(exchange, new File(DATA_DIR, path));
            } else if (path.matches("tracks/\\d+/stream")) {
                // A track's stream: the short tone the songs use too.
                sendFile(exchange, new File(DATA_DIR, "media/tone-" + (path.length() % 3 + 1) + ".wav"));
            } else if (path.equals("get_video_info")) {
                send(exchange, 200, "application/x-www-form-urlencoded", videoInfo(params.get("video_id")));
            } else {
                String json;
                synchronized (this) {
                    json = path.equals("tracks") ? soundCloudTracks(params) : reply(path, params);
                }
                if (json == null) {
                    send(exchange, 404, "text/plain", "no such endpoint: " + path);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", json);
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The app's own endpoints: {"result": [...]} (or {"result": {"isSuccess": ...}} for posts that
     * change something); null for a name it does not serve.
     */
    private String reply(String endpoint, Map<String, String> params) throws JSONException {
        JSONArray result = new JSONArray();
        String key = params.get("key");
        if (SONG_LISTS.containsKey(endpoint)) {
            List<JSONObject> songs = select("songs", "category", SONG_LISTS.get(endpoint));
            if (endpoint.equals("getkhmermusicpopular")) {
                songs.sort((a, b) -> Integer.parseInt(b.optString("music_view")) - Integer.parseInt(a.optString("music_view")));
            }
            for (JSONObject song : page(songs, params)) {
                result.put(songRow(song));
            }
        } else if (endpoint.equals("getmusicalbumbyid") || endpoint.equals("getsingerbyid")) {
            // An album's songs or a singer's songs, by the id sent as key.
            for (JSONObject song : select("songs", endpoint.equals("getsingerbyid") ? "singer_id" : "album_id", key)) {
                result.put(songRow(song));
            }
        } else if (endpoint.equals("searchmusic")) {
            String query = params.get("search") == null ? "" : params.get("search").trim().toLowerCase(Locale.ROOT);
            for (JSONObject song : select("songs", null, null)) {
                JSONObject row = songRow(song);
                String text = (row.getString("music_title") + " " + row.getString("singer_name") + " " + row.getString("albums"));
                if (!query.isEmpty() && text.toLowerCase(Locale.ROOT).contains(query)) {
                    result.put(row);
                }
            }
        } else if (endpoint.equals("getalbumbyid")) {
            // A production's albums, by the production id sent as key.
            addAll(result, select("albums", "production_id", key));
        } else if (endpoint.equals("getAlbums") || endpoint.equals("singers") || endpoint.equals("productions")
                || endpoint.equals("getallkhmerradio") || endpoint.equals("getchannels")) {
            String list = endpoint.equals("getAlbums") ? "albums" : endpoint.equals("getallkhmerradio") ? "radios"
                    : endpoint.equals("getchannels") ? "channels" : endpoint;
            addAll(result, page(select(list, null, null), params));
        } else if (endpoint.equals("get_youtube_data")) {
            addAll(result, select("videos", null, null));
        } else if (endpoint.equals("showhideads") || endpoint.equals("showhidesmartads")) {
            result.put(new JSONObject().put("status", data.getJSONObject("status").getInt(endpoint)));
        } else if (endpoint.equals("updateview") || endpoint.equals("updatedownload")) {
            // updateview sends the song id as viewCount; updatedownload as song_id.
            JSONObject song = find("songs", "id", params.get(endpoint.equals("updateview") ? "viewCount" : "song_id"));
            if (song != null && endpoint.equals("updateview")) {
                song.put("music_view", String.valueOf(Integer.parseInt(song.getString("music_view")) + 1));
            }
            return new JSONObject().put("result", new JSONObject().put("isSuccess", song != null)).toString();
        } else if (endpoint.equals("requestsong")) {
            boolean complete = !isEmpty(params.get("music_title")) && !isEmpty(params.get("singer_name"))
                    && !isEmpty(params.get("description"));
            return new JSONObject().put("result", new JSONObject().put("isSuccess", complete)).toString();
        } else {
            return null;
        }
        return new JSONObject().put("result", result).toString();
    }

    /**
     * SoundCloud's track search: a JSON array of the tracks whose title, user name or tags hold
     * every word of q, paged by limit/offset, each with its stream_url.
     */
    private String soundCloudTracks(Map<String, String> params) throws JSONException {
        String[] words = (params.get("q") == null ? "" : params.get("q")).toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject track : select("tracks", null, null)) {
            String text = (track.getString("title") + " " + track.getJSONObject("user").getString("username") + " "
                    + track.getString("tag_list")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(track);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject track : page(found, params)) {
            result.put(new JSONObject(track.toString()).put("stream_url", base + "tracks/" + track.getInt("id") + "/stream"));
        }
        return result.toString();
    }

    /**
     * YouTube's get_video_info reply, form-encoded: a music video gives a stream map with one
     * stream per quality; a TV channel id gives a live (hlsvp) address; anything else fails.
     */
    private String videoInfo(String videoId) throws JSONException {
        String token = "tok" + Math.abs(String.valueOf(videoId).hashCode());
        synchronized (this) {
            if (find("videos", "youtube_id", videoId) != null) {
                String video = base + "media/clip.mp4";
                String streams = "url=" + encode(video + "?itag=22") + "&quality=hd720&type=" + encode("video/mp4")
                        + ",url=" + encode(video + "?itag=18") + "&quality=medium&type=" + encode("video/mp4");
                return "status=ok&token=" + token + "&video_id=" + encode(videoId) + "&url_encoded_fmt_stream_map=" + encode(streams);
            }
            if (find("channels", "channel_url", videoId) != null) {
                return "status=ok&token=" + token + "&hlsvp=" + encode(base + "media/clip.mp4?live=" + videoId);
            }
        }
        return "status=fail&errorcode=100&reason=" + encode("This video is unavailable.");
    }

    /**
     * A song row as the lists give it: the stored fields joined with its singer's name and its
     * album's name and picture.
     */
    private JSONObject songRow(JSONObject song) throws JSONException {
        JSONObject row = new JSONObject(song.toString());
        JSONObject album = find("albums", "id", song.getString("album_id"));
        JSONObject singer = find("singers", "id", song.getString("singer_id"));
        row.put("albums", album == null ? "" : album.getString("title_album"));
        row.put("image_album", album == null ? "" : album.getString("images_album"));
        row.put("image_thumb", album == null ? "" : album.getString("images_album"));
        row.put("singer_name", singer == null ? "" : singer.getString("singer_name"));
        return row;
    }

    /**
     * The rows of a list whose field equals value (every row when field is null).
     */
    private List<JSONObject> select(String list, String field, String value) throws JSONException {
        JSONArray array = data.getJSONArray(list);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (field == null || row.optString(field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject find(String list, String field, String value) throws JSONException {
        List<JSONObject> rows = select(list, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The rows from offset (0 when not sent), at most limit of them (all when not sent).
     */
    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> params) {
        int offset = Math.min(rows.size(), Math.max(0, toInt(params.get("offset"), 0)));
        int limit = Math.max(0, toInt(params.get("limit"), rows.size()));
        return rows.subList(offset, Math.min(rows.size(), offset + limit));
    }

    private static void addAll(JSONArray array, List<JSONObject> rows) {
        for (JSONObject row : rows) {
            array.put(row);
        }
    }

    private static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * "a=1&b=2&" (Volley's form body, with its trailing '&') or a query string into a map; the
     * app's GET queries are not encoded, so a bad escape keeps the raw text.
     */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] parts = pair.split("=", 2);
            form.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such file: " + file.getName());
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
