package com.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the server stand-in (see ZeusServer): the analytics paths. The log upload takes
 * {"category": {"round_log": [...], ...}, "common": {...}} and the reporters' paths a JSON object;
 * each answers {"code":0,"msg":"ok"}, or a non-zero code when the body carries no appKey. What
 * arrived is read back with ZeusServer.received(path).
 */
class AnalyticsRoutes {

    static void register(ZeusServer server) {
        server.route("/api/oied/logger", request -> {
            JSONObject body = JSON.parseObject(request.body);
            if (body.getJSONObject("category") == null || body.getJSONObject("common") == null) {
                return reply(1002, "no category or common");
            }
            return body.getJSONObject("common").getString("appKey") == null ? reply(1001, "unknown app") : reply(0, "ok");
        });
        for (String path : new String[]{"/api/stats/report", "/api/launch/report", "/api/level/report",
                "/api/conversion/report", "/api/event/upload"}) {
            server.route(path, request -> JSON.parseObject(request.body).getString("appKey") == null
                    ? reply(1001, "unknown app") : reply(0, "ok"));
        }
    }

    private static String reply(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply.toJSONString();
    }
}
