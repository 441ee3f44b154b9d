package com.zeus.gamecenter.data.request;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;

/**
 * Answer of a request for a list of games.
 */
public interface GameServiceRequestCallback {

    /**
     * MainPageBaseActivity copies these into its own list before calling updateBanner.
     */
    void onSuccess(List<AppFinalInfo> gameInfoList);

    void onFailed(int code, String msg);
}
