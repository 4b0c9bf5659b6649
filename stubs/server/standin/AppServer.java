/*
 * Stand-in for the app's servers, which can't be had here: the API host (http://api-primary.example:
 * channel lists, HD list and status, invite codes, update check), the snapshot service
 * (http://snapshot.example) and the live streams the channel list points at (http://live.example).
 * One HTTP server on a loopback port, used as the JVM's HTTP proxy, so the app's URLs stay as
 * written and it receives each full URL; it answers by host and path from the data files in
 * stubs/server/data and the app's assets. Test-side code, not part of the app's build output.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppServer {

    /** Default data folder, relative to the project folder. */
    public static final File DATA = new File("stubs/server/data");
    /** The app's assets: preview pictures and the error image the snapshot service serves. */
    public static final File ASSETS = new File("src/main/assets");

    private static final long DAY_MS = 24L * 3600 * 1000;

    private final File dataDir;
    private final File assetsDir;
    private final byte[] responseKey;
    private final Gson gson = new Gson();
    /** Invite codes of the data file and the device (android id) each was used by. */
    private final Map<String, String> codeOwners = new HashMap<>();
    /** Expiry (epoch ms) of each device that used a code. */
    private final Map<String, Long> deviceExpiry = new HashMap<>();
    private HttpServer server;

    /**
     * @param responseKey the app's response key (Base64 of an AES key), the one it decrypts with
     */
    public AppServer(File dataDir, File assetsDir, String responseKey) {
        this.dataDir = dataDir;
        this.assetsDir = assetsDir;
        this.responseKey = Base64.getMimeDecoder().decode(responseKey);
    }

    /** Starts on a free loopback port and makes it this JVM's HTTP proxy. */
    public AppServer startAsProxy() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        try {
            if ("api-primary.example".equals(host)) {
                handleApi(exchange, path, query);
            } else if ("snapshot.example".equals(host)) {
                handleSnapshot(exchange, path, query);
            } else if ("live.example".equals(host)) {
                handleLive(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "unknown host " + host);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void handleApi(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/api/v1/channels")) {
            send(exchange, 200, "application/json; charset=utf-8", read("channels.json"));
        } else if (path.startsWith("/api/v1/channels2")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("HeadInfo", encrypt(gson.toJson(headInfo(deviceOfKey(query.get("key"))))));
            answer.add("BodyInfo", JsonParser.parseString(read("hd_channels.json")));
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        } else if (path.startsWith("/api/v1/noneedtoknow/hd")) {
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(useCode(query.get("id"), query.get("devid"))));
        } else if (path.equals("/api/v1/update")) {
            JsonObject update = JsonParser.parseString(read("update.json")).getAsJsonObject();
            update.addProperty("url", "http://api-primary.example/files/" + update.get("file").getAsString());
            update.remove("file");
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(update));
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, new File(dataDir, path.substring("/files/".length())), "application/octet-stream");
        } else {
            send(exchange, 404, "text/plain", "no such api " + path);
        }
    }

    /** One line: the url of the channel's preview image, or of the error image if it has none. */
    private void handleSnapshot(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/service/getSnapshot.do")) {
            String cid = query.getOrDefault("cid", "");
            boolean known = !cid.isEmpty() && new File(assetsDir, "pic/" + cid + ".jpg").isFile();
            send(exchange, 200, "text/plain; charset=utf-8", "http://snapshot.example/images/" + (known ? cid : "error") + ".jpg\n");
        } else if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            File image = name.equals("error.jpg") ? new File(assetsDir, "error.jpg") : new File(assetsDir, "pic/" + name);
            sendFile(exchange, image, "image/jpeg");
        } else {
            send(exchange, 404, "text/plain", "no such path " + path);
        }
    }

    /**
     * A live stream: /{channel}/index.m3u8 is a playlist of two relative segments, which answer
     * after a short delay, as a network would (the app counts a 0 ms stream as a failed one).
     */
    private void handleLive(HttpExchange exchange, String path) throws IOException {
        if (path.endsWith(".m3u8")) {
            send(exchange, 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\nseg2.ts\n");
        } else if (path.endsWith(".ts")) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            send(exchange, 200, "video/mp2t", path);
        } else {
            send(exchange, 404, "text/plain", "no such stream " + path);
        }
    }

    /**
     * The device of an HD-list key: the five Base64 fields (mac, address, "0", APK MD5, android
     * id) and the flags, joined by ':'. Null when the key doesn't hold them.
     */
    private String deviceOfKey(String key) {
        String[] parts = key == null ? new String[0] : key.split(":", -1);
        if (parts.length != 6 || parts[4].isEmpty()) {
            return null;
        }
        return new String(Base64.getDecoder().decode(parts[4]), StandardCharsets.UTF_8);
    }

    /** The status the server keeps for a device: OK with its code's expiry, 0 before any code. */
    private synchronized JsonObject headInfo(String device) {
        JsonObject info = new JsonObject();
        info.addProperty("status", device == null ? "LCERR" : "OK");
        info.addProperty("expireDay", device == null ? 0 : deviceExpiry.getOrDefault(device, 0L));
        return info;
    }

    /** An unused code becomes the device's; one used by another device is REUSED; others ERRNUM. */
    private synchronized JsonObject useCode(String code, String device) {
        JsonObject codes = JsonParser.parseString(read("codes.json")).getAsJsonObject();
        JsonObject info = new JsonObject();
        JsonElement days = code == null ? null : codes.get(code);
        String owner = codeOwners.get(code);
        if (days == null || device == null || device.isEmpty()) {
            info.addProperty("status", "ERRNUM");
            info.addProperty("expireDay", 0);
        } else if (owner != null && !owner.equals(device)) {
            info.addProperty("status", "REUSED");
            info.addProperty("expireDay", 0);
        } else {
            if (owner == null) {
                codeOwners.put(code, device);
                deviceExpiry.put(device, System.currentTimeMillis() + days.getAsLong() * DAY_MS);
            }
            info.addProperty("status", "OK");
            info.addProperty("expireDay", deviceExpiry.get(device));
        }
        return info;
    }

    /** AES/ECB/PKCS5Padding under the app's response key, Base64: what the app decrypts. */
    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(responseKey, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "no such file " + file.getName());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
