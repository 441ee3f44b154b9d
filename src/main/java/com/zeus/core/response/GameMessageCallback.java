/*
 * Handles the response to a game announcement request. onSuccess passes the raw String body to
 * handleResponse, which logs and parses it and forwards the data field to the wrapped callback
 * when code is 1. Rejections and unusable data fail with -2, and a null body or a parse error
 * fails with -3.
 */
package com.zeus.core.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 加载游戏公告回调
 */
final class GameMessageCallback implements RequestCallback {

    final RequestCallback delegate;

    GameMessageCallback(RequestCallback callback) {
        this.delegate = callback;
    }

    public void handleResponse(String result) {
        try {
            int code = -2;
            String msg;
            if (result != null) {
                LogUtils.d(RequestManager.TAG, "[load game message response] " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                code = jsonObject.getIntValue("code");
                msg = jsonObject.getString("msg");
                if (code == 1) {
                    String data = jsonObject.getString("data");
                    // Data must be longer than 10 characters, so shorter values count as missing.
                    // For example, a data value of "[]" (2 characters) fails with "data is null"
                    // even though code is 1.
                    if (!TextUtils.isEmpty(data) && data.length() > 10) {
                        if (delegate != null) {
                            delegate.onSuccess(data);
                        }
                    } else if (delegate != null) {
                        delegate.onFailed(-2, "data is null");
                    }
                } else if (delegate != null) {
                    // msg may be null when the body has no msg field.
                    delegate.onFailed(-2, msg);
                }
            } else if (delegate != null) {
                msg = "response is null.";
                delegate.onFailed(-3, msg);
            }
        } catch (Exception e) {
            LogUtils.e(RequestManager.TAG, "JSONException", e);
            if (delegate != null) {
                delegate.onFailed(-3, e.getMessage());
            }
        }
    }

    @Override
    public void onFailed(int error, String msg) {
        if (delegate != null) {
            delegate.onFailed(error, msg);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        handleResponse((String) obj);
    }

}
