/*
 * Part of the quiz backend stand-in (see BackendServer): the lists of the main screen's tabs
 * and of the cash details, from the data file tabs.json beside this class.
 */
package com.gamebox.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

class TabRoutes {
    static final String DATA_FILE = "stubs/server/com/gamebox/server/tabs.json";

    static void register(BackendServer backend) {
        JsonObject tabs;
        try {
            tabs = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // each key names a path: "skin/list" answers page/skin/list
        for (Map.Entry<String, JsonElement> list : tabs.entrySet()) {
            backend.routes.put("page/" + list.getKey(), params -> list.getValue());
        }
        // the winners feed: newest first, a divider under every row but the last
        backend.routes.put("page/cash/winners", params -> {
            JsonArray rows = new JsonArray();
            JsonArray winners = tabs.getAsJsonArray("cash/winners");
            for (int i = 0; i < winners.size(); i++) {
                JsonObject row = winners.get(i).getAsJsonObject().deepCopy();
                row.addProperty("time", row.get("minutes").getAsInt() + "分钟前");
                row.addProperty("showBottomLine", i < winners.size() - 1);
                rows.add(row);
            }
            return rows;
        });
        // the cash details: the user's balance first, then the data file's entries
        backend.routes.put("page/detail/reward", params -> {
            JsonObject balance = new JsonObject();
            balance.addProperty("title", "当前余额");
            balance.addProperty("number", backend.user(params).get("money").getAsString() + "元");
            balance.addProperty("time", "");
            JsonArray rows = new JsonArray();
            rows.add(balance);
            rows.addAll(tabs.getAsJsonArray("detail/reward"));
            return rows;
        });
    }
}
