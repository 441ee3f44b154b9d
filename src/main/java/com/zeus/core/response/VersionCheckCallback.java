/*
 * Handles the response to a version update check. onSuccess passes the raw String body to
 * handleResponse, which logs and parses it. It forwards the data field to the wrapped callback
 * only when code is 1 and data is non-empty. Rejections and empty data fail with -2, and a null
 * body or a parse error fails with -3 and the exception text.
 */
package com.zeus.core.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 检查更新回调
 */
final class VersionCheckCallback implements RequestCallback {

    final RequestCallback delegate;

    VersionCheckCallback(RequestCallback callback) {
        this.delegate = callback;
    }

    public void handleResponse(String result) {
        try {
            int code = -2;
            String msg;
            if (result != null) {
                LogUtils.d(RequestManager.TAG, "[check version update response] " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                // An absent code reads as 0, so such a body is rejected with the msg field, which
                // may itself be null.
                code = jsonObject.getIntValue("code");
                msg = jsonObject.getString("msg");
                if (code == 1) {
                    String data = jsonObject.getString("data");
                    // data is taken as text, so an object value reaches the caller as JSON to be
                    // parsed there.
                    if (!TextUtils.isEmpty(data)) {
                        if (delegate != null) {
                            delegate.onSuccess(data);
                        }
                    } else if (delegate != null) {
                        delegate.onFailed(-2, "data is null");
                    }
                } else if (delegate != null) {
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
