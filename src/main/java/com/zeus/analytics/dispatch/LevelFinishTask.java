/*
 * Queued by postLevelFinish to close an open level as completed. It loads the LevelRecord for the
 * level name, and only when it exists with state 0 stores state 1, reports the value and elapsed
 * time through AnalyticsSwitch, and calls finishLevel rather than endLevel on LevelEventReporter.
 * Otherwise it logs two warnings; with no database it does nothing.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.LevelRecord;
import com.zeus.analytics.level.core.LevelEventReporter;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

class LevelFinishTask implements Runnable {

    final AnalyticsManager manager;
    final String levelName;
    final int value;

    LevelFinishTask(AnalyticsManager manager, String levelName, int value) {
        this.manager = manager;
        this.levelName = levelName;
        this.value = value;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            LevelRecord currentLevel = manager.database.getLevelRecord(this.levelName);
            if (currentLevel != null && currentLevel.getState() == 0) {// 关卡已开始且未结束
                // 关卡完成
                long startTime = currentLevel.getStartTime();
                // No standard time (0 or below) falls back to the device clock.
                long endTime = DateUtils.getStandardTime();
                if (endTime <= 0) {
                    endTime = System.currentTimeMillis();
                }
                // Example: start 10000 and end 25000 give 15000; an end before the start is
                // clamped to 0.
                long duration = endTime - startTime;
                duration = duration >= 0 ? duration : 0;

                // State 1 marks success, distinct from -1 for failure and -2 for giving up, and
                // keeps a repeated finish from reporting twice.
                currentLevel.setState(1);// 标记本次记录已经结束
                manager.database.updateLevelRecord(currentLevel);// 更新信息

                // 关卡完成信息上报
                AnalyticsSwitch.getInstance().levelFinished(this.levelName, this.value, duration);

                LevelEventReporter.getInstance().finishLevel(this.levelName);
            } else {
                LogUtils.w(AnalyticsManager.TAG, "[invalid level finish event] " + levelName);
                LogUtils.w(AnalyticsManager.TAG, "[please start the level first] " + levelName);
            }
        }
    }
}
