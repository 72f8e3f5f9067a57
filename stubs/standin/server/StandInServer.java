// Local stand-in for the app's own servers (the account, points, VIP and feedback service that
// MoboNetUtil calls, and the other hosts the app names), which can't be had here. It listens on
// 127.0.0.1 on an ephemeral port; start() points the whole app at it through the one server
// setting (ServerOverride.PROPERTY). Each server area adds its routes from its own class
// (AccountRoutes, PointsRoutes, VipRoutes, FeedbackRoutes, ...). It keeps what it is sent in memory.
// A route answers JSON (a String or an object that Gson writes) or bytes (a file, a playlist).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talrolio.android.nil.sec.utils.ServerOverride;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    /** One route: the request's JSON body (an empty object when none) and its query; the answer is sent as JSON. */
    public interface Route {
        Object answer(JsonObject body, String query);
    }

    public static final Gson GSON = new Gson();
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request seen, as "path body", oldest first. */
    public static final List<String> requests = new ArrayList<>();

    // what the server has been sent
    /** Users by account (e-mail or phone); the password is kept as the app sends it (MD5). */
    public static final Map<String, UserInfoBean> users = new ConcurrentHashMap<>();
    /** The verify code last sent to each account. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The private-folder password of each account (user_backpwd flag 1), as the app sends it (MD5). */
    public static final Map<String, String> folderPasswords = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static String base;
    /** The body of the request being answered, as sent (a form, XML or JSON). */
    private static final ThreadLocal<String> raw = new ThreadLocal<>();

    private StandInServer() {
    }

    /** Starts the server once (later calls return the same address) and points the app at it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                String text = read(exchange.getRequestBody());
                synchronized (requests) {
                    requests.add(path + " " + text);
                }
                raw.set(text);
                Route route = routes.get(key(path));
                Object answer;
                JsonObject body = new JsonObject();
                try {
                    JsonElement parsed = text.isEmpty() ? null : JsonParser.parseString(text);
                    if (parsed != null && parsed.isJsonObject()) {
                        body = parsed.getAsJsonObject();
                    }
                } catch (Exception ignored) {
                    // not JSON: the route sees an empty body
                }
                try {
                    answer = route == null ? null : route.answer(body, query);
                } catch (RuntimeException e) {
                    answer = failure(String.valueOf(e));
                }
                byte[] out = route == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                        : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                        ? "application/octet-stream" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(route == null ? 404 : 200, out.length == 0 ? -1 : out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            });
            AccountRoutes.register();
            PointsRoutes.register();
            VipRoutes.register();
            FeedbackRoutes.register();
            NetRoutes.register();
            BusinessRoutes.register();
            BbsRoutes.register();
            NewsRoutes.register();
            CourseRoutes.register();
            SubtitleRoutes.register();
            LiveRoutes.register();
            AdRoutes.register();
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(ServerOverride.PROPERTY, base);
        return base;
    }

    /** Forgets everything it was sent (a fresh server for the next test). */
    public static synchronized void clear() {
        users.clear();
        codes.clear();
        folderPasswords.clear();
        synchronized (requests) {
            requests.clear();
        }
        PointsRoutes.clear();
        VipRoutes.clear();
        FeedbackRoutes.clear();
        BusinessRoutes.clear();
        BbsRoutes.clear();
        CourseRoutes.clear();
        LiveRoutes.clear();
        AdRoutes.clear();
        OldSubtitleRoutes.clear();
    }

    /** Adds a route; path as the app names it, e.g. "m/user_login/" (slashes at its ends don't matter). */
    public static void route(String path, Route route) {
        routes.put(key(path), route);
    }

    private static String key(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    // ---- helpers for route classes ----

    /** The current request's body as sent; a route reads a form or XML body from it. */
    public static String raw() {
        return raw.get();
    }

    /** The value of name in a query or form text ("a=1&b=2"), decoded, or null. */
    public static String param(String text, String name) {
        if (text == null) return null;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The usual {"ret":false,"error":...} answer. */
    public static Map<String, Object> failure(String error) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("ret", false);
        m.put("error", error);
        return m;
    }

    /** The usual {"ret":true,"error":""} answer, with data when not null. */
    public static Map<String, Object> success(Object data) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("ret", true);
        m.put("error", "");
        if (data != null) m.put("data", data);
        return m;
    }

    /** The user with this id, or null. */
    public static UserInfoBean userById(String id) {
        if (id == null) return null;
        for (UserInfoBean u : users.values()) {
            if (id.equals(u.id)) return u;
        }
        return null;
    }
}
