/*
 * Runnable that passes one ad event to AnalyticsSwitch, but only while the manager has a database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.report.core.AnalyticsSwitch;

/**
 * An ad event, written to the ad log.
 */
class AdEventTask implements Runnable {

    final AnalyticsManager manager;
    final AdEvent event;

    AdEventTask(AnalyticsManager manager, AdEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        // Without a database the run returns at once and this event is not reported.
        if (manager.database != null) {
            AnalyticsSwitch.getInstance().onAdEvent(event);
        }
    }
}
