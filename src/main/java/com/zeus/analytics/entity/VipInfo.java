/*
 * Holds one integer VIP rank that callers set and read; it stays 0 until set.
 */
package com.zeus.analytics.entity;

/**
 * The player's VIP rank.
 */
public class VipInfo {
    private int vip;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
