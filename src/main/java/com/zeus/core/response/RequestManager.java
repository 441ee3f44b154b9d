/*
 * Builds the SDK's calls to its server. Each public method puts its own fields in a JSONObject and
 * calls post, which adds the app key and channel from ZeusSDK, turns the key into an address
 * through UrlConfig, and sends the text through RequestProxy. The reply goes to a handler that
 * wraps the caller's callback. The four request* methods let a caller pick the handler by reply
 * shape for any path key.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;

/**
 * The SDK's requests to its server. Each posts a JSON body (the app key and channel plus its own
 * fields) to its path and hands the reply to the handler that parses it.
 */
public class RequestManager {
    static final String TAG = "RequestManager";

    public static void login(Callback callback) {
        JSONObject params = new JSONObject();
        // The device is identified by its Android id.
        params.put("deviceId", DeviceUtils.getAndroidId(ZeusSDK.getInstance().getContext()));
        post("user_login", params, new LoginCallback(callback));
    }

    public static void loadUserPortrait(String userId, Callback callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        post("user_portrait", params, new UserPortraitCallback(callback));
    }

    public static void certification(String userId, String name, String idCard, Callback callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("name", name);
        params.put("idCard", idCard);
        post("user_certification", params, new CertificationCallback(callback));
    }

    public static void useCdKey(String code, RequestCallback callback) {
        JSONObject params = new JSONObject();
        params.put("code", code);
        post("cdkey_use", params, new CdKeyCallback(callback));
    }

    public static void cashOut(String userId, int amount, RequestCallback callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("amount", amount);
        post("cash_out", params, new CashOutCallback(callback));
    }

    public static void queryCashOutHistory(String userId, RequestCallback callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        post("cash_out_history", params, new CashOutHistoryCallback(callback));
    }

    public static void queryCashOutOrder(String orderId, RequestCallback callback) {
        JSONObject params = new JSONObject();
        params.put("orderId", orderId);
        post("cash_out_order", params, new CashOutOrderCallback(callback));
    }

    public static void checkVersionUpdate(RequestCallback callback) {
        JSONObject params = new JSONObject();
        // Sends the running app's version code.
        params.put("versionCode", ZeusSDK.getInstance().getAppVersionCode());
        post("version_check", params, new VersionCheckCallback(callback));
    }

    public static void loadGameMessage(RequestCallback callback) {
        // No fields of its own; the body holds only the app key and channel.
        post("game_message", new JSONObject(), new GameMessageCallback(callback));
    }

    public static void uploadPayOrder(PayOrderInfo orderInfo, RequestCallback callback) {
        // fastjson turns the order bean's properties into a JSONObject, which post then extends.
        post("pay_order_upload", (JSONObject) JSON.toJSON(orderInfo), new PayOrderUploadCallback(callback));
    }

    public static void uploadInfo(JSONObject info) {
        // The reply goes to a handler with no caller callback, so nothing is reported back.
        post("upload_info", info, new UploadInfoCallback());
    }

    /**
     * A request whose reply carries its result in "data".
     */
    public static void requestData(String urlKey, JSONObject params, RequestCallback callback) {
        post(urlKey, params, new BaseResponseCallback(callback));
    }

    /**
     * A request whose reply carries a non-empty "data".
     */
    public static void requestDataString(String urlKey, JSONObject params, RequestCallback callback) {
        post(urlKey, params, new DataStringCallback(callback));
    }

    /**
     * A request whose reply carries its result in "message".
     */
    public static void requestMessage(String urlKey, JSONObject params, RequestCallback callback) {
        post(urlKey, params, new MessageCallback(callback));
    }

    /**
     * A request whose reply is only "success" and "message".
     */
    public static void requestSimpleMessage(String urlKey, JSONObject params, RequestCallback callback) {
        post(urlKey, params, new SimpleMessageCallback(callback));
    }

    /**
     * The handler is a raw RequestCallback passed where a RequestCallback<String> is taken.
     */
    @SuppressWarnings("unchecked")
    private static void post(String urlKey, JSONObject params, RequestCallback handler) {
        // A null params is replaced by an empty object; otherwise the caller's own object is
        // changed, and any appKey or channel it held is overwritten.
        JSONObject body = params == null ? new JSONObject() : params;
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        body.put("channel", ZeusSDK.getInstance().getChannelName());
        String url = UrlConfig.getUrl(urlKey);
        LogUtils.d(TAG, "[request] " + url);
        // The body is sent as compact JSON text.
        RequestProxy.sendPostRequest(url, body.toJSONString(), handler);
    }
}
