package com.zeus.analytics.dispatch;

import com.zeus.analytics.entity.PropsInfo;
import com.zeus.analytics.report.core.AnalyticsSwitch;

import java.util.List;

/**
 * Props used, written to the props log.
 */
class PropsConsumeTask implements Runnable {

    final AnalyticsManager manager;
    final String eventId;
    final String pageName;
    final List<PropsInfo> data;

    PropsConsumeTask(AnalyticsManager manager, String eventId, String pageName, List<PropsInfo> data) {
        this.manager = manager;
        this.eventId = eventId;
        this.pageName = pageName;
        this.data = data;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            // The "consume" category is what sets these entries apart from obtained props in the
            // same log.
            AnalyticsSwitch.getInstance().onPropsEvent("consume", eventId, pageName, data);
        }
    }
}
