/*
 * Logs the outcome of uploading game information and reports it to no caller. onSuccess hands the
 * raw String body to handleResponse, which only logs success or failure from the success flag.
 * onFailed logs the error code and message.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;

/**
 * Description : 上传游戏信息回调
 */
final class UploadInfoCallback implements RequestCallback {

	public void handleResponse(String result) {
		LogUtils.d(RequestManager.TAG, "[upload info response] " + result);
		// A null body is logged above and then ignored.
		if (result != null) {
			try {
				Boolean isOk = JSON.parseObject(result).getBoolean("success");
				if (isOk != null && isOk) {
					LogUtils.d(RequestManager.TAG, "[upload info success] ");
				} else {
					LogUtils.w(RequestManager.TAG, "[upload info failed] ");
				}
			} catch (Exception e) {
				// An empty or malformed body is logged as a failure.
				LogUtils.e(RequestManager.TAG, "[upload info failed] ", e);
			}
		}
	}

	@Override
	public void onFailed(int error, String msg) {
		LogUtils.w(RequestManager.TAG, "[upload info failed] code="+error+" ,msg="+msg);
	}

	@Override
	public void onSuccess(Object obj) {
		handleResponse((String) obj);
	}
}
