/*
 * A lazily created singleton that posts one request per level event to the level_report URL
 * through RequestProxy. The three public methods differ only in the event label, and startLevel
 * also adds a pageName. send fills in the shared keys and logs the reply or failure. No state is
 * kept, so init and release do nothing and the methods can be called in any order.
 */
package com.zeus.analytics.level.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

/**
 * Reports level start, finish and end (failed or given up) to the level path.
 */
public class LevelEventReporter {
    private static final String TAG = "LevelEventReporter";
    private static LevelEventReporter instance;

    private LevelEventReporter() {
    }

    public static synchronized LevelEventReporter getInstance() {
        if (instance == null) {
            instance = new LevelEventReporter();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void release() {
    }

    /**
     * Only start carries a page name; finish and end send an empty body to send.
     */
    public void startLevel(String levelName, String pageName) {
        JSONObject body = new JSONObject();
        body.put("pageName", pageName);
        send("start", levelName, body);
    }

    public void finishLevel(String levelName) {
        send("finish", levelName, new JSONObject());
    }

    public void endLevel(String levelName) {
        send("end", levelName, new JSONObject());
    }

    /**
     * Mutates the given body in place. Keys put here overwrite same-named keys a caller put first,
     * so startLevel's pageName survives, but a caller-set "level" or "time" would be replaced. The
     * time is taken at send time, not when the level event happened.
     */
    private void send(String event, String levelName, JSONObject body) {
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        body.put("event", event);
        body.put("level", levelName);
        body.put("time", DateUtils.getStandardTime());
        RequestProxy.sendPostRequest(UrlConfig.getUrl("level_report"), body.toJSONString(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "[level report] " + result);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[level report failed] code=" + code + ",msg=" + msg);
            }
        });
    }
}
