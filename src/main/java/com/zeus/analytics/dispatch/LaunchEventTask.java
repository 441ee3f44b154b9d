/*
 * Runnable for one app start. When the manager has a database, it calls the manager's daily start
 * record and channel update, then hands the upgrade flag and launch count to LaunchInfoTracker.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.launch.core.LaunchInfoTracker;
import com.zeus.core.ZeusSDK;

/**
 * Counts the start for the account and today, records the channel, and reports the launch.
 */
class LaunchEventTask implements Runnable {

    final AnalyticsManager manager;
    /**
     * Both values are fixed at construction and passed to the tracker as given.
     */
    final boolean versionUpgraded;
    final int launchCount;

    LaunchEventTask(AnalyticsManager manager, boolean versionUpgraded, int launchCount) {
        this.manager = manager;
        this.versionUpgraded = versionUpgraded;
        this.launchCount = launchCount;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            manager.recordDailyStart();
            // The channel name is read when the task runs, not when it was created.
            manager.updateChannel(ZeusSDK.getInstance().getChannelName());
            LaunchInfoTracker.getInstance().onLaunch(versionUpgraded, launchCount);
        }
    }
}
