/*
 * Turns the body of a cash-out request into a result for the wrapped callback. onSuccess passes
 * the raw String to handleResponse, which logs it, parses it and checks an integer code field. It
 * forwards the data field on success and the msg field otherwise.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * 现金兑换请求返回值，返回{@link com.zeus.core.callback.Callback}
 */
final class CashOutCallback implements RequestCallback {

	final RequestCallback delegate;
	
	CashOutCallback(RequestCallback callback) {
		this.delegate = callback;
	}

	public void handleResponse(String result) {
		try {
            if (result != null) {
                LogUtils.d(RequestManager.TAG, "[cash out response] " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                // getIntValue yields 0 when code is absent, so a body without it takes the failure
                // path.
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("msg");
                if (code == 1) {
                    String data = jsonObject.getString("data");
                    if (delegate != null) {
                        delegate.onSuccess(data);
                    }
                } else if (delegate != null) {
                    // A server-side rejection is reported as -2, while a null body or a parse
                    // error gives -3. BaseResponseCallback uses these two codes the other way
                    // round.
                    delegate.onFailed(-2, msg);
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
