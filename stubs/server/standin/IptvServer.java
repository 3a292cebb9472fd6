/*
 * Stand-in for the IPTV server that the app calls (Utils.URL and the guide, stream and image URLs
 * of its data), which can't be had here. It runs on 127.0.0.1 and is reached through Java's
 * standard proxy setting, which start() points at it, so the app keeps its own addresses.
 *
 * Calls to /P7/AC.php are POSTs with the form field "json": the request XORed with the key and
 * Base64-encoded, and the answer goes back the same way. The actions are answered from data.json:
 * "packages", "movies_list" (by category, or "all"), "movies_cat", "movies_info" (by movie id),
 * "series_list", "series_info" (by series id), and "active", which always refuses: the
 * subscription check stays in force. GET /epg/ID.json serves a channel's guide (404 when it has
 * none), /stream/... a few bytes of video and /img/... a small PNG.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class IptvServer {
    private static final String KEY = "quabevel-star";
    private static IptvServer running;

    private final HttpServer server;
    private final JsonObject data;
    /** What was asked, in order: each POST's action, and each GET's path. */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    private IptvServer() throws IOException {
        try (InputStream in = IptvServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per JVM and points Java's HTTP proxy setting at it. */
    public static synchronized IptvServer start() throws IOException {
        if (running == null) running = new IptvServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        return running;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/P7/AC.php") && ex.getRequestMethod().equals("POST")) {
                JsonObject req = JsonParser.parseString(new String(xor(Base64.getDecoder().decode(formField(ex, "json"))), StandardCharsets.UTF_8)).getAsJsonObject();
                String action = req.get("action").getAsString();
                seen.add(action);
                JsonElement answer = answer(action, req);
                if (answer == null) {
                    send(ex, 400, "text/plain", "unknown action".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain", Base64.getEncoder().encode(xor(answer.toString().getBytes(StandardCharsets.UTF_8))));
                }
                return;
            }
            seen.add(path);
            if (path.startsWith("/epg/")) {
                String id = path.substring(5).replace(".json", "");
                JsonObject guide = new JsonObject();
                if (!data.getAsJsonObject("epg").has(id)) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                guide.add("epg_listings", data.getAsJsonObject("epg").get(id));
                send(ex, 200, "application/json", guide.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stream/")) {
                send(ex, 200, "video/mp4", new byte[2048]);
            } else if (path.startsWith("/img/")) {
                BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
                for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String action, JsonObject req) {
        switch (action) {
            case "packages": {
                JsonObject o = new JsonObject();
                o.add("packages", data.get("packages"));
                return o;
            }
            case "movies_list": {
                String cat = req.has("category") ? req.get("category").getAsString() : "all";
                JsonArray out = new JsonArray();
                for (JsonElement m : data.getAsJsonArray("movies")) {
                    if (cat.equals("all") || m.getAsJsonObject().get("catid").getAsString().equals(cat)) out.add(m);
                }
                return out;
            }
            case "movies_cat":
                return data.get("movies_cat");
            case "movies_info":
                return byId("movies_info", req, "movie_id");
            case "series_list":
                return data.get("series");
            case "series_info":
                return byId("series_info", req, "series_id");
            case "active":
                return data.get("active");
            default:
                return null;
        }
    }

    /** The entry of data[table] named by the request's field, as a one-element array for an object. */
    private JsonElement byId(String table, JsonObject req, String field) {
        JsonElement e = req.has(field) ? data.getAsJsonObject(table).get(req.get(field).getAsString()) : null;
        if (e == null) return new JsonArray();
        if (e.isJsonArray()) return e;
        JsonArray one = new JsonArray();
        one.add(e);
        return one;
    }

    private static String formField(HttpExchange ex, String name) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("no form field " + name);
    }

    /** The codec's XOR with the key, repeated. */
    private static byte[] xor(byte[] in) {
        byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) out[i] = (byte) (in[i] ^ k[i % k.length]);
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
