/*
 * Reports the outcome of redeeming a cd key. onSuccess passes the raw String body to
 * handleResponse, which parses the success flag and the message and logs both. A false flag, an
 * empty message, a parse error and a null body all reach the wrapped callback as code 1102.
 */
package com.zeus.core.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * cd key兑换请求返回值，返回{@link com.zeus.core.callback.Callback}
 */
final class CdKeyCallback implements RequestCallback {

    final RequestCallback delegate;

    CdKeyCallback(RequestCallback callback) {
        this.delegate = callback;
    }

    public void handleResponse(String result) {
        if (result != null) {
            try {
                JSONObject json = JSON.parseObject(result);
                Boolean isOk = json.getBoolean("success");
                String msg = json.getString("message");
                LogUtils.i(RequestManager.TAG, "[use cd key result] result=" + isOk + " ,msg=" + msg);
                if (delegate != null) {
                    // Success needs both a true flag and a non-empty message. The caller receives
                    // the message itself, not a data field.
                    if (isOk && !TextUtils.isEmpty(msg)) {
                        delegate.onSuccess(msg);
                    } else {
                        delegate.onFailed(1102, msg);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(RequestManager.TAG, "[use cd key exception]" + e.getMessage());
                if (delegate != null) {
                    // The exception text is prefixed so the caller's message shows where the
                    // failure came from.
                    delegate.onFailed(1102, "[use cd key exception]" + e.getMessage());
                }
            }
        } else if (delegate != null) {
            delegate.onFailed(1102, "response is null.");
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
