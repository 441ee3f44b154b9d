/*
 * Forwards the game's analytics calls to AnalyticsManager through one shared instance, converting
 * them on the way. onUnlockStage wraps its stage in a one-entry map posted as custom event
 * "unlock_stage". The finish, fail and give-up calls parse their text value to an int and pair it
 * with the level name onLevelStart last stored, so their result depends on which start came
 * before.
 */
package com.zeus.analytics.api;

import com.zeus.analytics.dispatch.AnalyticsManager;
import com.zeus.analytics.entity.PropsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's analytics calls. The level that onLevelStart opened is remembered, and the finish,
 * fail and give-up calls end that level with their value.
 */
public class ZeusAnalytics {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * building an instance.
     */
    private static ZeusAnalytics instance;
    /**
     * Null until the first onLevelStart and never cleared. Ending a level twice reports the same
     * name twice, and ending one with no start passes null.
     */
    private String currentLevel;

    private ZeusAnalytics() {
    }

    public static synchronized ZeusAnalytics getInstance() {
        if (instance == null) {
            instance = new ZeusAnalytics();
        }
        return instance;
    }

    public void onLevelStart(String levelName, String value) {
        currentLevel = levelName;
        AnalyticsManager.getInstance().postLevelStart(levelName, value);
    }

    public void onUnlockStage(String stage) {
        // A new map on each call, so the posted data is never shared between two unlock events.
        Map<String, String> data = new HashMap<>();
        data.put("stage", stage);
        AnalyticsManager.getInstance().postCustomEventMap("unlock_stage", data);
    }

    public void onLevelFinish(String value) {
        // Integer.parseInt runs before the post, so "120" is sent as 120, while null, "" or "12.5"
        // throw NumberFormatException and nothing is posted.
        AnalyticsManager.getInstance().postLevelFinish(currentLevel, Integer.parseInt(value));
    }

    public void onLevelFailed(String value) {
        AnalyticsManager.getInstance().postLevelFailed(currentLevel, Integer.parseInt(value));
    }

    public void onLevelGiveUp(String value) {
        AnalyticsManager.getInstance().postLevelGiveUp(currentLevel, Integer.parseInt(value));
    }

    public void propsGet(String eventId, String pageName, List<PropsInfo> data) {
        AnalyticsManager.getInstance().postPropsGet(eventId, pageName, data);
    }
}
