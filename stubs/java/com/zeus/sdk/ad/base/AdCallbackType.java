package com.zeus.sdk.ad.base;

/**
 * Stand-in for the ad SDK (outside code): what an ad reports to the app.
 */
public enum AdCallbackType {
    ON_SHOW, ON_CLICK, ON_CLOSE, ON_REWARD
}
