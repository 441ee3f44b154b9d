/*
 * Runs once per init to refresh the stored account from the previous session data and the current
 * app version, then queues the launch event. It reads the SessionInfo, then either builds a first
 * account row from it or increments the existing row's launch count, fills a missing install time
 * and records in manager.versionUpgraded whether the version code went up. The resulting install
 * time is handed to LaunchInfoTracker.
 */
package com.zeus.analytics.dispatch;

import android.text.TextUtils;

import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.dispatch.db.model.SessionInfo;
import com.zeus.analytics.launch.core.LaunchInfoTracker;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.DateUtils;

class SessionUpdateTask implements Runnable {

    final AnalyticsManager manager;

    SessionUpdateTask(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        long oldVersionCode;
        long newVersionCode;
        String oldChannelCode = "";
        int launchCount = 1;// 启动次数
        int payTimes = 0;
        long installDateTime = 0;// 安装日期
        // Reset on each run so a flag from an earlier init does not carry over; it stays false
        // when there is no database.
        manager.versionUpgraded = false;

        if (manager.database != null) {
            SessionInfo sessionInfo = manager.database.getSessionInfo();
            // SessionInfo only seeds a first account row; its launch count is then stored as is,
            // without adding one for this start.
            if (sessionInfo != null) {
                oldChannelCode = sessionInfo.getChannel();
                installDateTime = sessionInfo.getInstallTime();
                launchCount = sessionInfo.getLaunchCount();
                payTimes = sessionInfo.getPayTimes();
            } else {
                launchCount = 1;
            }

            newVersionCode = ZeusSDK.getInstance().getAppVersionCode();
            String versionName = ZeusSDK.getInstance().getAppVersionName();

            AccountInfo currentAccount = manager.database.getAccount();
            if (currentAccount == null) {// 首次记录
                currentAccount = new AccountInfo();
                currentAccount.setLaunchCount(launchCount);

                long standardTime = DateUtils.getStandardTime();
                long installTime;
                // Install time order: the SessionInfo value if positive, then the standard time if
                // positive, then the device clock.
                if (installDateTime > 0) {
                    installTime = installDateTime;
                } else {
                    if (standardTime > 0) {
                        installTime = standardTime;
                    } else {
                        installTime = System.currentTimeMillis();
                    }
                }
                currentAccount.setInstallTime(installTime);
                currentAccount.setVersionCode(newVersionCode);
                currentAccount.setVersionName(versionName);
                currentAccount.setChannel(TextUtils.isEmpty(oldChannelCode) ? "" : oldChannelCode);
                currentAccount.setPayTimes(payTimes);
                currentAccount.setPayAmount(ZeusSDK.getInstance().getPayAmount());

                manager.database.insertAccount(currentAccount);
            } else {
                // Example: a stored launch count of 4 becomes 5 for this start.
                launchCount = currentAccount.getLaunchCount() + 1;
                currentAccount.setLaunchCount(launchCount);
                long storedInstallTime = currentAccount.getInstallTime();
                // Rows stored without an install time get one now, stamped with the current time.
                if (storedInstallTime == 0) {
                    long standardTime = DateUtils.getStandardTime();
                    long installTime;
                    if (standardTime > 0) {
                        installTime = standardTime;
                    } else {
                        installTime = System.currentTimeMillis();
                    }
                    currentAccount.setInstallTime(installTime);
                }

                oldVersionCode = currentAccount.getVersionCode();
                // Example: stored 10 and current 12 set the flag; a stored 0, an equal code or a
                // lower code leaves it false.
                if (newVersionCode != 0 && oldVersionCode != 0 && (newVersionCode > oldVersionCode)) {
                    manager.versionUpgraded = true;
                }
                currentAccount.setVersionCode(newVersionCode);
                currentAccount.setVersionName(versionName);
                manager.database.updateAccount(currentAccount);
            }
            // 同步安装时间
            LaunchInfoTracker.getInstance().setInstallTime(currentAccount.getInstallTime());
        }
        // Reached even without a database, in which case launchCount is 1 and the flag is false.
        manager.postLaunch(manager.versionUpgraded, launchCount);
    }
}
