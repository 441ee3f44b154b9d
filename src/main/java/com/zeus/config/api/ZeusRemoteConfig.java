package com.zeus.config.api;

import com.alibaba.fastjson.JSONObject;

/**
 * The remote config values that the server sends at SDK init.
 */
public class ZeusRemoteConfig {
    private static ZeusRemoteConfig instance;
    /**
     * Starts empty so that getString answers "" before the server's reply. ZeusPlatform never
     * passes null to setValues.
     */
    private JSONObject values = new JSONObject();

    public static synchronized ZeusRemoteConfig getInstance() {
        if (instance == null) {
            instance = new ZeusRemoteConfig();
        }
        return instance;
    }

    /**
     * Filled by ZeusPlatform's init.
     */
    public void setValues(JSONObject values) {
        this.values = values;
    }

    /**
     * "" when the server did not set the key.
     */
    public String getString(String key) {
        // fastjson returns a number or boolean value as its text, so 3 comes back as "3".
        String value = values.getString(key);
        return value == null ? "" : value;
    }
}
