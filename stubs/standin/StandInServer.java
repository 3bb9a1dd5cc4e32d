package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's server (the calls of com.mivoto.fit.http.HttpImpl), which can't be had
 * here: a small HTTP server on 127.0.0.1 holding the latest app version and the latest firmware
 * version with their files, the accounts, and the product uploads it receives. Every answer is
 * {"code":0,"msg":"ok","data":...}, another code with a message when it refuses.
 * <pre>
 * GET  /app/version?version=&lt;versionCode&gt;&amp;type=  the latest app, when newer than version
 * GET  /firmware/version?minor=&amp;major=          the latest firmware, when newer than major.minor
 * POST /login  {"email":..,"password":..}      the account, when the password is the one held
 * POST /product  name=..&amp;mac=.. (form)         recorded;  GET /product: the records
 * GET  /files/&lt;name&gt;                           a held file
 * </pre>
 * Run it alone with {@code java -cp target/classes:<gson jar> standin.StandInServer [port]}.
 */
public class StandInServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();
    private volatile Map<String, Object> app;
    private volatile Map<String, Object> firmware;

    /** Listens on 127.0.0.1:port; port 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void setApp(int versionCode, String version, String desc, byte[] apk) {
        app = release(versionCode, version, desc, "fit-" + version + ".apk", apk);
    }

    public void setFirmware(int major, int minor, String desc, byte[] zip) {
        firmware = release(major * 256 + minor, major + "." + minor, desc, "firmware-" + major + "." + minor + ".zip", zip);
    }

    public void addAccount(String email, String password) {
        accounts.put(email, password);
    }

    public List<Map<String, String>> uploads() {
        return uploads;
    }

    private Map<String, Object> release(int versionCode, String version, String desc, String fileName, byte[] file) {
        files.put(fileName, file);
        Map<String, Object> r = new HashMap<>();
        r.put("versionCode", String.valueOf(versionCode));
        r.put("version", version);
        r.put("updateDesc", desc);
        r.put("updateUrl", url() + "files/" + fileName);
        r.put("forcedUpdate", false);
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, files.get(path.substring(7)));
            } else if (path.equals("/app/version")) {
                Map<String, Object> held = app;
                newer(ex, held, held != null && Integer.parseInt(query.get("version")) < Integer.parseInt((String) held.get("versionCode")));
            } else if (path.equals("/firmware/version")) {
                Map<String, Object> held = firmware;
                int sent = Integer.parseInt(query.get("major")) * 256 + Integer.parseInt(query.get("minor"));
                newer(ex, held, held != null && sent < Integer.parseInt((String) held.get("versionCode")));
            } else if (path.equals("/login") && post) {
                JsonObject login = gson.fromJson(body(ex), JsonObject.class);
                String email = login.get("email").getAsString();
                if (login.get("password").getAsString().equals(accounts.get(email))) {
                    Map<String, String> user = new HashMap<>();
                    user.put("email", email);
                    answer(ex, 0, "ok", user);
                } else {
                    answer(ex, 2, "wrong account or password", null);
                }
            } else if (path.equals("/product")) {
                if (post) {
                    uploads.add(form(body(ex)));
                }
                answer(ex, 0, "ok", post ? null : uploads);
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            answer(ex, 3, "bad request: " + e, null);
        }
    }

    private void newer(HttpExchange ex, Map<String, Object> held, boolean newer) throws IOException {
        if (newer) {
            answer(ex, 0, "ok", held);
        } else {
            answer(ex, 1, "already newest", null);
        }
    }

    private void answer(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> entity = new HashMap<>();
        entity.put("code", code);
        entity.put("msg", msg);
        entity.put("data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(entity).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    /** Holds app version 2 ("1.1"), firmware 1.2 and the account demo@fit.example / 123456. */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.setApp(2, "1.1", "Faster sync", "stand-in apk".getBytes(StandardCharsets.UTF_8));
        s.setFirmware(1, 2, "Better battery life", "stand-in firmware".getBytes(StandardCharsets.UTF_8));
        s.addAccount("demo@fit.example", "123456");
        System.out.println("Stand-in server at " + s.url());
    }
}
