package com.zeus.analytics.dispatch;

import com.zeus.analytics.launch.core.LaunchInfoTracker;
import com.zeus.core.ZeusSDK;

/**
 * Counts the start for the account and today, records the channel, and reports the launch.
 */
class LaunchEventTask implements Runnable {

    final AnalyticsManager manager;
    final boolean versionUpgraded;
    final int numbers;

    LaunchEventTask(AnalyticsManager manager, boolean versionUpgraded, int numbers) {
        this.manager = manager;
        this.versionUpgraded = versionUpgraded;
        this.numbers = numbers;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            manager.recordDailyStart();
            manager.updateChannel(ZeusSDK.getInstance().getChannelName());
            LaunchInfoTracker.getInstance().onLaunch(versionUpgraded, numbers);
        }
    }
}
