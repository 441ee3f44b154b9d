package com.zeus.analytics.entity;

/**
 * What an ad did: which platform's ad, of which type, at which place in the game.
 */
public class AdEvent {

    /**
     * Each constant goes into the log under its name, as "SHOW", "CLICK", "CLOSE" or "REWARD".
     */
    public enum AdEventType {
        SHOW, CLICK, CLOSE, REWARD
    }

    private AdEventType adEvent;
    private String adPlatform;
    private String adType;
    private String eventName;

    public AdEventType getAdEvent() {
        return adEvent;
    }

    public void setAdEvent(AdEventType adEvent) {
        this.adEvent = adEvent;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * The game's name for the place the ad was asked for, e.g. "homeIcon".
     */
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        // A field that was never set shows as the text "null", because string concatenation prints
        // null that way.
        return "AdEvent{" + adEvent + ", platform=" + adPlatform + ", type=" + adType + ", event=" + eventName + "}";
    }
}
