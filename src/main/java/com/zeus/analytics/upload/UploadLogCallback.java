/*
 * Handles the outcome of one upload posted by UploadTask and updates that uploader's state. A
 * success response is parsed, and when its "code" is 0 all five batches captured at post time are
 * deleted from the LogStore. A failure increments the uploader's failCount.
 */
package com.zeus.analytics.upload;

import android.text.TextUtils;

import com.zeus.analytics.es.impl.db.entity.LogEntry;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UploadLogCallback implements RequestCallback {
    final LogUploader.UploadTask owner;
    final List<LogEntry> loginLogs;
    final List<LogEntry> iapLogs;
    final List<LogEntry> iaaLogs;
    final List<LogEntry> roundLogs;
    final List<LogEntry> propsLogs;

    UploadLogCallback(LogUploader.UploadTask owner, List<LogEntry> loginLogs, List<LogEntry> iapLogs, List<LogEntry> iaaLogs, List<LogEntry> roundLogs, List<LogEntry> propsLogs) {
        this.owner = owner;
        this.loginLogs = loginLogs;
        this.iapLogs = iapLogs;
        this.iaaLogs = iaaLogs;
        this.roundLogs = roundLogs;
        this.propsLogs = propsLogs;
    }

    public void handleUploadResult(String responseString) {
        // Any delivered response resets the failure counter, even when the code is non-zero or the
        // body cannot be parsed.
        owner.uploader.failCount = 0;
        LogUtils.d(LogUploader.TAG, "[es analytics upload log result] " + responseString);
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject respJson = new JSONObject(responseString);
                // getInt and getString throw JSONException when the key is missing. That exception
                // is caught, so a response without "code" or "msg" deletes nothing, even if the
                // code would have been 0.
                int code = respJson.getInt("code");
                respJson.getString("msg");
                if (code == 0) {
                    owner.uploader.logStore.delete(loginLogs);
                    owner.uploader.logStore.delete(iapLogs);
                    owner.uploader.logStore.delete(iaaLogs);
                    owner.uploader.logStore.delete(roundLogs);
                    owner.uploader.logStore.delete(propsLogs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The result is expected to be the response String. Any other type throws
        // ClassCastException.
        handleUploadResult((String) result);
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        owner.uploader.failCount++;
        LogUtils.d(LogUploader.TAG, "[es analytics upload log failed] code=" + errCode + ",msg=" + errMsg);
    }
}
