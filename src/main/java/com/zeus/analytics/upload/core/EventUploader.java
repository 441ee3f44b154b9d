/*
 * A stateless, lazily created singleton that builds one fastjson body per event and posts it to
 * the event_upload URL through RequestProxy. Pay events are flattened from the bean's getters and
 * tagged with type "pay". Other events carry type, name, data and value. send adds the app key and
 * a timestamp last, so those override any same-named key, and it only logs the reply.
 */
package com.zeus.analytics.upload.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

/**
 * Uploads pay events and the game's custom, tracked, count, tag and simple events to the event
 * path.
 */
public class EventUploader {
    private static final String TAG = "EventUploader";
    private static EventUploader instance;

    private EventUploader() {
    }

    public static synchronized EventUploader getInstance() {
        if (instance == null) {
            instance = new EventUploader();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void release() {
    }

    public void onPayEvent(PayEvent event) {
        // Keys come from PayEvent's getters, e.g. payEvent, orderId and price, so the type key
        // added next does not clash with them.
        JSONObject body = (JSONObject) JSON.toJSON(event);
        body.put("type", "pay");
        send(body);
    }

    /**
     * type is "custom", "tracked", "count", "tag" or "simple"; name, data and value as the event
     * has them.
     */
    public void onEvent(String type, String name, Map<String, ?> data, int value) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("name", name);
        // The map is stored as it is and becomes a nested object when the body is turned into
        // text. A null data is kept in the map but dropped from the text, since fastjson leaves
        // out null values by default.
        body.put("data", data);
        // A primitive, so it is always sent, even as 0.
        body.put("value", value);
        send(body);
    }

    private void send(JSONObject body) {
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        body.put("time", DateUtils.getStandardTime());
        RequestProxy.sendPostRequest(UrlConfig.getUrl("event_upload"), body.toJSONString(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "[event upload] " + result);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[event upload failed] code=" + code + ",msg=" + msg);
            }
        });
    }
}
