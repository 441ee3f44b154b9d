package com.zeus.analytics.dispatch;

import com.zeus.analytics.entity.PropsInfo;
import com.zeus.analytics.report.core.AnalyticsSwitch;

import java.util.List;

/**
 * Props obtained, written to the props log.
 */
class PropsGetTask implements Runnable {

    final AnalyticsManager manager;
    final String eventId;
    final String pageName;
    final List<PropsInfo> data;

    PropsGetTask(AnalyticsManager manager, String eventId, String pageName, List<PropsInfo> data) {
        this.manager = manager;
        this.eventId = eventId;
        this.pageName = pageName;
        this.data = data;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            // The "get" category sets these entries apart from used props in the same log.
            AnalyticsSwitch.getInstance().onPropsEvent("get", eventId, pageName, data);
        }
    }
}
