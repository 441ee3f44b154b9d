/*
 * Fetches recommended games for one tag and delivers them as AppFinalInfo lists to a
 * GameServiceRequestCallback. doRequest either sends a GET through RequestProxy, with this object
 * as the RequestCallback, or parses the cached reply directly if it is within thirty minutes of
 * the last success. onSuccess saves a success reply and its time in ZeusCache before parsing.
 * parseRecommendGameData then picks mainItem or gallery out of the data object by tag. A null
 * callback or missing request parameters only log; other paths end in an onSuccess or onFailed
 * call.
 */
package com.zeus.gamecenter.data.recommend;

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
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;
import com.zeus.gamecenter.data.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class RecommendRequest extends BaseRequest implements RequestCallback<String> {

    private GameServiceRequestCallback callback;

    private String recommendTag;

    public RecommendRequest(String url, String recommendTag, GameServiceRequestCallback callback) {
        super(url);
        this.callback = callback;
        this.recommendTag = recommendTag;
    }

    /**
     * Reads code first; any value other than CODE_SUCCESS is passed on with the reply's msg. On
     * success the data object must exist. The main tag then expects a single mainItem object, and
     * the gallery tag expects a gallery array with at least one entry. Each array element is
     * turned back into text and parsed into AppFinalInfo.
     */
    private void parseRecommendGameData(JSONObject result, GameServiceRequestCallback callback) {
        int code = result.getIntValue("code");
        if (code == Constants.CODE_SUCCESS) {
            JSONObject dataObject = result.getJSONObject("data");
            if (dataObject != null) {
                List<AppFinalInfo> gameInfos = new ArrayList<>();
                JSONObject mainItem = dataObject.getJSONObject("mainItem");
                // recommendTag is dereferenced here, so it must be non-null; a tag matching
                // neither constant is reported as an error.
                if (recommendTag.equals(Constants.RECOMMEND_TYPE_MAIN)) {
                    gameInfos.clear();
                    if (mainItem != null) {
                        String mainItemStr = mainItem.toJSONString();
                        AppFinalInfo appFinalInfo = JSON.parseObject(mainItemStr, AppFinalInfo.class);
                        gameInfos.add(appFinalInfo);
                        callback.onSuccess(gameInfos);
                    } else {
                        callback.onFailed(Constants.CODE_ERROR, "parse mainItem error.");
                    }
                } else if (recommendTag.equals(Constants.RECOMMEND_TYPE_GALLERY)) {
                    gameInfos.clear();
                    JSONArray gallery = dataObject.getJSONArray("gallery");
                    if (gallery != null) {
                        for (int i = 0; i < gallery.size(); i++) {
                            String gameInfo = gallery.get(i).toString();
                            AppFinalInfo appFinalInfo = JSON.parseObject(gameInfo, AppFinalInfo.class);
                            gameInfos.add(appFinalInfo);
                        }
                        if (gameInfos.size() > 0) {
                            callback.onSuccess(gameInfos);
                        } else {
                            callback.onFailed(Constants.CODE_ERROR, "parse recommend gallery game error list size = " + gameInfos.size());
                        }
                    } else {
                        callback.onFailed(Constants.CODE_ERROR, "parse recommend gallery game error ");
                    }
                } else {
                    callback.onFailed(Constants.CODE_ERROR, "recommendTag error");
                }
            } else {
                callback.onFailed(Constants.CODE_ERROR, "recommendGame data is null");
            }

        } else {
            // Keeps the server's own code, unlike the local errors, which use CODE_ERROR.
            callback.onFailed(code, result.getString("msg"));
        }
    }


    @Override
    public void doRequest() {
        if (callback == null) {
            LogUtils.e(TAG, " recommend game data request callback is null");
            return;
        }
        // In package mode the fixed test url is requested and the cache is not read, though a
        // success reply still passes through onSuccess and is saved.
        if (ZeusSDK.getInstance().isNeedPackage()) {
            RequestProxy.sendGetRequest(RequestProxy.fixUrl(Constants.GAME_INFO_RECOMMEND_URL_TEST), this);
        } else {
            // Proceeds only when url, appKey and channelName are all set.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channelName)) {
                // The query is appended to url with no separator, so url must already end where
                // parameters can start. appKey and channelName come from the base request.
                String urlLocal = url + "appKey=" + appKey + "&" + "channel=" + channelName;
                LogUtils.d(TAG, "request recommend game url = " + urlLocal);
                // One timestamp and one reply are cached for all tags, and parseRecommendGameData
                // picks the requested tag's part from that same reply.
                long lastTime = ZeusCache.getInstance().getLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME);
                long currentTime = System.currentTimeMillis();
                //cache thirty minute
                long validTime = 30 * 60 * 1000;
                // Thirty minutes is 1,800,000 ms. A success saved 29 minutes ago gives a
                // difference of 1,740,000, so the cached reply is parsed and no request is sent;
                // at 31 minutes the data is fetched again. A missing cached string also falls
                // through to the network.
                if (currentTime - lastTime <= validTime) {
                    String result = ZeusCache.getInstance().getString(Constants.GAME_INFO_RECOMMEND_CACHE_KEY);
                    if (result != null) {
                        parseRecommendGameData(JSON.parseObject(result), callback);
                        return;
                    }
                }
                RequestProxy.sendGetRequest(RequestProxy.fixUrl(urlLocal), this);
            } else {
                LogUtils.e(TAG, " recommend game data request params is null");
            }
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        LogUtils.d(TAG, "request recommend data error,msg = " + errorMsg);
        // Network errors keep the proxy's code and message.
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            LogUtils.d(TAG, "request recommend data success,response = " + result);
            // Only a success reply is cached; a failure is asked for again on the next request.
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("code") == Constants.CODE_SUCCESS) {
                ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, System.currentTimeMillis());
                ZeusCache.getInstance().saveString(Constants.GAME_INFO_RECOMMEND_CACHE_KEY, result);
            }
            parseRecommendGameData(jsonObject, callback);
        } else {
            // An empty body is reported as CODE_ERROR and nothing is cached.
            callback.onFailed(Constants.CODE_ERROR, "request recommend data error");
        }
    }
}
