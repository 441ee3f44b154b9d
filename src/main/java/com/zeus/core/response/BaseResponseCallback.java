/*
 * Unwraps a server response that carries a success flag. onSuccess receives the raw body as a
 * String and hands it to handleResponse, which parses it and forwards either the data field or a
 * failure to the wrapped callback. Transport errors bypass parsing and go straight through
 * onFailed.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 基础回调处理
 *
 * <p class="note">
 * when the response is valid, <br/>
 * return {@code String} data field ("data") directly.
 * </p>
 */
final class BaseResponseCallback implements RequestCallback {

	final RequestCallback delegate;
	
	BaseResponseCallback(RequestCallback callback) {
		this.delegate = callback;
	}
	
	public void handleResponse(String result) {
		if (result != null) {
			try {
				JSONObject jsonObject = JSON.parseObject(result);
				Boolean success = jsonObject.getBoolean("success");
				// A missing success field reads as null, which counts as failure. On success the
				// data field is forwarded as text, and it may be null.
				if (success != null && success) {	
					String data = jsonObject.getString("data");
					if (delegate != null) {
						delegate.onSuccess(data);
					}
				} else if (delegate != null) {
					String msg = jsonObject.getString("message");
					delegate.onFailed(-3, msg);				
				}
			} catch (Exception e) {
				if (delegate != null) {
					delegate.onFailed(-3, e.getMessage());
				}
				LogUtils.e(RequestManager.TAG, "JSONException", e);
			}
		} else if (delegate != null) {
			delegate.onFailed(-2, "response is null.");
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
		handleResponse((String)obj);
	}

}
