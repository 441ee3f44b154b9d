package com.zeus.core.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * Get the response message content with the field <code>data</code> , and return as {@code String} type.
 *
 * <p><b>failed:</b><br/>
 * If the <code>data</code> field is <code>null</code>, or empty,<br/>
 * assembled error message ,and returns to {@linkplain com.zeus.core.callback.Callback callback}.
 * </p>
 */
final class DataStringCallback implements RequestCallback {
	
	final RequestCallback delegate;
	
	DataStringCallback(RequestCallback callback) {
		this.delegate = callback;
	}

	public void handleResponse(String response) {
		try {
			if (response != null) {
				JSONObject jsonObject = JSON.parseObject(response);
				Boolean success = jsonObject.getBoolean("success");
				String msg = jsonObject.getString("message");
				if (success != null && success) {
					String data = jsonObject.getString("data");
					// TextUtils.isEmpty rejects both null and "", so a successful response with an
					// empty "data" is still reported as a failure.
					if (!TextUtils.isEmpty(data)) {
						if (delegate != null) {
							delegate.onSuccess(data);
						}
					} else if (delegate != null) {
						delegate.onFailed(-2, "data is null.");
					}
				} else if (delegate != null) {
					// A server rejection passes the server's own "message", which may be null.
					delegate.onFailed(-2, msg);
				}
			} else if (delegate != null) {
				// Null body, empty data and rejection all share -2; only a parse exception uses
				// -1.
				delegate.onFailed(-2, "response is null.");
			}
		} catch (Exception e) {
			LogUtils.e(RequestManager.TAG, "JSONException", e);
			if (delegate != null) {
				// The exception message is not forwarded, so the callback only ever sees "data
				// error.".
				delegate.onFailed(-1, "data error.");					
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
		// Expects the raw String body.
		handleResponse((String)obj);
	}

}
