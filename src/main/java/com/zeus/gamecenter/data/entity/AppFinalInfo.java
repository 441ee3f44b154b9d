/*
 * A data holder for one listed game. It is Serializable, so it can travel in an Intent or inside
 * the serializable CategoryItem. Click handling uses packageName to test whether the game is
 * installed, activeAddr to choose a market, addr with packageName to find or fetch the APK, and
 * iconPath for the banner image.
 */
package com.zeus.gamecenter.data.entity;

import java.io.Serializable;

/**
 * One game as the game-center server lists it.
 */
public class AppFinalInfo implements Serializable {
    /**
     * Sent as recommend_appkey in game-center click events.
     */
    private String appKey;
    private String appName;
    private String appDesc;
    /**
     * Used both to test whether the game is installed and, together with addr, to find the
     * downloaded APK file.
     */
    private String packageName;
    /**
     * Loaded with Glide as the banner page image.
     */
    private String iconPath;
    /**
     * Direct APK download address.
     */
    private String addr;
    /**
     * App-market address; when set, a click opens the market instead of downloading.
     */
    private String activeAddr;
    /**
     * Boxed, so it may be null. Unboxing a null into a float throws.
     */
    private Float ratings;
    /**
     * Downloads in units of 10,000.
     */
    private Integer downloads;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getActiveAddr() {
        return activeAddr;
    }

    public void setActiveAddr(String activeAddr) {
        this.activeAddr = activeAddr;
    }

    public Float getRatings() {
        return ratings;
    }

    public void setRatings(Float ratings) {
        this.ratings = ratings;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }
}
