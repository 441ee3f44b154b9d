package com.zeus.stub.gdt;

import android.content.Context;
import android.util.Log;

import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.gdt.api.plugin.IGdtActionAnalytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GDT action SDK plug-in (Tencent's user-action reporting for ads), loaded into
 * slot 8 from the settings. It logs each call and keeps it as text, e.g. "login:zeus,true", in
 * getEvents(), so a run can read what reached GDT.
 */
public class GdtActionPlugin implements IGdtActionAnalytics {
    private static final String TAG = "GdtActionPlugin";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AnalyticsParams params;

    public List<String> getEvents() {
        return events;
    }

    private void keep(String event) {
        Log.d(TAG, "[gdt] " + event);
        events.add(event);
    }

    @Override
    public void init(Context context, AnalyticsParams params) {
        this.params = params;
        keep("init:" + params.getString("userActionSetId"));
    }

    @Override
    public String getAnalyticsChannel() {
        return "gdt:" + params.getString("userActionSetId");
    }

    @Override
    public void onLogin(String method, boolean success) {
        keep("login:" + method + "," + success);
    }

    @Override
    public void onPurchase(String type, String name, String id, int num, String channel, String currency, int value, boolean success) {
        keep("purchase:" + type + "," + name + "," + id + "," + num + "," + channel + "," + currency + "," + value + "," + success);
    }

    @Override
    public void event(String name) {
        keep("event:" + name);
    }

    @Override
    public void event(String name, Map<String, String> params) {
        keep("event:" + name + params);
    }

    @Override
    public void destroy() {
        keep("destroy");
    }
}
