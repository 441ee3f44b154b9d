/*
 * Holds one integer level that callers set and read; it stays 0 until set.
 */
package com.zeus.analytics.entity;

/**
 * The player's level.
 */
public class LevelInfo {
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
