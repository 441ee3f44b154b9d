/*
 * Mirror of the first row of the session table: LogStore fills it in getSessionInfo and has no
 * method that writes that table.
 */
package com.zeus.analytics.dispatch.db.model;

/**
 * The session record of earlier versions, read once to seed a new account.
 */
public class SessionInfo {
    private String channel;
    /**
     * Read with getLong, while the two counts are ints.
     */
    private long installTime;
    private int launchCount;
    private int payTimes;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public int getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(int payTimes) {
        this.payTimes = payTimes;
    }
}
