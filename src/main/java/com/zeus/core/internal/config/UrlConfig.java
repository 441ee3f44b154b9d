/*
 * Maps request keys to paths under the server address. RequestManager passes a key, getUrl looks
 * up its path, and RequestProxy.fixUrl puts the server address in front. For example, "user_login"
 * with a server of base gives base/api/user/login.
 */
package com.zeus.core.internal.config;

import com.zeus.core.proxy.RequestProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The server paths of the SDK's requests, resolved against the server address of the settings.
 */
public class UrlConfig {
    /**
     * Filled once when the class loads and only read after that.
     */
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("es_upload_log", "api/oied/logger");
        PATHS.put("stats_report", "api/stats/report");
        PATHS.put("launch_report", "api/launch/report");
        PATHS.put("level_report", "api/level/report");
        PATHS.put("conversion_report", "api/conversion/report");
        PATHS.put("event_upload", "api/event/upload");
        PATHS.put("switch_list", "api/switch/list");
        PATHS.put("remote_config", "api/config/list");
        PATHS.put("user_login", "api/user/login");
        PATHS.put("user_portrait", "api/user/portrait");
        PATHS.put("user_certification", "api/user/certification");
        PATHS.put("cdkey_use", "api/cdkey/use");
        PATHS.put("cash_out", "api/cashout/apply");
        PATHS.put("cash_out_history", "api/cashout/history");
        PATHS.put("cash_out_order", "api/cashout/order");
        PATHS.put("version_check", "api/version/check");
        PATHS.put("game_message", "api/game/message");
        PATHS.put("pay_order_upload", "api/pay/order/upload");
        PATHS.put("upload_info", "api/game/info/upload");
    }

    public static String getUrl(String key) {
        // An unknown key gives a null path, which fixUrl returns unchanged as null.
        return RequestProxy.fixUrl(PATHS.get(key));
    }
}
