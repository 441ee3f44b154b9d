package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.LevelRecord;
import com.zeus.analytics.level.core.LevelEventReporter;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

/**
 * Ends an open level as finished; the record must exist with state 0, otherwise only a warning is
 * logged.
 */
class LevelFinishTask implements Runnable {

    final AnalyticsManager manager;
    final String eventName;
    final int value;

    LevelFinishTask(AnalyticsManager manager, String eventName, int value) {
        this.manager = manager;
        this.eventName = eventName;
        this.value = value;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            LevelRecord currentLevel = manager.database.getLevelRecord(this.eventName);
            if (currentLevel != null && currentLevel.getState() == 0) {// 关卡已开始且未结束
                // 关卡完成
                long startTime = currentLevel.getStartTime();
                long endTime = DateUtils.getStandardTime();
                // A non-positive standard time means it is unavailable, so the device clock is
                // used instead.
                if (endTime <= 0) {
                    endTime = System.currentTimeMillis();
                }
                long mColdTime = (endTime - startTime);
                // A negative duration from clock skew is clamped to 0, e.g. start 9000, end 8500
                // gives 0.
                mColdTime = mColdTime >= 0 ? mColdTime : 0;

                // State 1 marks success and closes the record against repeated end events.
                currentLevel.setState(1);// 标记本次记录已经结束
                manager.database.updateLevelRecord(currentLevel);// 更新信息

                // 关卡完成信息上报
                AnalyticsSwitch.getInstance().levelFinished(this.eventName, this.value, mColdTime);

                LevelEventReporter.getInstance().finishLevel(this.eventName);
            } else {
                LogUtils.w(AnalyticsManager.TAG, "[invalid level finish event] " + eventName);
                LogUtils.w(AnalyticsManager.TAG, "[please start the level first] " + eventName);
            }
        }
    }
}
