package com.zeus.analytics.dispatch.db.model;

/**
 * One level by name: its state (0 started, 1 finished, -1 failed, -2 given up) and start time in ms.
 */
public class LevelRecord {
    private String name;
    /**
     * LevelStartTask always sets 0; a new instance also holds 0 until set.
     */
    private int state;
    /**
     * The standard time, or the device clock when the standard time is not positive.
     */
    private long startTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
