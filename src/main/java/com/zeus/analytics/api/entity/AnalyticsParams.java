package com.zeus.analytics.api.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Named text parameters handed to an analytics plug-in.
 */
public class AnalyticsParams {
    /**
     * A repeated key replaces the earlier value.
     */
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * null when the parameter is not set.
     */
    public String getString(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        // Prints the map's entries, so values show up in logs.
        return "AnalyticsParams" + params;
    }
}
