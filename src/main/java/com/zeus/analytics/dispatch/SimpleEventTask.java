package com.zeus.analytics.dispatch;

import com.zeus.analytics.upload.core.EventUploader;

/**
 * A simple game event, uploaded.
 */
class SimpleEventTask implements Runnable {

    final AnalyticsManager manager;
    final String simpleEvent;

    SimpleEventTask(AnalyticsManager manager, String simpleEvent) {
        this.manager = manager;
        this.simpleEvent = simpleEvent;
    }

    @Override
    public void run() {
        // The event is dropped while the manager has no database.
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("simple", simpleEvent, null, 0);
        }
    }
}
