/*
 * A lazily created singleton that turns each pay event into a fastjson body and posts it to the
 * stats_report URL. Before sending, it adds the account's lifetime pay count and amount, but only
 * when a LogStore is set and returns an account; it then adds the app key. init supplies the store
 * and release clears it; without a store the body still goes out, just without the two totals.
 * Replies are only logged.
 */
package com.zeus.analytics.stats.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.dispatch.db.LogStore;
import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.dispatch.store.local.LocalStore;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;

/**
 * Reports pay events with the account's lifetime pay count and amount to the stats path.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";
    private static StatsReporter instance;
    private LogStore database;

    private StatsReporter() {
    }

    public static synchronized StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    /**
     * Only the database is kept; the context and LocalStore arguments are ignored.
     */
    public void init(Context context, LocalStore store, LogStore database) {
        this.database = database;
    }

    public void release() {
        database = null;
    }

    public void onPayEvent(PayEvent event) {
        JSONObject body = (JSONObject) JSON.toJSON(event);
        // The null check lets onPayEvent run before init or after release; the event is still
        // reported, only without payTimes and payAmount.
        AccountInfo account = database == null ? null : database.getAccount();
        if (account != null) {
            body.put("payTimes", account.getPayTimes());
            body.put("payAmount", account.getPayAmount());
        }
        // Put after the bean's fields, so it takes precedence over any appKey key already in the
        // body.
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        RequestProxy.sendPostRequest(UrlConfig.getUrl("stats_report"), body.toJSONString(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "[stats report] " + result);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[stats report failed] code=" + code + ",msg=" + msg);
            }
        });
    }
}
