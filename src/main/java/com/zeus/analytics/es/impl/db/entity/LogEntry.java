package com.zeus.analytics.es.impl.db.entity;

/**
 * One stored log entry: its category (e.g. "round_log") and its content, one JSON object as text.
 */
public class LogEntry {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    /**
     * A category name such as "login_log", "iap_log", "iaa_log", "round_log" or "props_log".
     */
    private String category;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
