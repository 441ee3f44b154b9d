package com.zeus.analytics.action.gdt.config;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.core.ZeusSDK;

/**
 * The GDT action parameters, from the "gdt" object of the SDK settings.
 */
public class GdtParams {
    private static AnalyticsParams params;

    public static void init(Context context) {
        // Without a "gdt" object, params is left as it was: null on the first call, or the earlier
        // result on a later one.
        JSONObject gdt = ZeusSDK.getInstance().getSettings().getJSONObject("gdt");
        if (gdt != null) {
            // Each successful init builds a new object, so keys dropped from the settings do not
            // linger.
            params = new AnalyticsParams();
            for (String key : gdt.keySet()) {
                // fastjson's getString turns a non-text value into its text form.
                params.put(key, gdt.getString(key));
            }
        }
    }

    /**
     * null until init has found the "gdt" settings.
     */
    public static AnalyticsParams getParams() {
        return params;
    }
}
