/*
 * Stand-in for the game list's server (the game box's /game/game/* paths, reached through the
 * JVM's http proxy setting): the game list, the search by name, the games' icons and their H5
 * pages, from the games in games.tsv beside this file (read from the project's directory).
 */
package com.gamebox.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class GameListRoutes {
    static final String DATA = "stubs/server/com/gamebox/server/games.tsv";

    private GameListRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/game/game/getListInfo", ex -> send(ex, "application/json", games(ex, null)));
        server.createContext("/game/game/getSearchList", ex -> send(ex, "application/json", games(ex, query(ex, "gameName"))));
        server.createContext("/game/icon/", ex -> {
            String[] game = find(last(ex));
            if (game == null) {
                send(ex, 404, "text/plain", "no such game".getBytes(StandardCharsets.UTF_8));
                return;
            }
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(Integer.parseInt(game[2], 16)));
            g.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        });
        server.createContext("/game/play/", ex -> {
            String[] game = find(last(ex));
            if (game == null) {
                send(ex, 404, "text/plain", "no such game".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + game[1]
                    + "</title></head><body style=\"background:#" + game[2] + "\"><h1>" + game[1] + "</h1>"
                    + "<button onclick=\"RewardVideo.showRewardVideo()\">看视频</button>"
                    + "<button onclick=\"GameJs.closeGame()\">退出</button><p id=\"ad\"></p><script>"
                    + "function show(t){document.getElementById('ad').textContent=t}"
                    + "function onAdShowSuccess(){show('奖励已到账')}function onAdShowSkip(){show('未看完')}"
                    + "function onAdShowFailed(){show('暂无视频')}function onActivityHide(){}function onActivityShow(){}"
                    + "</script></body></html>");
        });
    }

    /** The games whose names hold the name searched for (all games when name is null). */
    private static String games(HttpExchange ex, String name) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] game : all()) {
            if (name != null && !game[1].toLowerCase().contains(name.trim().toLowerCase())) {
                continue;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("gameId", game[0]);
            entry.put("gameName", game[1]);
            entry.put("iconUrl", base + "/game/icon/" + game[0] + ".png");
            entry.put("squareIconUrl", base + "/game/icon/" + game[0] + ".png");
            entry.put("h5GameEntity", Map.of("h5GameUrl", base + "/game/play/" + game[0]));
            list.add(entry);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "0");
        body.put("message", "ok");
        body.put("resultMap", Map.of("game_lists", list));
        return new Gson().toJson(body);
    }

    private static List<String[]> all() throws IOException {
        List<String[]> games = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                games.add(line.split("\t"));
            }
        }
        return games;
    }

    private static String[] find(String id) throws IOException {
        for (String[] game : all()) {
            if (game[0].equals(id.replace(".png", ""))) {
                return game;
            }
        }
        return null;
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String query(HttpExchange ex, String key) {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
