/*
 * Queued by postLevelFailed to close an open level as failed. It loads the LevelRecord for the
 * level name, and only when that record exists with state 0 stores state -1, reports the value and
 * elapsed time through AnalyticsSwitch, and ends the level in LevelEventReporter. Otherwise it
 * logs two warnings; with no database it does nothing.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.LevelRecord;
import com.zeus.analytics.level.core.LevelEventReporter;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

class LevelFailTask implements Runnable {

    final AnalyticsManager manager;
    final String levelName;
    final int value;

    LevelFailTask(AnalyticsManager manager, String levelName, int value) {
        this.manager = manager;
        this.levelName = levelName;
        this.value = value;
    }


    @Override
    public void run() {
        if (manager.database != null) {
            LevelRecord currentLevel = manager.database.getLevelRecord(this.levelName);
            if (currentLevel != null && currentLevel.getState() == 0) {// 关卡已开始且未结束
                // 关卡失败
                long startTime = currentLevel.getStartTime();
                // No standard time (0 or below) falls back to the device clock.
                long endTime = DateUtils.getStandardTime();
                if (endTime <= 0) {
                    endTime = System.currentTimeMillis();
                }
                // Example: start 10000 and end 25000 give 15000; an end before the start, after a
                // clock change, is clamped to 0.
                long duration = endTime - startTime;
                duration = duration >= 0 ? duration : 0;

                // Leaving state 0 keeps a repeated fail call from reporting the same level twice.
                currentLevel.setState(-1);// 标记本次记录已经结束
                manager.database.updateLevelRecord(currentLevel);// 更新信息

                // 关卡失败信息上报
                AnalyticsSwitch.getInstance().levelFailed(this.levelName, this.value, duration);

                LevelEventReporter.getInstance().endLevel(this.levelName);
            } else {
                LogUtils.w(AnalyticsManager.TAG, "[invalid level failed event] " + levelName);
                LogUtils.w(AnalyticsManager.TAG, "[please start the level first] " + levelName);
            }
        }
    }
}
