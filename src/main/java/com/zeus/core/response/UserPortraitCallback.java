/*
 * Delivers a user portrait payload as a parsed object. onSuccess passes the raw String body to
 * handleResponse, which logs and parses it. When the success flag is true, it hands the data field
 * to the wrapped callback as a JSONObject rather than a string.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 用户头像数据回调
 *
 * <p>
 * Convert the response result (type {@code String}) into {@code JSONObject}.<br/>
 * return to callback {@link com.zeus.core.callback.Callback}
 * </p> 
 * 
 * @see #handleResponse(String)
 */
final class UserPortraitCallback implements RequestCallback {

	final Callback delegate;
	
	UserPortraitCallback(Callback callback) {
		this.delegate = callback;
	}
	
	public void handleResponse(String result) {
		try {
			if (result != null) {
				LogUtils.d(RequestManager.TAG, "[load user portrait result] " + result);
				JSONObject jsonObject = JSON.parseObject(result);
				Boolean isOk = jsonObject.getBoolean("success");
				if (isOk != null && isOk) {
					JSONObject data = jsonObject.getJSONObject("data");
					// A missing data field fails with -3. A false or missing success flag fails
					// with -2 and a fixed message, and any server text is dropped.
					if (data != null) {
						if (delegate != null) {
							delegate.onSuccess(data);
						}
					} else if (delegate != null) {
						delegate.onFailed(-3, "data is null.");
						
					}
				} else if (delegate != null) { 
					delegate.onFailed(-2, "request failed.");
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
		handleResponse((String)obj);
	}

}
