/*
 * Extracts a user's age from a certification response. onSuccess passes the raw String body to
 * handleResponse, which parses the outer object and then parses its data field as a second JSON
 * object holding isok and age. Only a true success flag, non-empty data, a true isok and a
 * non-negative age lead to onSuccess, with the age as an int. Other outcomes go to onFailed with
 * -2, or with -1 when parsing throws.
 */
package com.zeus.core.response;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * Analyze the response content, and returns the user age to the 
 * {@linkplain com.zeus.core.callback.Callback callback}.
 *
 * <p>
 * <b>Callback:</b><br/>
 * <i>success</i> : {age}<br/>
 * <i>failed</i> : call 
 * {@linkplain com.zeus.core.callback.Callback#onFailed(int, String)}.
 * </p> 
 */
final class CertificationCallback implements RequestCallback {
	
	final Callback delegate;
	
	CertificationCallback(Callback callback) {
		this.delegate = callback;
	}

	public void handleResponse(String response) {
		try {
			if (response != null) {
				JSONObject jsonObject = JSON.parseObject(response);
				Boolean success  = jsonObject.getBoolean("success");
				String msg = jsonObject.getString("message");
				String data = jsonObject.getString("data");
				if (success != null && success) {	
					if (!TextUtils.isEmpty(data)) {
						JSONObject certification = JSON.parseObject(data);
						// A missing isok reads as false and a missing age reads as 0. So a body
						// with isok true and no age passes as age 0.
						boolean isok = certification.getBooleanValue("isok");
						int age = certification.getIntValue("age");
						if (isok && age >= 0) {
							if (delegate != null) {
								delegate.onSuccess(age);
							}
						}  else if (delegate != null) {
							delegate.onFailed(-2, "certification failed");
						}
					} else if (delegate != null) {
						delegate.onFailed(-2, "data is null");
					}
				} else if (delegate != null) {
					delegate.onFailed(-2, msg);
				}
			} else if (delegate != null) {
				delegate.onFailed(-2, "response is null.");
			}
		} catch (Exception e) {
			LogUtils.e(RequestManager.TAG, "JSONException", e);
			if (delegate != null) {
				// The exception's text is not passed on, and the caller only sees a fixed message.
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
		handleResponse((String)obj);
	}

}
