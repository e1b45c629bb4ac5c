/*
 * Stand-in backend paths of the quiz part's task screens (see BackendServer): new-user cash-out,
 * lucky wheel, picture quiz and its hints paid in gold. The data is backend.json's "tasks"; each
 * user's progress is kept in its user object.
 */
package com.gamebox.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class TaskRoutes {
    private TaskRoutes() {
    }

    static void register(BackendServer backend) {
        backend.routes.put("page/member/receive", params -> {
            JsonObject user = backend.user(params);
            long cents = Math.round(decimal(params.get("money")) * 100);
            if (cents <= 0) {
                throw new BackendServer.Refusal("提现金额有误");
            }
            if (user.has("cashedOut")) {
                throw new BackendServer.Refusal("新人提现仅限一次");
            }
            String alipay = params.get("alipay");
            if (alipay == null || alipay.isEmpty()) {
                throw new BackendServer.Refusal("请填写支付宝账号");
            }
            if (cents > cents(user)) {
                throw new BackendServer.Refusal("余额不足，无法提现");
            }
            setCents(user, cents(user) - cents);
            user.addProperty("cashedOut", alipay);
            return String.format("提现申请成功，%d.%02d元将在24小时内到账", cents / 100, cents % 100);
        });
        backend.routes.put("page/luck/query", params -> draw(backend, params, false));
        backend.routes.put("page/luck/draw", params -> draw(backend, params, true));
        backend.routes.put("page/idiom/question", params -> {
            JsonObject user = backend.user(params);
            JsonObject question = question(backend, user);
            if (question != null && question.get("id").getAsString().equals(params.get("skip"))) {
                user.addProperty("idiomIndex", count(user, "idiomIndex") + 1);
                question = question(backend, user);
            }
            JsonArray questions = tasks(backend).getAsJsonObject("idiom").getAsJsonArray("questions");
            JsonObject info = new JsonObject();
            info.addProperty("status", question == null ? "-1" : question.get("id").getAsString());
            info.addProperty("restCount", questions.size() - count(user, "idiomIndex"));
            info.addProperty("answerCount", count(user, "idiomRight"));
            if (question != null) {
                JsonArray words = question.getAsJsonArray("answer").deepCopy();
                words.addAll(question.getAsJsonArray("words"));
                info.addProperty("answers", question.get("answer").toString());
                info.addProperty("tipWords", words.toString());
                info.addProperty("imageUrl", question.get("image").getAsString());
            }
            return info;
        });
        backend.routes.put("page/idiom/answer", params -> {
            JsonObject user = backend.user(params);
            JsonObject question = question(backend, user);
            if (question == null) {
                throw new BackendServer.Refusal("今天的题目已经答完啦");
            }
            StringBuilder answer = new StringBuilder();
            for (JsonElement word : question.getAsJsonArray("answer")) {
                answer.append(word.getAsString());
            }
            if (!answer.toString().equals(params.get("answer"))) {
                throw new BackendServer.Refusal("答案不对，再想想");
            }
            int reward = tasks(backend).getAsJsonObject("idiom").get("reward").getAsInt();
            user.addProperty("idiomIndex", count(user, "idiomIndex") + 1);
            user.addProperty("idiomRight", count(user, "idiomRight") + 1);
            return gold(user, reward, "回答正确，奖励" + reward + "金币");
        });
        backend.routes.put("page/reduce/gold", params -> {
            JsonObject user = backend.user(params);
            int cost = tasks(backend).getAsJsonObject("idiom").get("tipCost").getAsInt();
            if (!"2".equals(params.get("type"))) {
                throw new BackendServer.Refusal("未知的扣除类型");
            }
            if (count(user, "gold") < cost) {
                throw new BackendServer.Refusal("金币不足，无法使用提示");
            }
            return gold(user, -cost, "已消耗" + cost + "金币");
        });
    }

    private static JsonObject tasks(BackendServer backend) {
        return backend.data.getAsJsonObject("tasks");
    }

    private static int count(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsInt() : 0;
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long cents(JsonObject user) {
        return Math.round(decimal(user.get("money").getAsString()) * 100);
    }

    private static void setCents(JsonObject user, long cents) {
        user.addProperty("money", String.format("%d.%02d", cents / 100, cents % 100));
    }

    private static JsonObject gold(JsonObject user, int change, String msg) {
        user.addProperty("gold", count(user, "gold") + change);
        JsonObject answer = new JsonObject();
        answer.add("gold", user.get("gold"));
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The user's current picture question, or null when all are answered. */
    private static JsonObject question(BackendServer backend, JsonObject user) {
        JsonArray questions = tasks(backend).getAsJsonObject("idiom").getAsJsonArray("questions");
        int index = count(user, "idiomIndex");
        return index < questions.size() ? questions.get(index).getAsJsonObject() : null;
    }

    /**
     * The chances left and the next prize's mode; a draw first awards the next prize (coins or
     * cash) and names it. The prizes come in the data file's order.
     */
    private static JsonObject draw(BackendServer backend, Map<String, String> params, boolean draw)
            throws BackendServer.Refusal {
        JsonObject user = backend.user(params);
        JsonObject luck = tasks(backend).getAsJsonObject("luckDraw");
        JsonArray prizes = luck.getAsJsonArray("prizes");
        int draws = count(user, "luckDraws");
        JsonObject result = new JsonObject();
        if (draw) {
            if (draws >= luck.get("chances").getAsInt()) {
                throw new BackendServer.Refusal("今日抽奖次数已用完");
            }
            JsonObject prize = prizes.get(draws % prizes.size()).getAsJsonObject();
            if (prize.has("gold")) {
                user.addProperty("gold", count(user, "gold") + prize.get("gold").getAsInt());
            } else {
                setCents(user, cents(user) + prize.get("cents").getAsLong());
            }
            user.addProperty("luckDraws", ++draws);
            result.add("rewardId", prize.get("id"));
            result.add("rewardCode", prize.get("name"));
            result.add("gold", user.get("gold"));
            result.add("money", user.get("money"));
        }
        result.addProperty("restCount", luck.get("chances").getAsInt() - draws);
        result.add("drawMode", prizes.get(draws % prizes.size()).getAsJsonObject().get("mode"));
        return result;
    }
}
