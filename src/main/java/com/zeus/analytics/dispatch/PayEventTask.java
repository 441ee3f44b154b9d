/*
 * Queued by postPayEvent, which rejects null events, so event is never null here. Only a
 * CHANNEL_SUCCESS event is counted in local storage through recordPay; every event, whatever its
 * type, is then passed to the five reporters in a fixed order.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.conversion.core.ConversionReporter;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.gdt.GdtActionAnalytics;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.analytics.stats.core.StatsReporter;
import com.zeus.analytics.upload.core.EventUploader;

class PayEventTask implements Runnable {

    final AnalyticsManager manager;
    final PayEvent event;

    PayEventTask(AnalyticsManager manager, PayEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        // Recording happens before any reporter runs; other event types reach the reporters
        // without touching storage.
        if (event.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS) {
            // 支付记录
            manager.recordPay(event.getPrice());
        }
        // 上报
        AnalyticsSwitch.getInstance().onPayEvent(event);
        StatsReporter.getInstance().onPayEvent(event);
        GdtActionAnalytics.getInstance().trackPay(event);
        ConversionReporter.getInstance().onPayEvent(event);
        EventUploader.getInstance().onPayEvent(event);
    }
}
