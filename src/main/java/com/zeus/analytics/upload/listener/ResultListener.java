/*
 * Adapts a Volley Response.Listener to a RequestCallback. A non-empty String response goes to
 * onSuccess. A null or empty response becomes onFailed(-1). An exception thrown by onSuccess
 * itself is turned into onFailed(-2) with its message. A null callback is skipped in every case.
 */
package com.zeus.analytics.upload.listener;

import android.text.TextUtils;

import com.android.volley.Response;
import com.zeus.core.callback.RequestCallback;

class ResultListener implements Response.Listener {
    final LogRequest owner;
    final RequestCallback callback;

    ResultListener(LogRequest owner, RequestCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onFailed(-2, "request failed:" + e.getMessage());
                }
            }
        } else {
            if (null != callback) {
                callback.onFailed(-1, "response is null.");
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }
}
