/*
 * Runnable that uploads a "custom" event whose data values may be of any type, with number 0.
 * Unlike the string-map task it sends nothing to GDT, and it does nothing while the manager has no
 * database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.upload.core.EventUploader;

import java.util.Map;

/**
 * A custom event with data of any type, uploaded.
 */
class CustomEventObjectTask implements Runnable {

    final AnalyticsManager manager;
    final String eventId;
    final Map<String, Object> eventData;

    CustomEventObjectTask(AnalyticsManager manager, String eventId, Map<String, Object> eventData) {
        this.manager = manager;
        this.eventId = eventId;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("custom", eventId, eventData, 0);
        }
    }
}
