package com.zeus.sdk.ad.module;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;

/**
 * Stand-in for the ad SDK (outside code): one loaded icon ad, whose show and click the app
 * reports.
 */
public class NativeIconAdData {
    private final String adIconUrl;
    private final String eventName;

    public NativeIconAdData(String adIconUrl, String eventName) {
        this.adIconUrl = adIconUrl;
        this.eventName = eventName;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void onNativeIconAdShow() {
        AresAdSdk.getInstance().report(AdType.NATIVE, AdCallbackType.ON_SHOW, eventName);
    }

    public void onNativeIconAdClick() {
        AresAdSdk.getInstance().report(AdType.NATIVE, AdCallbackType.ON_CLICK, eventName);
    }
}
