package com.zeus.gamecenter.activity.base;

import android.view.WindowManager;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.entity.CategoryItem;
import com.zeus.gamecenter.data.request.AllGameRequest;
import com.zeus.gamecenter.data.request.BannerRequest;
import com.zeus.gamecenter.data.request.GameServiceRequestAllDataCallback;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A game-center home page: loads the banner and all categories with their games, then lets the
 * page show them. The lists are refilled in place, so adapters built on them see the new data.
 */
public abstract class MainPageBaseActivity extends BaseActivity {
    protected List<AppFinalInfo> mBannerDataList = new ArrayList<>();
    protected List<CategoryItem> mAllGameDataList = new ArrayList<>();

    /**
     * Makes the page full screen, like the game; runs before the layout is set.
     */
    @Override
    public int setLayoutId() {
        // The full-screen flag is set on every call to setLayoutId, before the content view
        // exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return 0;
    }

    @Override
    public void initData() {
        // The two requests are independent, and either answer may come first. updateBanner and
        // updateGameList must not rely on each other having run.
        new BannerRequest(Constants.GAME_INFO_BANNER_URL, new GameServiceRequestCallback() {
            @Override
            public void onSuccess(List<AppFinalInfo> gameInfoList) {
                // clear then addAll keeps the same list object, so an adapter built on it sees the
                // new games once the page calls notify.
                mBannerDataList.clear();
                mBannerDataList.addAll(gameInfoList);
                updateBanner(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.d(TAG, "request banner fail code = " + code + ", msg = " + msg);
                // On failure the list keeps whatever it held before.
                updateBanner(false);
            }
        }).doRequest();
        // Same refill-in-place rule as the banner list.
        new AllGameRequest(Constants.GAME_INFO_ALL_URL, new GameServiceRequestAllDataCallback() {
            @Override
            public void onSuccess(List<CategoryItem> categoryItems) {
                mAllGameDataList.clear();
                mAllGameDataList.addAll(categoryItems);
                updateGameList(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.d(TAG, "request all games fail code = " + code + ", msg = " + msg);
                updateGameList(false);
            }
        }).doRequest();
    }

    /**
     * isSuccess false: the request failed and mBannerDataList is unchanged.
     */
    public abstract void updateBanner(boolean isSuccess);

    /**
     * isSuccess false: mAllGameDataList is unchanged.
     */
    public abstract void updateGameList(boolean isSuccess);
}
