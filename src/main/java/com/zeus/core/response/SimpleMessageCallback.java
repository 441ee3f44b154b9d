package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * <ul>
 * <li><b>#1 message callback&#65306;</b>
 * {@code isOk = response.success ? true : false;<br/>
 *        message= response.message;}<br/>
 * return to callback {@link com.zeus.core.callback.Callback}
 * </li>
 * </ul>
 * 
 * <p>
 * <i>failed:</i> <br/>
 * 1)In response callback, the <code>success</code> is <code>false</code><br/>
 * 2)catch an exception while parsing
 * </p>
 */
final class SimpleMessageCallback implements RequestCallback {

	final RequestCallback delegate;
	
	SimpleMessageCallback(RequestCallback callback)  {
		this.delegate = callback;
	}
	
	public void handleResponse(String result) {
		try {
			if (result != null) {
				JSONObject jsonObject = JSON.parseObject(result);
				// A missing "success" is treated as false.
				Boolean isOk = jsonObject.getBoolean("success");
				String message = jsonObject.getString("message");
				// Success passes "message" as the result, even when it is null or empty.
				if (isOk != null && isOk) {					
					if (delegate != null) {
						delegate.onSuccess(message);
					}
				} else if (delegate != null) {
					delegate.onFailed(-2, message);
				}
			} else if (delegate != null) {
				// Both the null body and the rejection use -2, and a parse failure uses -1.
				delegate.onFailed(-2, "response is null.");
			}
		} catch (Exception e) {
			LogUtils.e(RequestManager.TAG, "JSONException", e);
			if (delegate != null) {
				// The exception message is not forwarded.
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
		// The cast requires a String body.
		handleResponse((String)obj);
	}

}
