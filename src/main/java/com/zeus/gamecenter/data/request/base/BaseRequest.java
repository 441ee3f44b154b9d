package com.zeus.gamecenter.data.request.base;

import com.zeus.core.ZeusSDK;

/**
 * A game-center request: its address, plus the app key and channel it is sent with.
 */
public abstract class BaseRequest {
    protected String TAG = getClass().getSimpleName();
    protected String url;
    protected String appKey;
    protected String channelName;

    public BaseRequest(String url) {
        this.url = url;
        // App key and channel are read once, when the request is built; later changes in the SDK
        // do not reach this request.
        this.appKey = ZeusSDK.getInstance().getAppKey();
        this.channelName = ZeusSDK.getInstance().getChannelName();
    }

    public abstract void doRequest();
}
