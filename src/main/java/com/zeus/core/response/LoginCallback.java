package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.user.model.UserLoginInfo;
import com.zeus.core.utils.LogUtils;

/**
 * the response callback of the login request
 * <p>
 * analyze the response JSON data , and returns to the
 * {@linkplain com.zeus.core.callback.Callback callback}
 * </p>
 */
final class LoginCallback implements RequestCallback {
	
	final Callback delegate;
	
	LoginCallback(Callback callback) {
		this.delegate = callback;
	}

	public void handleResponse(String response) {
		if (response != null) {
			try {
				JSONObject jsonObject = JSON.parseObject(response);
				Boolean isSuccess = jsonObject.getBoolean("success");
				// Only the outcome is logged: the response holds the user's sign-in data.
				LogUtils.d(RequestManager.TAG, "[login response] success=" + isSuccess);
				if (isSuccess != null && isSuccess) {
					// parse json data
					UserLoginInfo userData = UserLoginInfo.parse(jsonObject.getJSONObject("data"));
					if (delegate != null) {
						delegate.onSuccess(userData);
					}
				} else {
					String msg = jsonObject.getString("message");
					LogUtils.e(RequestManager.TAG, "[login failed] " + msg);
					if (delegate != null) {
						// Server rejection and a null body use 205, while parse errors use 202;
						// these codes differ from the small negative codes the other callbacks
						// use.
						delegate.onFailed(205, msg);
					}
				}
			} catch (Exception e) {
				if (delegate != null) {
					// Unlike the other handlers, this exception is not logged.
					delegate.onFailed(202, e.getMessage());
				}
			}
		} else if (delegate != null) {
			delegate.onFailed(205, "response is null.");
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
		// Expects a String body.
		handleResponse((String) obj);
	}

}
