/*
 * Keeps longs and strings in the SharedPreferences file "zeus_cache" through one lazily made
 * instance, so ZeusSDK must hold a context before any call.
 */
package com.zeus.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.ZeusSDK;

/**
 * Key/value cache kept across starts.
 */
public class ZeusCache {
    private static ZeusCache instance;

    public static synchronized ZeusCache getInstance() {
        if (instance == null) {
            instance = new ZeusCache();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on each call rather than held, so the cache follows the context ZeusSDK holds.
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_cache", Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key is not stored.
     */
    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    /**
     * null when the key is not stored.
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void saveLong(String key, long value) {
        // apply makes the value readable at once and writes it to disk in the background.
        prefs().edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
