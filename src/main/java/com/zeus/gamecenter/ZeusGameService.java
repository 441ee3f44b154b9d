package com.zeus.gamecenter;

import android.content.Context;

import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;

/**
 * The game center's face to the host app: opens the game center and loads recommended games.
 */
public class ZeusGameService {
    /**
     * Created once for the whole process and never replaced.
     */
    private static ZeusGameService instance;
    private final GameServiceManager mGameServiceManager;

    private ZeusGameService(Context context) {
        // The application context: the manager outlives any activity that asks for it.
        mGameServiceManager = new GameServiceManager(context.getApplicationContext());
    }

    /**
     * synchronized so two threads cannot each build an instance. Only the first caller's context
     * is used; contexts passed later are ignored.
     */
    public static synchronized ZeusGameService getInstance(Context context) {
        if (instance == null) {
            instance = new ZeusGameService(context);
        }
        return instance;
    }

    /**
     * landscape: true opens the landscape game center, false the portrait one.
     */
    public void showGameCenter(boolean landscape) {
        mGameServiceManager.showGameCenter(landscape);
    }

    /**
     * type is Constants.RECOMMEND_TYPE_MAIN or RECOMMEND_TYPE_GALLERY.
     */
    public void loadRecommendGames(String type, LoadRecommendDataCallback callback) {
        mGameServiceManager.loadRecommendGames(type, callback);
    }
}
