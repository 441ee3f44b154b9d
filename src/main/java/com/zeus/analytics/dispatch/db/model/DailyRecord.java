/*
 * Holder for one row of the daily table, filled and written by LogStore, with the date text as the
 * row's key and three int counts.
 */
package com.zeus.analytics.dispatch.db.model;

/**
 * The counts of one day, keyed by its yyyy-MM-dd date.
 */
public class DailyRecord {
    /**
     * Primary key of the daily row; LogStore matches it as exact text, so its format has to stay
     * the same on every write.
     */
    private String date;
    private int payCount;
    private int payTotal;
    private int startCount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }
}
