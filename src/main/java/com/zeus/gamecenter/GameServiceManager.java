/*
 * Launches the game center and fetches recommended games for callers. It keeps the Context given
 * at construction. It creates a RecommendDataManager on the first loadRecommendGames call and
 * reuses it for every later call. showGameCenter starts either the landscape or the portrait main
 * activity.
 */
package com.zeus.gamecenter;

import android.content.Context;
import android.content.Intent;

import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;
import com.zeus.gamecenter.data.recommend.RecommendDataManager;

public class GameServiceManager {
    private static final String TAG = GameServiceManager.class.getName();
    private Context mContext;

    private RecommendDataManager mRecommendDataManager;

    public GameServiceManager(Context context) {
        this.mContext = context;
    }

    public void loadRecommendGames(String type, LoadRecommendDataCallback loadRecommendDataCallback) {
        // The manager is built lazily, so a caller that only opens the game center never creates
        // one.
        if (mRecommendDataManager == null) {
            mRecommendDataManager = new RecommendDataManager(mContext);
        }
        //拉取请求游戏数据
        mRecommendDataManager.getRecommendGames(type, loadRecommendDataCallback);
    }

    /**
     * 显示游戏中心
     * landscape: true 横版，false 竖版
     */
    public void showGameCenter(boolean landscape) {
        Intent intent;
        if (landscape) {
            intent = new Intent(mContext, GameServiceLandscapeActivity.class);
        } else {
            intent = new Intent(mContext, GameServicePortraitActivity.class);
        }
        // The stored Context may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
