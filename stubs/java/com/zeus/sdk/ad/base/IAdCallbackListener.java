package com.zeus.sdk.ad.base;

/**
 * Stand-in for the ad SDK (outside code): told what each ad does; the text is the game's event
 * name of the ad.
 */
public interface IAdCallbackListener {

    void onAdCallback(AdType adType, AdCallbackType callbackType, String eventName);
}
