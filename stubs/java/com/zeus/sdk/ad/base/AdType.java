package com.zeus.sdk.ad.base;

/**
 * Stand-in for the ad SDK (outside code): the kinds of ad, 0 meaning none.
 */
public enum AdType {
    NONE(0), SPLASH(1), BANNER(2), INTERSTITIAL(3), NATIVE(4), VIDEO(5);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
