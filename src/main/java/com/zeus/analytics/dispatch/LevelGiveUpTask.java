/*
 * Queued by postLevelGiveUp to close an open level as abandoned. It loads the LevelRecord for the
 * level name, and only when it exists with state 0 stores state -2, reports the value and elapsed
 * time through AnalyticsSwitch, and ends the level in LevelEventReporter. Otherwise it logs two
 * warnings; with no database it does nothing.
 */
package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.LevelRecord;
import com.zeus.analytics.level.core.LevelEventReporter;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

class LevelGiveUpTask implements Runnable {

    final AnalyticsManager manager;
    final String levelName;
    final int value;

    LevelGiveUpTask(AnalyticsManager manager, String levelName, int value) {
        this.manager = manager;
        this.levelName = levelName;
        this.value = value;
    }


    @Override
    public void run() {
        if (manager.database != null) {
            LevelRecord currentLevel = manager.database.getLevelRecord(this.levelName);
            if (currentLevel != null && currentLevel.getState() == 0) {// 关卡已开始且未结束
                // 关卡放弃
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

                // State -2 marks giving up, distinct from 1 for finishing and -1 for failing, and
                // stops a second give-up call from reporting again.
                currentLevel.setState(-2);// 标记本次记录已经结束
                manager.database.updateLevelRecord(currentLevel);// 更新信息

                // 关卡放弃信息上报
                AnalyticsSwitch.getInstance().levelGiveUp(this.levelName, this.value, duration);

                LevelEventReporter.getInstance().endLevel(this.levelName);
            } else {
                LogUtils.w(AnalyticsManager.TAG, "[invalid level give up event] " + levelName);
                LogUtils.w(AnalyticsManager.TAG, "[please start the level first] " + levelName);
            }
        }
    }
}
