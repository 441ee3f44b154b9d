/*
 * Turns a recommend request's game list into RecommendGame objects whose icons point to local
 * files. getRecommendGames sends a RecommendRequest, and a non-empty reply goes to parseData.
 * parseData checks Glide's disk cache for every icon url. If any icon is missing, it hands the
 * whole list and the caller's callback to DownLoadIconTask; if all are cached, it builds the games
 * with the cached paths and calls onSuccess. Empty lists and request failures reach the callback's
 * onFaild with CODE_ERROR.
 */
package com.zeus.gamecenter.data.recommend;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.cache.GlideCache;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;
import com.zeus.gamecenter.download.DownLoadIconTask;

import java.util.ArrayList;
import java.util.List;

public class RecommendDataManager {

    private static final String TAG = RecommendDataManager.class.getName();
    private Context mContext;

    public RecommendDataManager(Context context) {
        mContext = context;
    }

    /**
     * Copies the identifying fields. The icon path is a local file path, not the remote url that
     * gameInfo holds.
     */
    private RecommendGame getRecommendGame(final AppFinalInfo gameInfo, final String recommendTag, final String iconPath) {
        RecommendGame recommendGame = new RecommendGame();
        recommendGame.setAppkey(gameInfo.getAppKey());
        recommendGame.setAppName(gameInfo.getAppName());
        recommendGame.setPackageName(gameInfo.getPackageName());
        recommendGame.setIconPath(iconPath);
        recommendGame.setRecommendTag(recommendTag);
        return recommendGame;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void parseData(List<AppFinalInfo> gameInfoList, final String recommendTag, final LoadRecommendDataCallback callback) {

        // One missing icon is enough to send the full list, cached icons included, to the download
        // task, and this method then returns without calling the callback.
        for (int i = 0; i < gameInfoList.size(); i++) {
            String url = gameInfoList.get(i).getIconPath();
            if (GlideCache.getCacheFile(url) == null) {
                LogUtils.d(TAG, "[game center] start download icon");
                new DownLoadIconTask(mContext, recommendTag, callback).execute(gameInfoList);
                return;
            }
        }
        LogUtils.d(TAG, "[game center] icons have cache");
        List<RecommendGame> recommendGameList = new ArrayList<>();
        // Reached only when the first loop found every icon cached, so each repeated lookup is
        // expected to yield a file.
        for (int i = 0; i < gameInfoList.size(); i++) {
            recommendGameList.add(getRecommendGame(gameInfoList.get(i),
                    recommendTag,
                    GlideCache.getCacheFile(gameInfoList.get(i).getIconPath()).
                            getAbsolutePath()));
        }
        callback.onSuccess(recommendGameList);
    }

    /**
     * Results reach callback either from this request or from the download task. The request is
     * started by doRequest at the end.
     */
    public void getRecommendGames(final String recommendTag, final LoadRecommendDataCallback callback) {
        RecommendRequest recommendRequest = new RecommendRequest(Constants.GAME_INFO_RECOMMEND_URL, recommendTag, new GameServiceRequestCallback() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onSuccess(List<AppFinalInfo> gameInfoList) {
                if (gameInfoList != null && gameInfoList.size() > 0) {
                    LogUtils.d(TAG, "[game center] get recommend data success," + "size = " + gameInfoList.size());
                    parseData(gameInfoList, recommendTag, callback);
                } else {
                    LogUtils.d(TAG, "[game center] get recommend data success " + "error,gameInfoList is null");
                    callback.onFaild(Constants.CODE_ERROR, "[game center] get recommend data success" + " error,gameInfoList is null");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtils.d(TAG, errorMsg);
                // The request's own error code is replaced by CODE_ERROR; only the message is
                // passed on.
                callback.onFaild(Constants.CODE_ERROR, errorMsg);
            }
        });
        recommendRequest.doRequest();
    }

}
