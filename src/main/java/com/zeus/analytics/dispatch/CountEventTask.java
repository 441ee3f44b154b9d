/*
 * Runnable that uploads one number as a "count" event with no id or data, when the manager has a
 * database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.upload.core.EventUploader;

/**
 * A count, uploaded.
 */
class CountEventTask implements Runnable {

    final AnalyticsManager manager;
    final int number;

    CountEventTask(AnalyticsManager manager, int number) {
        this.manager = manager;
        this.number = number;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            // The number goes in the last argument, where the other upload tasks mostly pass 0.
            EventUploader.getInstance().onEvent("count", null, null, number);
        }
    }
}
