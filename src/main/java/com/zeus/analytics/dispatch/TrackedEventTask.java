package com.zeus.analytics.dispatch;

import com.zeus.analytics.upload.core.EventUploader;

import java.util.Map;

/**
 * A tracked event with its data, uploaded.
 */
class TrackedEventTask implements Runnable {

    final AnalyticsManager manager;
    final String id;
    final Map<String, String> dataMap;

    TrackedEventTask(AnalyticsManager manager, String id, Map<String, String> dataMap) {
        this.manager = manager;
        this.id = id;
        this.dataMap = dataMap;
    }

    @Override
    public void run() {
        // The event is dropped without a database; it is not sent to GDT.
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("tracked", id, dataMap, 0);
        }
    }
}
