/*
 * Checks the result of uploading pay order information. onSuccess passes the raw String body to
 * handleResponse, which logs it and tests its code field.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

final class PayOrderUploadCallback implements RequestCallback {
	
	final RequestCallback delegate;
	
	PayOrderUploadCallback(RequestCallback callback) {
		this.delegate = callback;
	}

	public void handleResponse(String result) {
		try {
			if (result != null) {
				LogUtils.d(RequestManager.TAG, "[upload pay order info result] " + result);
				if (JSON.parseObject(result).getIntValue("code") == 1) {
					if (delegate != null) {
						// On code 1 the whole raw body, not a data field, is handed to the caller.
						// Any other code fails with a fixed message, and the server's msg is
						// dropped.
						delegate.onSuccess(result);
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
