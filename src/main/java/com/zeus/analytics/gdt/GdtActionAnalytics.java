/*
 * Sends login, payment and custom analytics events to a plugin that PluginManager supplies under
 * id 8 as an IGdtActionAnalytics, through one lazily created shared instance. init loads
 * GdtParams, checks that the current channel is allowed by "PublishChannelList", then fetches and
 * initializes the plugin. The track methods only forward when a plugin is held and otherwise log a
 * warning. destroy tears down the plugin and clears the initialized flag so that init can run
 * again.
 */
package com.zeus.analytics.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.action.gdt.config.GdtParams;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.gdt.api.plugin.IGdtActionAnalytics;
import com.zeus.core.ZeusSDK;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

public class GdtActionAnalytics {
    private static final String TAG = "com.zeus.analytics.f.a.a";
    private static final Object lock = new Object();
    private static GdtActionAnalytics instance;

    private GdtActionAnalytics() {
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from creating two instances.
     */
    public static GdtActionAnalytics getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new GdtActionAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * Set true only after the plugin initializes, so an init that returns early (null params,
     * excluded channel, no plugin) can be retried by a later call.
     */
    private boolean initialized;
    private IGdtActionAnalytics gdtPlugin;

    public void destroy() {
        if (null != gdtPlugin) {
            gdtPlugin.destroy();
        }
        // A later init loads the plugin again.
        initialized = false;
    }

    public void init(Context context) {
        LogUtils.d(TAG, "[zeus gdt action analytics init] ");
        if (!initialized) {
            GdtParams.init(context);
            AnalyticsParams analyticsParams = GdtParams.getParams();
            if (null != analyticsParams) {
                String channelName = ZeusSDK.getInstance().getChannelName();
                //只允许在特定渠道中开关gdt
                String channelList = analyticsParams.getString("PublishChannelList");
                // An empty or missing list allows every channel. Otherwise the match is plain
                // substring containment: with the list "huawei,oppo", the channel "oppo" passes,
                // and so would "opp".
                if (!TextUtils.isEmpty(channelList) && !channelList.contains(channelName)) {
                    LogUtils.w(TAG, "[zeus gdt action analytics init failed] current channel close gdt action.");
                    return;
                }

                // The returned plugin is cast directly, so a plugin registered under this id with
                // another type throws ClassCastException here.
                gdtPlugin = (IGdtActionAnalytics) PluginManager.getInstance().getPlugin(8);
                if (null != gdtPlugin) {
                    gdtPlugin.init(context, analyticsParams);
                    LogUtils.d(TAG, "[zeus gdt action analytics init finish] " + gdtPlugin.getAnalyticsChannel());
                    initialized = true;
                } else {
                    LogUtils.w(TAG, "[zeus gdt action analytics init failed] gdt action plugin init failed.");
                }
            } else {
                LogUtils.w(TAG, "[zeus gdt action analytics init failed] params is null.");
            }
        }
    }

    /**
     * Only LOGIN_SUCCESS is forwarded, with the fixed account type "zeus" and success true. Unlike
     * trackPay, a null eventInfo is not guarded.
     */
    public void trackLogin(LoginEventInfo eventInfo) {
        if (eventInfo.getLoginEvent() == LoginEventInfo.LoginEvent.LOGIN_SUCCESS) {
            if (null != gdtPlugin) {
                gdtPlugin.onLogin("zeus", true);
            } else {
                LogUtils.w(TAG, "[zeus gdt analytics failed] gdt plugin is null.");
            }
        }
    }

    /**
     * Null events are ignored, and only CHANNEL_SUCCESS payments are reported, always in currency
     * "CNY" and marked successful.
     */
    public void trackPay(PayEvent payEvent) {
        if (null != payEvent) {
            if (payEvent.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS) {
                if (null != gdtPlugin) {
                    gdtPlugin.onPurchase(payEvent.getProductCategory(), payEvent.getProductName(), payEvent.getProductId(),
                            payEvent.getBuyNum(), payEvent.getPayPlatform(), "CNY", payEvent.getPrice(), true);
                } else {
                    LogUtils.w(TAG, "[zeus gdt analytics failed] gdt plugin is null.");
                }
            }
        }
    }

    public void trackEvent(String event) {
        if (null != gdtPlugin) {
            gdtPlugin.event(event);
        } else {
            LogUtils.w(TAG, "[zeus gdt analytics failed] gdt plugin is null.");
        }
    }

    public void trackEventWithParams(String event, Map<String, String> params) {
        if (null != gdtPlugin) {
            gdtPlugin.event(event, params);
        } else {
            LogUtils.w(TAG, "[zeus gdt analytics failed] gdt plugin is null.");
        }
    }
}
