/*
 * Fetches the game center's category list and hands it to a GameServiceRequestAllDataCallback as
 * CategoryItem objects. The list comes either from a cached reply under 30 minutes old or from the
 * network. doRequest picks the source. A network reply comes back through this object's own
 * onSuccess or onFailed, which stores a success reply and its time in ZeusCache. Both the cached
 * and the network path then end in parseAllGameData. The two cache entries are shared by every
 * instance of this class.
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
import com.zeus.gamecenter.data.entity.CategoryItem;
import com.zeus.gamecenter.data.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class AllGameRequest extends BaseRequest implements RequestCallback<String> {

    /**
     * Gets the outcome on every path except the one with missing parameters, which only logs.
     */
    private GameServiceRequestAllDataCallback callback;

    public AllGameRequest(String url, GameServiceRequestAllDataCallback callback) {
        super(url);
        this.callback = callback;
    }

    /**
     * Only a success code with a present data array gives onSuccess; each element is re-serialized
     * and bound to CategoryItem in order. An empty array still gives onSuccess with an empty list.
     * A success code without data gives CODE_ERROR, and any other code is passed on with the
     * reply's msg.
     */
    private static void parseAllGameData(JSONObject jsonObject, GameServiceRequestAllDataCallback callback) {
        int code = jsonObject.getIntValue("code");
        if (code == Constants.CODE_SUCCESS) {
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                List<CategoryItem> allCategoryItem = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    CategoryItem categoryItem = JSON.parseObject(data.get(i).toString(), CategoryItem.class);
                    allCategoryItem.add(categoryItem);
                }
                callback.onSuccess(allCategoryItem);
            } else {
                callback.onFailed(Constants.CODE_ERROR, "all game data is null");
            }
        } else {
            String msg = jsonObject.getString("msg");
            callback.onFailed(code, msg);
        }
    }

    @Override
    public void doRequest() {
        // When the SDK needs a package, a fixed test URL is fetched with no parameter check and no
        // cache read, though onSuccess still writes the cache afterwards.
        if (ZeusSDK.getInstance().isNeedPackage()) {
            String allUrl = RequestProxy.fixUrl(Constants.GAME_INFO_ALL_URL_TEST);
            RequestProxy.sendGetRequest(allUrl, this);
        } else {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelName)) {
                // Nothing is added before "appKey=", so the url must already end where a query
                // parameter can start: "base?" with key K and channel C gives
                // "base?appKey=K&channel=C".
                StringBuilder sb = new StringBuilder(url);
                sb.append("appKey=");
                sb.append(appKey);
                sb.append("&channel=");
                sb.append(channelName);
                String allUrl = sb.toString();
                String cachedResponse = null;
                // The stamp decides whether the stored reply is read at all. If saved at time t, a
                // call at t+1,799,999 ms uses the cache and one at t+1,800,001 ms goes to the
                // network.
                long cacheTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_ALLGAME);
                long currentTime = System.currentTimeMillis();
                // cached data stays valid for 30 minutes
                if (currentTime - cacheTime <= 1800000L) {
                    cachedResponse = ZeusCache.getInstance().getString(Constants.GAME_INFO_ALL_CACHE_KEY);
                }
                if (cachedResponse != null) {
                    // A cached reply is parsed at once, so the callback is reached inside
                    // doRequest without any network call.
                    parseAllGameData(JSON.parseObject(cachedResponse), callback);
                } else {
                    allUrl = RequestProxy.fixUrl(allUrl);
                    RequestProxy.sendGetRequest(allUrl, this);
                }
            } else {
                // No callback is made on this path.
                LogUtils.e(TAG, " all game data request params is null");
            }
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.d(TAG, "request all game data error.msg = " + msg);
        // Network failures skip the cache and are passed on unchanged.
        callback.onFailed(code, msg);
    }

    @Override
    public void onSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            LogUtils.d(TAG, "request all game data success.");
            // Only a success reply is cached; a failure is asked for again on the next request.
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.getIntValue("code") == Constants.CODE_SUCCESS) {
                ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_ALLGAME, System.currentTimeMillis());
                ZeusCache.getInstance().saveString(Constants.GAME_INFO_ALL_CACHE_KEY, response);
            }
            // The same parse serves fresh replies, so a failure code reaches onFailed with the
            // server's msg even though nothing was cached.
            parseAllGameData(jsonObject, callback);
        } else {
            LogUtils.d(TAG, "request all game data error.");
            // An empty body is neither cached nor parsed and is reported as CODE_ERROR.
            callback.onFailed(Constants.CODE_ERROR, "request all game data error.");
        }
    }
}
