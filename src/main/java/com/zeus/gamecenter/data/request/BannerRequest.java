/*
 * Loads the banner's game entries as a list of AppFinalInfo for a GameServiceRequestCallback. It
 * reuses a stored reply for 30 minutes and otherwise asks the server. doRequest builds the URL and
 * checks the cache. The network answer returns through this class's onSuccess/onFailed, where a
 * success reply is saved with its time before being parsed. Cached and fresh replies go through
 * the same parseAndReturnGameData, so the callback sees one result format either way.
 */
package com.zeus.gamecenter.data.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class BannerRequest extends BaseRequest implements RequestCallback<String> {

    /**
     * Instance tag, so every log line here carries the simple class name.
     */
    private final String TAG = BannerRequest.class.getSimpleName();
    private GameServiceRequestCallback callback;

    public BannerRequest(String url, GameServiceRequestCallback callback) {
        super(url);
        this.callback = callback;
    }

    /**
     * Success code plus a data array gives onSuccess with one AppFinalInfo per element, in array
     * order; an empty array gives an empty list, not a failure. A missing array becomes CODE_ERROR
     * "data is null". Any other code goes to onFailed with the reply's msg, which may be null if
     * the field is absent.
     */
    private void parseAndReturnGameData(JSONObject jsonObject, GameServiceRequestCallback callback) {
        int code = jsonObject.getIntValue("code");
        if (code == Constants.CODE_SUCCESS) {
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                List<AppFinalInfo> entities = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    AppFinalInfo gameInfo = JSON.parseObject(data.get(i).toString(), AppFinalInfo.class);
                    entities.add(gameInfo);
                }
                callback.onSuccess(entities);
            } else {
                callback.onFailed(Constants.CODE_ERROR, "data is null");
            }
        } else {
            String msg = jsonObject.getString("msg");
            callback.onFailed(code, msg);
        }
    }

    @Override
    public void doRequest() {
        // Test-package mode fetches a fixed banner URL and skips both the parameter check and the
        // cache read.
        if (ZeusSDK.getInstance().isNeedPackage()) {
            String bannerUrl = RequestProxy.fixUrl(Constants.GAME_INFO_BANNER_URL_TEST);
            RequestProxy.sendGetRequest(bannerUrl, this);
        } else {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelName)) {
                // The query is appended straight onto url, so url supplies its own "?" or "&":
                // "base?" becomes "base?appKey=K&channel=C".
                StringBuilder sb = new StringBuilder(url);
                sb.append("appKey=");
                sb.append(appKey);
                sb.append("&channel=");
                sb.append(channelName);
                String bannerUrl = sb.toString();
                String cachedResponse = null;
                // Reply time for the banner. With a save at t, a request at t+1,800,000 ms still
                // counts as fresh because the test is "<=".
                long cacheTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_BANNER);
                long currentTime = System.currentTimeMillis();
                // cached data stays valid for 30 minutes
                if (currentTime - cacheTime <= 1800000L) {
                    cachedResponse = ZeusCache.getInstance().getString(Constants.GAME_INFO_BANNER_CACHE_KEY);
                }
                // A fresh cached reply answers without contacting the server, and the callback
                // runs inside doRequest.
                if (cachedResponse != null) {
                    parseAndReturnGameData(JSON.parseObject(cachedResponse), callback);
                } else {
                    // Only the network path passes the URL through fixUrl.
                    bannerUrl = RequestProxy.fixUrl(bannerUrl);
                    RequestProxy.sendGetRequest(bannerUrl, this);
                }
            } else {
                // Any empty url, appKey or channelName ends here with a log only; the callback is
                // not called.
                LogUtils.e(TAG, " banner data request params is null");
            }
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.d(TAG, "request banner game data error.msg = " + msg);
        // Transport failures keep the server's code and message and leave the cache as it was.
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            LogUtils.d(TAG, "request banner game data success.");
            // Only a success reply is cached; a failure is asked for again on the next request.
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.getIntValue("code") == Constants.CODE_SUCCESS) {
                ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_BANNER, System.currentTimeMillis());
                ZeusCache.getInstance().saveString(Constants.GAME_INFO_BANNER_CACHE_KEY, response);
            }
            // Parsing happens after the cache write, so a success reply is stored even if binding
            // its entries later fails.
            parseAndReturnGameData(jsonObject, callback);
        } else {
            LogUtils.d(TAG, "request banner game data error.");
            // A blank response is reported as CODE_ERROR and never stored.
            callback.onFailed(Constants.CODE_ERROR, "request banner game data error.");
        }
    }
}
