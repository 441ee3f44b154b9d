package com.zeus.sdk.ad;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.dispatch.AnalyticsManager;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.module.NativeIconAdData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK (outside code). Ads are filled when the settings' "ads" object has
 * "include" true; nothing is drawn. A shown ad is reported to the listener and to analytics as
 * the SDK does: a reward video plays through at once (show, reward, close); an interstitial,
 * native or banner ad stays open until it is closed, and the back press closes an open
 * interstitial or native ad. Icon ads come from the settings' "ads" object by event name.
 */
public class AresAdSdk {
    private static final String TAG = "AresAdSdk";
    private static final String PLATFORM = "stand-in";
    private static AresAdSdk instance;
    private IAdCallbackListener listener;
    /**
     * The open ad of each type, by its event name.
     */
    private final Map<AdType, String> openAds = new HashMap<>();

    public static synchronized AresAdSdk getInstance() {
        if (instance == null) {
            instance = new AresAdSdk();
        }
        return instance;
    }

    private JSONObject settings() {
        JSONObject ads = ZeusSDK.getInstance().getSettings().getJSONObject("ads");
        return ads == null ? new JSONObject() : ads;
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isIncludeAd() {
        return settings().getBooleanValue("include");
    }

    /**
     * Whether the player may be offered to remove ads: only when there are ads.
     */
    public boolean showAdTip() {
        return isIncludeAd();
    }

    public AdType hasRewardAd(Activity activity, String eventName) {
        return isIncludeAd() ? AdType.VIDEO : AdType.NONE;
    }

    public boolean hasNativeAd(Activity activity, String eventName) {
        return isIncludeAd();
    }

    public void showRewardAd(Activity activity, String eventName) {
        if (show(AdType.VIDEO, eventName)) {
            report(AdType.VIDEO, AdCallbackType.ON_REWARD, eventName);
            closeAd(AdType.VIDEO);
        }
    }

    public void showInterstitialAd(Activity activity, String eventName) {
        show(AdType.INTERSTITIAL, eventName);
    }

    /**
     * The rewarded form pays only for a click, which never comes here.
     */
    public void showInterstitialAd(Activity activity, String eventName, boolean rewarded) {
        show(AdType.INTERSTITIAL, eventName);
    }

    public void showBannerAd(Activity activity, int gravity, String eventName) {
        show(AdType.BANNER, eventName);
    }

    public void closeAd(AdType type) {
        String eventName = openAds.remove(type);
        if (eventName != null) {
            report(type, AdCallbackType.ON_CLOSE, eventName);
        }
    }

    /**
     * True when the press closed an open interstitial or native ad.
     */
    public boolean onBackPressed() {
        for (AdType type : new AdType[]{AdType.INTERSTITIAL, AdType.NATIVE}) {
            if (openAds.containsKey(type)) {
                closeAd(type);
                return true;
            }
        }
        return false;
    }

    public void loadCustomNativeIconAd(Activity activity, String eventName, INativeIconAdListener listener) {
        String icon = settings().getString(eventName);
        if (!isIncludeAd() || icon == null) {
            listener.onAdError(-1, "no icon ad for " + eventName);
            return;
        }
        listener.onAdShow(new NativeIconAdData(RequestProxy.fixUrl(icon), eventName));
    }

    private boolean show(AdType type, String eventName) {
        if (!isIncludeAd()) {
            LogUtils.w(TAG, "[no ad] " + type + " " + eventName);
            return false;
        }
        openAds.put(type, eventName);
        report(type, AdCallbackType.ON_SHOW, eventName);
        return true;
    }

    public void report(AdType type, AdCallbackType callbackType, String eventName) {
        LogUtils.d(TAG, "[ad " + callbackType + "] " + type + " " + eventName);
        AdEvent event = new AdEvent();
        event.setAdPlatform(PLATFORM);
        event.setAdType(type.name().toLowerCase());
        event.setAdEvent(AdEvent.AdEventType.valueOf(callbackType.name().substring(3)));
        event.setEventName(eventName);
        AnalyticsManager.getInstance().postAdEvent(event);
        if (listener != null) {
            listener.onAdCallback(type, callbackType, eventName);
        }
    }
}
