package com.zeus.analytics.gdt.api.plugin;

import android.content.Context;

import com.zeus.analytics.api.entity.AnalyticsParams;

import java.util.Map;

/**
 * The GDT action plug-in of slot 8, which reports user actions to the GDT ad platform.
 */
public interface IGdtActionAnalytics {

    void init(Context context, AnalyticsParams params);

    String getAnalyticsChannel();

    void onLogin(String method, boolean success);

    void onPurchase(String type, String name, String id, int num, String channel, String currency, int value, boolean success);

    void event(String name);

    void event(String name, Map<String, String> params);

    void destroy();
}
