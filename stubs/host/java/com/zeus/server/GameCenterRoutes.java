package com.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in (see ZeusServer): the game center's lists, built from
 * gamecenter.json (games with their category, the banner, the recommended main game and gallery)
 * for a known app key; the icons, solid-colour PNGs drawn in the colour the path names; and the
 * games' APKs, zip files made on request. Lists answer {"code":0,"data":...}; a failure has a
 * non-zero code and a "msg".
 */
class GameCenterRoutes {

    static void register(ZeusServer server) {
        String base = "http://127.0.0.1:" + server.port() + "/";
        server.route("/gamecenter/banner", request -> list(request, data -> {
            JSONArray banner = new JSONArray();
            for (Object key : data.getJSONArray("banner")) {
                banner.add(game(data, (String) key, base));
            }
            return banner;
        }));

        server.route("/gamecenter/all", request -> list(request, data -> {
            JSONArray categories = new JSONArray();
            for (Object item : data.getJSONArray("categories")) {
                JSONObject category = (JSONObject) ((JSONObject) item).clone();
                category.put("items", games(data, category.getString("tag"), base));
                categories.add(category);
            }
            return categories;
        }));

        server.route("/gamecenter/category", request -> {
            if (request.param("category") == null) {
                return failure(2, "no category");
            }
            return list(request, data -> games(data, request.param("category"), base));
        });

        server.route("/gamecenter/recommend", request -> list(request, data -> {
            JSONObject recommend = data.getJSONObject("recommend");
            JSONObject answer = new JSONObject();
            answer.put("mainItem", game(data, recommend.getString("main"), base));
            JSONArray gallery = new JSONArray();
            for (Object key : recommend.getJSONArray("gallery")) {
                gallery.add(game(data, (String) key, base));
            }
            answer.put("gallery", gallery);
            return answer;
        }));

        // "/gamecenter/icon/3F51B5.png": a 64 x 64 image in that colour
        server.route("/gamecenter/icon/*", request -> icon(Integer.parseInt(
                request.path.substring(request.path.lastIndexOf('/') + 1).replace(".png", ""), 16)));

        // "/gamecenter/apk/<package>.apk": a zip naming the package, with 256 KB of stored data
        server.route("/gamecenter/apk/*", request -> {
            String packageName = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".apk", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("package.txt"));
                zip.write(packageName.getBytes(StandardCharsets.UTF_8));
                byte[] payload = new byte[256 * 1024];
                CRC32 crc = new CRC32();
                crc.update(payload);
                ZipEntry entry = new ZipEntry("assets/payload.bin");
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(payload.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(payload);
            }
            return out.toByteArray();
        });
    }

    private interface Lister {
        Object list(JSONObject data) throws Exception;
    }

    /**
     * The list for a request with a known app key.
     */
    private static Object list(ZeusServer.Request request, Lister lister) throws Exception {
        JSONObject data = JSON.parseObject(new String(ZeusServer.data("gamecenter.json"), StandardCharsets.UTF_8));
        if (!data.getJSONArray("appKeys").contains(request.param("appKey"))) {
            return failure(1, "unknown app");
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", lister.list(data));
        return answer.toJSONString();
    }

    private static JSONArray games(JSONObject data, String category, String base) {
        JSONArray games = new JSONArray();
        for (Object item : data.getJSONArray("games")) {
            if (category.equals(((JSONObject) item).getString("category"))) {
                games.add(game(data, ((JSONObject) item).getString("appKey"), base));
            }
        }
        return games;
    }

    /**
     * A 64 x 64 PNG in one colour.
     */
    static byte[] icon(int rgb) throws java.io.IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A game as the client reads it, with full icon and download addresses.
     */
    private static JSONObject game(JSONObject data, String appKey, String base) {
        for (Object item : data.getJSONArray("games")) {
            JSONObject game = (JSONObject) ((JSONObject) item).clone();
            if (appKey.equals(game.getString("appKey"))) {
                game.put("iconPath", base + "gamecenter/icon/" + game.remove("color") + ".png");
                if (Boolean.TRUE.equals(game.remove("download"))) {
                    game.put("addr", base + "gamecenter/apk/" + game.getString("packageName") + ".apk");
                }
                return game;
            }
        }
        throw new IllegalArgumentException("no game " + appKey);
    }

    private static String failure(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer.toJSONString();
    }
}
