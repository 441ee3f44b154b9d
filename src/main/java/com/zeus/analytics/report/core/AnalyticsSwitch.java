/*
 * A lazily created singleton that turns login, pay, ad, round and props events into fastjson
 * objects. Each one goes through write, which stamps a time and stores it in the LogStore as JSON
 * text under a category. init must come first: until it sets the store, and after release clears
 * it, write drops events without any log line. init also starts LogUploader with the same store,
 * and release stops it. The enabled flag is stored and exposed here for other code to read.
 */
package com.zeus.analytics.report.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.dispatch.db.LogStore;
import com.zeus.analytics.dispatch.store.local.LocalStore;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.entity.PropsInfo;
import com.zeus.analytics.upload.LogUploader;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;

import java.util.List;

/**
 * The switch of the log analytics: writes one JSON log entry per login, pay, ad, level and props
 * event into its category of the store, and runs LogUploader, which sends them while enabled.
 */
public class AnalyticsSwitch {
    private static final String TAG = "AnalyticsSwitch";
    private static AnalyticsSwitch instance;
    /**
     * Starts true, so a fresh instance counts as on until setEnabled(false).
     */
    private boolean enabled = true;
    private LogStore database;

    private AnalyticsSwitch() {
    }

    public static synchronized AnalyticsSwitch getInstance() {
        if (instance == null) {
            instance = new AnalyticsSwitch();
        }
        return instance;
    }

    /**
     * The LocalStore argument is not kept; only the database is held and handed to LogUploader.
     */
    public void init(Context context, LocalStore store, LogStore database) {
        this.database = database;
        LogUploader.getInstance().init(context, database);
    }

    public void release() {
        LogUploader.getInstance().stop();
        database = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onLoginEvent(LoginEventInfo eventInfo) {
        // JSON.toJSON turns the bean into a JSONObject through its getters, so keys such as
        // loginEvent, userId, serverId and createTime come from the getter names.
        write("login_log", (JSONObject) JSON.toJSON(eventInfo));
    }

    public void onPayEvent(PayEvent event) {
        write("iap_log", (JSONObject) JSON.toJSON(event));
    }

    public void onAdEvent(AdEvent event) {
        write("iaa_log", (JSONObject) JSON.toJSON(event));
    }

    public void levelFinished(String levelName, int value, long duration) {
        writeRound(levelName, "finish", value, duration);
    }

    public void levelFailed(String levelName, int value, long duration) {
        writeRound(levelName, "fail", value, duration);
    }

    public void levelGiveUp(String levelName, int value, long duration) {
        writeRound(levelName, "give_up", value, duration);
    }

    /**
     * action is "get" or "consume".
     */
    public void onPropsEvent(String action, String eventId, String pageName, List<PropsInfo> props) {
        JSONObject log = new JSONObject();
        log.put("action", action);
        log.put("eventId", eventId);
        log.put("pageName", pageName);
        // The list is placed as it is; its PropsInfo items become nested objects when toJSONString
        // serialises the log.
        log.put("props", props);
        write("props_log", log);
    }

    /**
     * The three level methods differ only in the result label, so a finished round gives level,
     * result "finish", value, duration and then a time added by write.
     */
    private void writeRound(String levelName, String result, int value, long duration) {
        JSONObject log = new JSONObject();
        log.put("level", levelName);
        log.put("result", result);
        log.put("value", value);
        log.put("duration", duration);
        write("round_log", log);
    }

    /**
     * Adds time last, so it overwrites any time field the event already carried. Each stored row
     * holds one JSON object as text, tagged with its category, such as round_log or iap_log.
     */
    private void write(String category, JSONObject log) {
        if (database != null) {
            log.put("time", DateUtils.getStandardTime());
            String content = log.toJSONString();
            database.insertLog(category, content);
            LogUtils.d(TAG, "[log] " + category + " " + content);
        }
    }
}
