/*
 * Runnable that reports a custom event by id alone: it is uploaded as "custom" with no data and
 * number 0, then tracked by GDT, both only when the manager has a database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.gdt.GdtActionAnalytics;
import com.zeus.analytics.upload.core.EventUploader;

/**
 * A custom event by id: uploaded and sent to GDT.
 */
class CustomEventTask implements Runnable {

    final AnalyticsManager manager;
    final String id;

    CustomEventTask(AnalyticsManager manager, String id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("custom", id, null, 0);
            GdtActionAnalytics.getInstance().trackEvent(id);
        }
    }
}
