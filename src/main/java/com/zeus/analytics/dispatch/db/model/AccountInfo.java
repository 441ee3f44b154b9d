/*
 * Plain holder for the single account row. LogStore fills every field from the column of the
 * matching snake_case name and writes them all back, so a change here persists only through
 * insertAccount or updateAccount. A new instance has zero numbers and null texts, and those
 * defaults are what an insert stores for fields never set.
 */
package com.zeus.analytics.dispatch.db.model;

/**
 * The one local account: launch, pay and start counts, install and version facts, the record key
 * and value, and the signed-in user (user id, server id, create time in ms).
 */
public class AccountInfo {
    /**
     * Stored in launch_count and read back with getInt.
     */
    private int launchCount;
    /**
     * A long, read with getLong so that large values keep all their digits.
     */
    private long installTime;
    /**
     * Also a long, read with getLong, unlike the int counts.
     */
    private long versionCode;
    private String versionName;
    private String channel;
    private int payTimes;
    /**
     * An int like pay_times, so its largest value is Integer.MAX_VALUE.
     */
    private int payAmount;
    private int startTimes;
    /**
     * Stored with recordValue as one key and value pair in the row's record_key and record_value
     * columns.
     */
    private String recordKey;
    private String recordValue;
    /**
     * Together with serverId and createTime, set from a successful login event; that step leaves
     * every other field as it was.
     */
    private String userId;
    private String serverId;
    private long createTime;

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int payTimes) {
        this.payTimes = payTimes;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public int getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(int startTimes) {
        this.startTimes = startTimes;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

    public String getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(String recordValue) {
        this.recordValue = recordValue;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
