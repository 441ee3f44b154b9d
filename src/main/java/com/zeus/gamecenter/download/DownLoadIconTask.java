/*
 * Turns a list of games into RecommendGame entries whose icon path points at a local file, on an
 * AsyncTask worker thread. Each icon is taken from GlideCache, or downloaded through Glide at
 * 192x192 when not cached. mAppFinalInfoMap starts with one entry per distinct icon path and
 * shrinks as each path is finished. Once it is empty and at least one entry was built, the list is
 * returned, and onPostExecute on the main thread passes it to mCallback. Otherwise the callback's
 * onFaild is called with CODE_ERROR.
 */
package com.zeus.gamecenter.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.cache.GlideCache;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;
import com.zeus.gamecenter.data.recommend.RecommendGame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class DownLoadIconTask extends AsyncTask<List<AppFinalInfo>, Void, List<RecommendGame>> {

    private static final String TAG = DownLoadIconTask.class.getName();
    /**
     * Icon path to the last game using it; an entry is removed when that game's icon is handled,
     * success or failure.
     */
    private Map<String, AppFinalInfo> mAppFinalInfoMap;
    /**
     * Collected results, in input order; also the value returned to onPostExecute.
     */
    private List<RecommendGame> mRecommendGames;
    private Context mContext;
    /**
     * Copied onto every RecommendGame built by this task.
     */
    private String mRecommendTag;
    private LoadRecommendDataCallback mCallback;

    public DownLoadIconTask(Context context, String recommendTag, LoadRecommendDataCallback callback) {
        mRecommendGames = new ArrayList<>();
        mAppFinalInfoMap = new HashMap<>();
        this.mContext = context;
        this.mRecommendTag = recommendTag;
        this.mCallback = callback;
    }

    @Override
    protected List<RecommendGame> doInBackground(List<AppFinalInfo>... gameInfoLists) {
        mRecommendGames.clear();
        mAppFinalInfoMap.clear();
        // Only the first list passed to execute is used; any further lists are ignored.
        List<AppFinalInfo> appInfoList = gameInfoLists[0];
        // Keyed by icon path, so games that share a path become one entry holding the last of them;
        // the map tracks icons that have not been handled yet.
        for (int i = 0; i < appInfoList.size(); i++) {
            mAppFinalInfoMap.put(appInfoList.get(i).getIconPath(), appInfoList.get(i));
        }
        // Example: games A(p1), B(p2), C(p1) give the map {p1:C, p2:B}. After A, the map still
        // holds two entries and the games are [A]. After B, p2 is gone. After C, p1 is gone, so
        // [A, B, C] is returned.
        for (AppFinalInfo appInfo : gameInfoLists[0]) {
            String icon = appInfo.getIconPath();
            if (!TextUtils.isEmpty(icon)) {
                try {
                    // A null result is taken as "not cached" and leads to a download.
                    File iconFile = GlideCache.getCacheFile(icon);
                    if (iconFile == null) {
                        // not cached yet: download the icon at 192x192 and wait for the file
                        iconFile = Glide.with(mContext)
                                .downloadOnly()
                                .load(icon)
                                .submit(192, 192)
                                .get();
                    }
                    if (iconFile != null && iconFile.exists()) {
                        // A shared path is handled once its last game is.
                        if (mAppFinalInfoMap.get(icon) == appInfo) {
                            // Only the last game of a shared path removes it, so the map empties
                            // only after every game that used the path has been processed.
                            mAppFinalInfoMap.remove(icon);
                        }
                        String cachePath = iconFile.getAbsolutePath();
                        RecommendGame recommendGame = new RecommendGame();
                        recommendGame.setAppkey(appInfo.getAppKey());
                        recommendGame.setAppName(appInfo.getAppName());
                        recommendGame.setPackageName(appInfo.getPackageName());
                        recommendGame.setIconPath(cachePath);
                        recommendGame.setRecommendTag(mRecommendTag);
                        mRecommendGames.add(recommendGame);
                        LogUtils.d(TAG,"icon cache path = " + cachePath);
                        LogUtils.i(TAG,"icon cache path = " + cachePath);
                    } else {
                        // A failed icon also clears its path, so one missing icon does not stop
                        // the others from being returned. In the earlier example, if C fails, [A,
                        // B] is returned.
                        if (mAppFinalInfoMap.get(icon) == appInfo) {
                            mAppFinalInfoMap.remove(icon);
                        }
                        LogUtils.d(TAG,"download error url  = " + icon);
                    }
                    // The check runs after each icon, so games after the point where the map
                    // empties are not processed.
                    if (mAppFinalInfoMap.size() <= 0 && mRecommendGames.size() > 0) {
                        return mRecommendGames;
                    }
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, e.getLocalizedMessage());
                } catch (ExecutionException e) {
                    LogUtils.e(TAG, e.getLocalizedMessage());
                }
            }
        }
        // Reached when the loop ends without the map emptying while results exist, for example
        // when every download fails.
        return null;
    }

    @Override
    protected void onPostExecute(List<RecommendGame> recommendGames) {
        // Both a null and an empty list count as failure, so mCallback gets exactly one of
        // onSuccess or onFaild.
        if (recommendGames != null && recommendGames.size() > 0) {
            LogUtils.d(TAG, "download icons success,size = " + recommendGames.size());
            LogUtils.i(TAG, "download icons success,size = " + recommendGames.size());
            mCallback.onSuccess(recommendGames);
        } else {
            LogUtils.d(TAG, "download icons error.");
            LogUtils.i(TAG, "download icons error.");
            mCallback.onFaild(Constants.CODE_ERROR, "download icons error.");
        }
    }
}
