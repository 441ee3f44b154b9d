package com.zeus.analytics.dispatch;

import com.zeus.analytics.dispatch.db.model.LevelRecord;
import com.zeus.analytics.level.core.LevelEventReporter;
import com.zeus.core.utils.DateUtils;

/**
 * Opens the level: its record gets state 0 and the start time, also when it was opened or ended
 * before.
 */
class LevelStartTask implements Runnable {

    final AnalyticsManager manager;
    final String levelName;
    final String pageName;

    LevelStartTask(AnalyticsManager manager, String levelName, String pageName) {
        this.manager = manager;
        this.levelName = levelName;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        if (manager.database != null) {
            long startTime = DateUtils.getStandardTime();
            // A non-positive standard time means it is unavailable, so the device clock is used.
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
            // A replayed level loses its earlier state and start time, so finish or fail results
            // always refer to the latest start.
            LevelRecord currentLevel = manager.database.getLevelRecord(levelName);
            if (currentLevel == null) {
                currentLevel = new LevelRecord();
                currentLevel.setName(levelName);
                currentLevel.setState(0);
                currentLevel.setStartTime(startTime);
                // A name seen for the first time gets a new row; an existing row is overwritten.
                manager.database.insertLevelRecord(currentLevel);
            } else {
                currentLevel.setState(0);
                currentLevel.setStartTime(startTime);
                manager.database.updateLevelRecord(currentLevel);
            }
            // Reported only after the record is written, so the local start time is already
            // stored.
            LevelEventReporter.getInstance().startLevel(levelName, pageName);
        }
    }
}
