/*
 * Forwards the message text of a response that carries a success flag. onSuccess passes the raw
 * String body to handleResponse, which parses it and hands the message field to the wrapped
 * callback. The flag decides whether it goes to onSuccess or onFailed.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 简化消息回调<br/>
 * The callback handler of server's simple message (type {@code String}).
 *
 * <p>
 * <b>Callback: </b><br/>
 * <i>success </i> : return {@code String} message directly.</p>
 */
final class MessageCallback implements RequestCallback {

	final RequestCallback delegate;
	
	MessageCallback(RequestCallback callback) {
		this.delegate = callback;
	}
	
	public void handleResponse(String result) {		
		try {
			if (result != null) {
				JSONObject jsonObject = JSON.parseObject(result);
				Boolean success = jsonObject.getBoolean("success");
				String msg = jsonObject.getString("message");
				// A missing success field reads as null and is treated as failure with -2. A null
				// body or a parse error gives -3 with no exception detail.
				if (success != null && success) {	
					if (delegate != null) {
						delegate.onSuccess(msg);
					}
				} else if (delegate != null) {
					delegate.onFailed(-2, msg);					
				}
			} else if (delegate != null) {
				delegate.onFailed(-3, "response is null.");
			}
		} catch (Exception e) {
			LogUtils.e(RequestManager.TAG, "JSONException", e);
			if (delegate != null) {
				delegate.onFailed(-3, "data error.");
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
