package com.zeus.sdk.ad.base;

import com.zeus.sdk.ad.module.NativeIconAdData;

/**
 * Stand-in for the ad SDK (outside code): the answer to an icon ad load.
 */
public interface INativeIconAdListener {

    void onAdError(int errorCode, String msg);

    void onAdShow(NativeIconAdData data);
}
