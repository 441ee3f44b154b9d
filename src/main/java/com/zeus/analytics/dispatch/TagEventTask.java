package com.zeus.analytics.dispatch;

import com.zeus.analytics.upload.core.EventUploader;

/**
 * A tag of the player, uploaded.
 */
class TagEventTask implements Runnable {

    final AnalyticsManager manager;
    final String tag;

    TagEventTask(AnalyticsManager manager, String tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A tag travels as the event id, with no data.
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("tag", tag, null, 0);
        }
    }
}
