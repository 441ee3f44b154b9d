/*
 * Requests the games of one named category as AppFinalInfo entries and delivers them to a
 * GameServiceRequestCallback. A success reply is kept for 30 minutes per category, so requests for
 * one category do not refresh or reuse another's data. doRequest serves a fresh cached reply
 * directly or sends a GET whose answer comes back to this object's onSuccess/onFailed. Both
 * sources are parsed by parseAndReturnGameData.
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

public class CategoryRequst extends BaseRequest implements RequestCallback<String> {

    /**
     * Part of the query and the suffix of both cache keys; it must be non-empty outside
     * test-package mode.
     */
    private String category;
    private GameServiceRequestCallback callback;

    public CategoryRequst(String url, String category, GameServiceRequestCallback callback) {
        super(url);
        this.category = category;
        this.callback = callback;
    }

    /**
     * Builds the callback result. A success code with a data array gives onSuccess with every
     * element bound to AppFinalInfo in order, an empty array included. A missing array gives
     * CODE_ERROR, and a non-success code is forwarded with the reply's msg.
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
        // In test-package mode the category is ignored: one fixed URL is fetched with no check and
        // no cache read, yet onSuccess still stores the reply under this category's keys.
        if (ZeusSDK.getInstance().isNeedPackage()) {
            String categoryUrl = RequestProxy.fixUrl(Constants.GAME_INFO_CATGORY_URL_TEST);
            RequestProxy.sendGetRequest(categoryUrl, this);
        } else {
            // All four values are needed; an empty category reaches the log-only branch below.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appKey)
                    && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(category)) {
                StringBuilder sb = new StringBuilder(url);
                // Each parameter starts with "&", added directly to url, so "base?" with category
                // rpg gives "base?&category=rpg&appKey=K&channel=C".
                sb.append("&category=");
                sb.append(category);
                sb.append("&appKey=");
                sb.append(appKey);
                sb.append("&channel=");
                sb.append(channelName);
                String categoryUrl = sb.toString();
                String cachedResponse = null;
                // The category name is appended to the key, so each category has its own time
                // stamp and 30-minute window: a category saved at t is reused until t+1,800,000
                // ms.
                long cacheTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_CATEGORY + category);
                long currentTime = System.currentTimeMillis();
                // cached data stays valid for 30 minutes
                if (currentTime - cacheTime <= 1800000L) {
                    cachedResponse = ZeusCache.getInstance().getString(Constants.GAME_INFO_CATGORY_CACHE_KEY + category);
                }
                // A hit answers synchronously from the stored reply of this category only.
                if (cachedResponse != null) {
                    parseAndReturnGameData(JSON.parseObject(cachedResponse), callback);
                } else {
                    categoryUrl = RequestProxy.fixUrl(categoryUrl);
                    RequestProxy.sendGetRequest(categoryUrl, this);
                }
            } else {
                // Nothing is sent to the callback when a parameter is missing.
                LogUtils.e(TAG, " category data request params is null");
            }
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.d(TAG, "request category game data error.msg = " + msg);
        // Network errors are forwarded as received and are not cached.
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            LogUtils.d(TAG, "request category game data success.");
            // Only a success reply is cached, with its time, per category; a failure is asked for
            // again on the next request.
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.getIntValue("code") == Constants.CODE_SUCCESS) {
                ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + category, System.currentTimeMillis());
                ZeusCache.getInstance().saveString(Constants.GAME_INFO_CATGORY_CACHE_KEY + category, response);
            }
            // Cached and fresh replies share this parse, so a stored reply is checked for its code
            // again on later use.
            parseAndReturnGameData(jsonObject, callback);
        } else {
            LogUtils.d(TAG, "request category game data error.");
            // An empty response body is not stored and is reported with CODE_ERROR.
            callback.onFailed(Constants.CODE_ERROR, "request banner game data error.");
        }
    }
}
