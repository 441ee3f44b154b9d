package com.zeus.core.internal.config;

import com.zeus.core.proxy.RequestProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The server paths of the SDK's requests, resolved against the server address of the settings.
 */
public class UrlConfig {
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("es_upload_log", "api/oied/logger");
        PATHS.put("stats_report", "api/stats/report");
        PATHS.put("launch_report", "api/launch/report");
        PATHS.put("level_report", "api/level/report");
        PATHS.put("conversion_report", "api/conversion/report");
        PATHS.put("event_upload", "api/event/upload");
    }

    public static String getUrl(String key) {
        return RequestProxy.fixUrl(PATHS.get(key));
    }
}
