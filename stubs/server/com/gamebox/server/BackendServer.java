/*
 * Stand-in for the quiz part's backend servers (compiled with the tests and the start only):
 * one JDK HTTP server on loopback that the app reaches through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), whatever host its URLs name. Each path answers from the
 * request and the data file backend.json beside this class; users are kept per device_id.
 * AccountRoutes, TaskRoutes and TabRoutes add their paths to routes. Every picture (a path
 * ending in .png) is the plain placeholder picture.png beside it.
 */
package com.gamebox.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final String DATA_FILE = "stubs/server/com/gamebox/server/backend.json";
    private static final String PICTURE_FILE = "stubs/server/com/gamebox/server/picture.png";

    /** Answers one path: the "data" of the reply, or a Refusal whose message the reply carries. */
    public interface Route {
        Object answer(Map<String, String> params) throws Refusal;
    }

    /** An answer sent as it is, not in the {"code","msg","data"} reply. */
    public static class Raw {
        public final String type;
        public final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    public final JsonObject data;
    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final byte[] picture;

    public BackendServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        picture = Files.readAllBytes(Paths.get(PICTURE_FILE));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        GameListRoutes.register(server);
        addRoutes();
    }

    /** Starts a server and points the JVM's HTTP and HTTPS proxies at it (HTTPS it refuses). */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        }
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The user of a request's device_id; a new device starts with the data file's newUser. */
    public JsonObject user(Map<String, String> params) {
        String id = params.getOrDefault("device_id", "");
        return users.computeIfAbsent(id, key -> data.getAsJsonObject("newUser").deepCopy());
    }

    private static int number(Map<String, String> params, String key) {
        try {
            return Integer.parseInt(params.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void addRoutes() {
        AccountRoutes.register(this);
        routes.put("page/app/config", params -> {
            JsonObject config = data.getAsJsonObject("config").deepCopy();
            config.add("notices", data.get("notices"));
            for (Map.Entry<String, JsonElement> e : user(params).entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
            return config;
        });
        routes.put("page/app/notice", params -> data.get("notices"));
        routes.put("page/member/info", this::user);
        routes.put("page/app/update", params -> {
            JsonObject update = data.getAsJsonObject("update");
            int vercode = number(params, "vercode");
            if (vercode >= update.get("versionCode").getAsInt()) {
                return null;
            }
            JsonObject info = new JsonObject();
            info.addProperty("hasUpdate", true);
            info.addProperty("forced", vercode < update.get("minVersionCode").getAsInt());
            info.addProperty("version", update.get("version").getAsString());
            info.addProperty("notes", update.get("notes").getAsString());
            info.addProperty("url", "http://" + params.get("@host") + "/download/app.apk");
            info.addProperty("size", update.get("size").getAsLong());
            return info;
        });
        routes.put("page/coin/exchange", params -> {
            JsonObject user = user(params);
            int rate = data.getAsJsonObject("config").getAsJsonObject("init").get("coinRate").getAsInt();
            int gold = user.get("gold").getAsInt();
            if (gold < rate / 100) {
                throw new Refusal("金币不足，无法兑换");
            }
            long cents = Math.round(Double.parseDouble(user.get("money").getAsString()) * 100) + gold * 100L / rate;
            user.addProperty("gold", 0);
            user.addProperty("money", String.format("%d.%02d", cents / 100, cents % 100));
            return user;
        });
        routes.put(".m/do.ashx/app", params -> {
            JsonObject check = data.getAsJsonObject("appCheck");
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            boolean stopped = number(params, "vercode") < check.get("minVersionCode").getAsInt();
            reply.addProperty("msg", stopped ? check.get("msg").getAsString() : "");
            return new Raw("application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        for (String page : new String[]{"privacy", "agreement"}) {
            routes.put("page/" + page, params -> new Raw("text/html; charset=utf-8", ("<html><body>"
                    + data.getAsJsonObject("pages").get(page).getAsString() + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8)));
        }
        routes.put("download/app.apk", params -> {
            byte[] apk = new byte[data.getAsJsonObject("update").get("size").getAsInt()];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31);
            }
            apk[0] = 'P';
            apk[1] = 'K';
            return new Raw("application/vnd.android.package-archive", apk);
        });
        TaskRoutes.register(this);
        TabRoutes.register(this);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = path.endsWith(".png") ? params -> new Raw("image/png", picture) : routes.get(path.replaceFirst("^/", ""));
        if (route == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Object answer;
        JsonObject reply = new JsonObject();
        try {
            answer = route.answer(params(exchange));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", answer instanceof JsonElement ? (JsonElement) answer
                    : answer == null ? null : new JsonPrimitive(answer.toString()));
        } catch (Refusal e) {
            answer = null;
            reply.addProperty("code", 1);
            reply.addProperty("msg", e.getMessage());
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw("application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(200, raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    /** The query, a form or JSON body, and the request's host as "@host". */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        URI uri = exchange.getRequestURI();
        params.put("@host", uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host"));
        parseForm(uri.getRawQuery(), params);
        String body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
