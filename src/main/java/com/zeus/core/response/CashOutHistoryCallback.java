/*
 * Handles the response to a cash-out history query. The raw String body reaches handleResponse
 * through onSuccess and is logged and parsed. Only a code of 1 with a non-empty data field is
 * passed to the wrapped callback's onSuccess. Every other outcome, including a null body or a
 * parse error, goes to its onFailed.
 */
package com.zeus.core.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 查询现金兑换记录回调
 */
final class CashOutHistoryCallback implements RequestCallback {

    final RequestCallback delegate;

    CashOutHistoryCallback(RequestCallback callback) {
        this.delegate = callback;
    }

    public void handleResponse(String result) {
        try {
            if (result != null) {
                LogUtils.d(RequestManager.TAG, "[query cash out history response] " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("msg");
                if (code == 1) {
                    String data = jsonObject.getString("data");
                    // An empty or absent data field is treated as failure even when code is 1.
                    if (!TextUtils.isEmpty(data)) {
                        if (delegate != null) {
                            delegate.onSuccess(data);
                        }
                    } else if (delegate != null) {
                        // The server's own code is passed on here. It is 1 for missing data and
                        // the received code for a rejection, so callers can tell both apart from
                        // the local -3.
                        delegate.onFailed(code, "data is null");
                    }
                } else if (delegate != null) {
                    delegate.onFailed(code, msg);
                }
            } else if (delegate != null) {
                delegate.onFailed(-3, "response is null.");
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
