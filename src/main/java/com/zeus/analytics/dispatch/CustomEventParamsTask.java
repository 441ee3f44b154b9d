/*
 * Runnable that uploads a "custom" event with string data and a caller-given number instead of the
 * fixed 0 of the other custom tasks. Nothing goes to GDT, and the run is skipped while the manager
 * has no database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.upload.core.EventUploader;

import java.util.Map;

/**
 * A custom event with text data and a number, uploaded.
 */
class CustomEventParamsTask implements Runnable {

    final AnalyticsManager manager;
    final String eventName;
    final Map<String, String> dataMap;
    /**
     * Passed through unchanged as the last upload argument.
     */
    final int number;

    CustomEventParamsTask(AnalyticsManager manager, String eventName, Map<String, String> dataMap, int number) {
        this.manager = manager;
        this.eventName = eventName;
        this.dataMap = dataMap;
        this.number = number;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("custom", eventName, dataMap, number);
        }
    }
}
