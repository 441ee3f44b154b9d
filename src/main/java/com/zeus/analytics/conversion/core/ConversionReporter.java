/*
 * Sends each pay event to the server as JSON through the SDK's request proxy. The event bean is
 * turned into a fastjson object, the SDK app key is added under "appKey", and the text is posted
 * to the URL configured under "conversion_report". The reply or the failure code is only written
 * to the log.
 */
package com.zeus.analytics.conversion.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;

/**
 * Reports pay events to the conversion path.
 */
public class ConversionReporter {
    private static final String TAG = "ConversionReporter";
    /**
     * Lazily created by the synchronized getInstance, so every caller shares one reporter.
     */
    private static ConversionReporter instance;

    private ConversionReporter() {
    }

    public static synchronized ConversionReporter getInstance() {
        if (instance == null) {
            instance = new ConversionReporter();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void release() {
    }

    public void onPayEvent(PayEvent event) {
        // fastjson turns the bean's getters into keys; the cast holds only when the event converts
        // to a JSON object.
        JSONObject body = (JSONObject) JSON.toJSON(event);
        // Added after conversion, so it overwrites any "appKey" value the event itself produced.
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        RequestProxy.sendPostRequest(UrlConfig.getUrl("conversion_report"), body.toJSONString(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "[conversion report] " + result);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[conversion report failed] code=" + code + ",msg=" + msg);
            }
        });
    }
}
