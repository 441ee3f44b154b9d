/*
 * Runnable that reports a custom event with string data twice: first to EventUploader as a
 * "custom" event with number 0, then to GDT with the same id and map. Both steps are skipped while
 * the manager has no database.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.gdt.GdtActionAnalytics;
import com.zeus.analytics.upload.core.EventUploader;

import java.util.Map;

/**
 * A custom event with text data: uploaded and sent to GDT with its data.
 */
class CustomEventMapTask implements Runnable {

    final AnalyticsManager manager;
    final String id;
    /**
     * Kept as passed, so changes made to the map before the task runs show up in both reports.
     */
    final Map<String, String> dataMap;

    CustomEventMapTask(AnalyticsManager manager, String id, Map<String, String> dataMap) {
        this.manager = manager;
        this.id = id;
        this.dataMap = dataMap;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            EventUploader.getInstance().onEvent("custom", id, dataMap, 0);
            GdtActionAnalytics.getInstance().trackEventWithParams(id, dataMap);
        }
    }
}
