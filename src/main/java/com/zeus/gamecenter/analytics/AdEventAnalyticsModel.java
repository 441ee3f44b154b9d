/*
 * A plain holder for one stored click. GameServiceDatabaseImpl fills it from a table row and
 * writes it back through its setters, and id ties the object to its row.
 */
package com.zeus.gamecenter.analytics;

/**
 * A stored click on a recommended game (one row of the ad_event_analytics table).
 */
public class AdEventAnalyticsModel {
    /**
     * The row id. Insert sets it from SQLite, which gives -1 when the insert fails, and update and
     * delete match rows by it, so it must be set before either is called.
     */
    private long id;
    private String appKey;
    private String packageName;
    /**
     * "banner" or "item" in the game center; the recommend tag for recommended games.
     */
    private String adType;
    private String recommendType;
    /**
     * Compared by queryAllAvailableClick against System.currentTimeMillis(), so it is milliseconds
     * since the epoch.
     */
    private long timestamp;
    /**
     * install and upload are stored as 1 or 0 in their columns and read back as true for any
     * non-zero value.
     */
    private boolean install;
    private boolean upload;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
