package com.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in (see ZeusServer): the SDK core's paths. Each takes the JSON body
 * that RequestManager posts and answers in the shape its reply handler parses. Switches, remote
 * config, cd keys, the newest version, the game notice and the privacy page come from data files,
 * and the icon ad's image is drawn; accounts, used cd keys and cash-out orders live as long as the
 * server.
 */
class CoreRoutes {

    static void register(ZeusServer server) {
        Map<String, JSONObject> users = new ConcurrentHashMap<>();
        Set<String> usedCodes = new HashSet<>();
        Map<String, JSONObject> cashOrders = new ConcurrentHashMap<>();

        server.route("/api/switch/list", request -> success("data", json("switches.json")));
        server.route("/api/config/list", request -> success("data", json("config.json")));
        // The settings' ads.homeIcon and privacyPolicyUrl: an orange icon and a plain page.
        server.route("/ad/home_icon.png", request -> GameCenterRoutes.icon(0xFF9800));
        server.route("/privacy.html", request -> ZeusServer.data("privacy.html"));

        server.route("/api/user/login", request -> {
            JSONObject body = body(request);
            if (body.getString("appKey") == null) {
                return failure("unknown app");
            }
            String device = String.valueOf(body.getString("deviceId"));
            JSONObject user = users.computeIfAbsent(device, key -> {
                JSONObject created = new JSONObject();
                created.put("userId", "u" + (100000 + users.size() + 1));
                created.put("serverId", "s1");
                created.put("createTime", System.currentTimeMillis());
                return created;
            });
            return success("data", user);
        });

        server.route("/api/user/portrait", request -> {
            for (JSONObject user : users.values()) {
                if (user.getString("userId").equals(body(request).getString("userId"))) {
                    JSONObject portrait = new JSONObject();
                    portrait.put("userId", user.getString("userId"));
                    portrait.put("nickname", "玩家" + user.getString("userId").substring(1));
                    portrait.put("avatar", "");
                    return success("data", portrait);
                }
            }
            return failure("unknown user");
        });

        // The age comes from the birth date in an 18-character id card number.
        server.route("/api/user/certification", request -> {
            String idCard = String.valueOf(body(request).getString("idCard"));
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                return failure("invalid id card");
            }
            Calendar now = Calendar.getInstance();
            int birthYear = Integer.parseInt(idCard.substring(6, 10));
            int birthDay = Integer.parseInt(idCard.substring(10, 14));
            int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int age = now.get(Calendar.YEAR) - birthYear - (today < birthDay ? 1 : 0);
            JSONObject data = new JSONObject();
            data.put("isok", age >= 0);
            data.put("age", age);
            JSONObject reply = success("data", data);
            reply.put("message", "ok");
            return reply;
        });

        server.route("/api/cdkey/use", request -> {
            String code = body(request).getString("code");
            String reward = code == null ? null : json("cdkeys.json").getString(code);
            if (reward == null) {
                return failure("兑换码无效");
            }
            synchronized (usedCodes) {
                if (!usedCodes.add(code)) {
                    return failure("兑换码已使用");
                }
            }
            return success("message", reward);
        });

        server.route("/api/cashout/apply", request -> {
            JSONObject body = body(request);
            if (body.getIntValue("amount") <= 0) {
                return coded(0, "invalid amount", null);
            }
            JSONObject order = new JSONObject();
            order.put("orderId", "c" + (cashOrders.size() + 1));
            order.put("userId", body.getString("userId"));
            order.put("amount", body.getIntValue("amount"));
            order.put("state", "pending");
            cashOrders.put(order.getString("orderId"), order);
            return coded(1, "ok", order.getString("orderId"));
        });

        server.route("/api/cashout/history", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : cashOrders.values()) {
                if (order.getString("userId").equals(body(request).getString("userId"))) {
                    list.add(order);
                }
            }
            return coded(1, "ok", list);
        });

        server.route("/api/cashout/order", request -> {
            JSONObject order = cashOrders.get(String.valueOf(body(request).getString("orderId")));
            return order == null ? coded(0, "no such order", null) : coded(1, "ok", order);
        });

        server.route("/api/version/check", request -> {
            JSONObject newest = json("version.json");
            if (body(request).getLongValue("versionCode") >= newest.getLongValue("versionCode")) {
                return coded(0, "already the newest version", null);
            }
            return coded(1, "ok", newest);
        });

        server.route("/api/game/message", request -> coded(1, "ok", json("game_message.json")));

        server.route("/api/pay/order/upload", request -> {
            JSONObject order = body(request);
            if (order.getString("orderId") == null || order.getString("productId") == null) {
                return coded(0, "bad order", null);
            }
            return coded(1, "ok", null);
        });

        server.route("/api/game/info/upload", request -> success("message", "saved"));
    }

    private static JSONObject body(ZeusServer.Request request) {
        JSONObject body = request.body.startsWith("{") ? JSON.parseObject(request.body) : null;
        return body == null ? new JSONObject() : body;
    }

    private static JSONObject json(String name) throws Exception {
        return JSON.parseObject(new String(ZeusServer.data(name), StandardCharsets.UTF_8));
    }

    private static JSONObject success(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put("success", true);
        reply.put(key, value);
        return reply;
    }

    private static JSONObject failure(String message) {
        JSONObject reply = new JSONObject();
        reply.put("success", false);
        reply.put("message", message);
        return reply;
    }

    private static JSONObject coded(int code, String msg, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
