/*
 * Part of the backend stand-in (see BackendServer): WeChat login, feedback, and the lottery's
 * info and draw records, paged through nextPageUrl. Its data file is account.json beside it;
 * "wechat" stands for WeChat's own server, which knows the codes it handed out.
 */
package com.gamebox.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes {
    public static final String DATA_FILE = "stubs/server/com/gamebox/server/account.json";

    static void register(BackendServer backend) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        backend.routes.put("page/member/login", params -> {
            JsonObject account = data.getAsJsonObject("wechat").getAsJsonObject(params.getOrDefault("code", ""));
            if (account == null) {
                throw new BackendServer.Refusal("微信授权失败，请重新登录");
            }
            JsonObject user = backend.user(params);
            user.add("nickname", account.get("nickname"));
            user.add("openid", account.get("openid"));
            user.addProperty("token", UUID.randomUUID().toString());
            return user;
        });
        backend.routes.put("page/feedback/add", params -> {
            String content = params.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                throw new BackendServer.Refusal("请输入反馈内容");
            }
            JsonObject user = backend.user(params);
            if (!user.has("feedback")) {
                user.add("feedback", new JsonArray());
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("content", content);
            feedback.addProperty("contact", params.getOrDefault("contact", ""));
            user.getAsJsonArray("feedback").add(feedback);
            return data.get("feedbackReply").getAsString();
        });
        JsonObject lottery = data.getAsJsonObject("lottery");
        backend.routes.put("page/poker/info", params -> {
            JsonObject info = new JsonObject();
            info.addProperty("lotteryNumber", title(lottery, 0));
            info.add("date", lottery.get("date"));
            info.add("time", lottery.get("time"));
            info.add("images", images(params, lottery, 0, 4));
            JsonArray prizes = new JsonArray();
            for (JsonElement e : lottery.getAsJsonArray("prizes")) {
                JsonObject prize = new JsonObject();
                prize.add("name", e.getAsJsonObject().get("name"));
                prize.addProperty("imageUrl", image(params, e.getAsJsonObject().get("image").getAsString()));
                prizes.add(prize);
            }
            info.add("prizes", prizes);
            info.add("recordGroups", page(params, lottery, 1).get("records"));
            return info;
        });
        backend.routes.put("page/poker/last", params -> {
            int page;
            try {
                page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
            } catch (NumberFormatException e) {
                page = 1;
            }
            return page(params, lottery, page);
        });
    }

    private static String title(JsonObject lottery, int draw) {
        return "第" + (lottery.get("firstDraw").getAsInt() - draw) + "期";
    }

    /**
     * One page of draws, newest first, with the URL of the next page or "" after the last. Draw i
     * has 1 + i % 2 winners; each winner's masked phone number, prize source and cards follow
     * from i and its place.
     */
    private static JsonObject page(Map<String, String> params, JsonObject lottery, int page) {
        int draws = lottery.get("draws").getAsInt();
        int size = lottery.get("pageSize").getAsInt();
        JsonArray groups = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, draws); i++) {
            JsonArray records = new JsonArray();
            for (int j = 0; j <= i % 2; j++) {
                JsonObject record = new JsonObject();
                record.addProperty("number", String.format("1%d%d****%04d", 3 + (i + j) % 6,
                        (7 * i + 3 * j) % 10, (i * 7919 + j * 104729 + 2046) % 10000));
                record.addProperty("sourceType", (i + j) % 2);
                record.add("images", images(params, lottery, 3 * i + j, 4 - (i + j) % 3));
                records.add(record);
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", title(lottery, i));
            group.add("records", records);
            groups.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", groups);
        answer.addProperty("nextPageUrl", page * size < draws
                ? "http://" + params.get("@host") + "/page/poker/last?page=" + (page + 1) : "");
        return answer;
    }

    private static JsonArray images(Map<String, String> params, JsonObject lottery, int first, int count) {
        JsonArray cards = lottery.getAsJsonArray("cards");
        JsonArray images = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("imageUrl", image(params, cards.get((first + i) % cards.size()).getAsString()));
            images.add(image);
        }
        return images;
    }

    private static String image(Map<String, String> params, String name) {
        return "http://" + params.get("@host") + "/img/" + name + ".png";
    }
}
