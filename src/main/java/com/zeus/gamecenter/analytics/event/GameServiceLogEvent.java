package com.zeus.gamecenter.analytics.event;

import com.zeus.analytics.dispatch.AnalyticsManager;

import java.util.Map;

/**
 * Logs a game-center event as an analytics custom event with its parameters.
 */
public class GameServiceLogEvent {

    /**
     * The parameters are passed on as given, under eventName as the custom event's name.
     */
    public static void LogEvent(String eventName, Map<String, String> params) {
        AnalyticsManager.getInstance().postCustomEventMap(eventName, params);
    }
}
