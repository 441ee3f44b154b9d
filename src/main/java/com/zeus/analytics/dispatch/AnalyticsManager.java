/*
 * Single entry point for the analytics layer. init opens a LogStore, gives it and a LocalStoreImpl
 * to the stats and switch reporters, starts the other reporters, and queues a session update. Each
 * public post method checks its input on the caller's thread and, when valid, wraps it in a task
 * handed to ZeusSDK.post. The tasks reach back into this object through the package-private
 * database field and the record helpers, which read, bump and write back the cumulative counters
 * of the account row and the per-day rows. release undoes init, and a later init rebuilds
 * everything.
 */
package com.zeus.analytics.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.conversion.core.ConversionReporter;
import com.zeus.analytics.dispatch.db.LogStore;
import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.dispatch.db.model.DailyRecord;
import com.zeus.analytics.dispatch.store.local.LocalStore;
import com.zeus.analytics.dispatch.store.local.LocalStoreImpl;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.entity.PropsInfo;
import com.zeus.analytics.gdt.GdtActionAnalytics;
import com.zeus.analytics.launch.core.LaunchInfoTracker;
import com.zeus.analytics.level.core.LevelEventReporter;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.analytics.stats.core.StatsReporter;
import com.zeus.analytics.upload.core.EventUploader;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class AnalyticsManager {

    /**
     * Log tag shared with the task classes in this package, which log under AnalyticsManager.TAG.
     */
    static final String TAG = "com.zeus.analytics.c.v";
    /**
     * Created lazily by getInstance; lock guards the first creation so concurrent first callers
     * share one instance.
     */
    private static AnalyticsManager instance;
    private static final Object lock = new Object();

    private Context context;// 全程序上下文对象
    /**
     * Package-private so the tasks can read and write through it. It is null before init and after
     * release's queued close, and the tasks shown here check it before touching storage.
     */
    LogStore database;// 本地数据库实例
    private LocalStore store;// 本地存储实例
    private boolean initialized;// 是否已经初始化
    /**
     * Written by SessionUpdateTask on each init: reset to false, and set true only when both the
     * stored and current version codes are non-zero and the current one is higher.
     */
    boolean versionUpgraded;// 版本是否升级

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * A repeated call only replaces the saved context and logs a warning; storage and reporters
     * are built once, until release clears initialized.
     */
    public void init(Context context) {
        LogUtils.d(TAG, "[zeus analytics init] ");
        this.context = context;
        if (!initialized) {
            // 本地存储
            this.store = new LocalStoreImpl();
            // 本地数据库
            this.database = new LogStore();
            // Opened before the reporters are set up because StatsReporter and AnalyticsSwitch
            // receive this database.
            this.database.open(context);

            StatsReporter.getInstance().init(this.context, this.store, this.database);
            AnalyticsSwitch.getInstance().init(this.context, this.store, this.database);
            LaunchInfoTracker.getInstance().init(this.context);
            // 关卡事件上报
            LevelEventReporter.getInstance().init(this.context);

            GdtActionAnalytics.getInstance().init(context);

            ConversionReporter.getInstance().init(context);

            EventUploader.getInstance().init(context);

            // session信息更新 必要的
            postSessionUpdate();

            this.initialized = true;

            LogUtils.d(TAG, "[zeus analytics init finish] ");
        } else {
            LogUtils.w(TAG, "[zeus analytics init failed] already init.");
        }
    }

    /**
     * 在异步线程 更新信息 并上报启动事件
     */
    private void postSessionUpdate() {
        // SessionUpdateTask updates the stored account first and calls postLaunch at its end, so
        // the launch event is queued only after that update.
        ZeusSDK.getInstance().post(new SessionUpdateTask(this));
    }

    /**
     * 游戏启动事件上报
     *
     * @param versionUpgraded 与原本版本号对比 是否升级了
     * @param launchCount     本地统计的启动次数
     */
    void postLaunch(boolean versionUpgraded, int launchCount) {
        LogUtils.d(TAG, "[launch event] " + versionUpgraded);
        // Called from SessionUpdateTask; both values are copied into the task rather than read
        // from fields when it runs.
        ZeusSDK.getInstance().post(new LaunchEventTask(this, versionUpgraded, launchCount));
    }

    public void postLoginEvent(LoginEventInfo eventInfo) {
        // A null event is only logged; nothing is queued.
        if (eventInfo != null) {
            ZeusSDK.getInstance().post(new LoginEventTask(this, eventInfo));
        } else {
            LogUtils.e(TAG, "[invalid login event] " + eventInfo);
        }
    }

    public void postRecordValue(String value) {
        // Null or empty values are dropped silently, without a log entry.
        if (!TextUtils.isEmpty(value)) {
            ZeusSDK.getInstance().post(new SetRecordValueTask(this, value));
        }
    }

    public void postRecordKey(String recordKey) {
        // Null or empty keys are dropped silently, without a log entry.
        if (!TextUtils.isEmpty(recordKey)) {
            ZeusSDK.getInstance().post(new SetRecordKeyTask(this, recordKey));
        }
    }

    public void postPayEvent(PayEvent event) {
        if (event != null) {
            ZeusSDK.getInstance().post(new PayEventTask(this, event));
        } else {
            LogUtils.e(TAG, "[invalid pay event] " + event);
        }
    }

    /**
     * Called by PayEventTask for successful channel payments only. Upserts the account row and
     * today's DailyRecord; when database is null after release, nothing is recorded.
     */
    void recordPay(int price) {
        if (database != null) {
            AccountInfo currentAccount = database.getAccount();
            if (currentAccount == null) {
                currentAccount = new AccountInfo();
                currentAccount.setPayTimes(1);
                // The account's amount comes from ZeusSDK's running total, not from price; only
                // the daily total uses price.
                currentAccount.setPayAmount(ZeusSDK.getInstance().getPayAmount());

                database.insertAccount(currentAccount);
            } else {
                int payTimes = currentAccount.getPayTimes();
                payTimes++;
                currentAccount.setPayTimes(payTimes);
                currentAccount.setPayAmount(ZeusSDK.getInstance().getPayAmount());
                database.updateAccount(currentAccount);
            }

            // A standard time of 0 or below means none is available, so the device clock picks the
            // day key.
            long standardTime = DateUtils.getStandardTime();
            String date = DateUtils.getDateStringOfYearMonthDay(standardTime > 0 ? standardTime : System.currentTimeMillis());
            // An empty date skips the daily row, while the account row above is already written.
            if (!TextUtils.isEmpty(date)) {
                DailyRecord dailyRecord = database.getDailyRecord(date);
                if (dailyRecord == null) {
                    dailyRecord = new DailyRecord();
                    dailyRecord.setDate(date);
                    dailyRecord.setPayCount(1);
                    dailyRecord.setPayTotal(price);

                    database.insertDailyRecord(dailyRecord);
                } else {
                    // Example: a row with payCount 2 and payTotal 600 plus a price of 300 becomes
                    // 3 and 900.
                    int payCount = dailyRecord.getPayCount();
                    payCount++;
                    int payTotal = dailyRecord.getPayTotal();
                    payTotal += price;

                    dailyRecord.setPayCount(payCount);
                    dailyRecord.setPayTotal(payTotal);
                    database.updateDailyRecord(dailyRecord);
                }
            }
        }
    }

    /**
     * 开始游戏：累计计数与当日计数加1
     */
    final void recordDailyStart() {
        // Same upsert pattern as recordPay, counting starts instead of payments; a first-ever row
        // starts at 1.
        if (database != null) {
            AccountInfo currentAccount = database.getAccount();
            if (currentAccount == null) {
                currentAccount = new AccountInfo();
                currentAccount.setStartTimes(1);

                database.insertAccount(currentAccount);
            } else {
                int startTimes = currentAccount.getStartTimes();
                startTimes++;
                currentAccount.setStartTimes(startTimes);
                database.updateAccount(currentAccount);
            }

            long standardTime = DateUtils.getStandardTime();
            String date = DateUtils.getDateStringOfYearMonthDay(standardTime > 0 ? standardTime : System.currentTimeMillis());
            if (!TextUtils.isEmpty(date)) {
                DailyRecord dailyRecord = database.getDailyRecord(date);
                if (dailyRecord == null) {
                    dailyRecord = new DailyRecord();
                    dailyRecord.setDate(date);
                    dailyRecord.setStartCount(1);

                    database.insertDailyRecord(dailyRecord);
                } else {
                    int startCount = dailyRecord.getStartCount();
                    startCount++;

                    dailyRecord.setStartCount(startCount);
                    database.updateDailyRecord(dailyRecord);
                }
            }
        }
    }

    /**
     * 记录渠道信息 仅在渠道变化时更新
     */
    final void updateChannel(String channelCode) {
        // Null or empty codes are ignored, so a stored channel is never blanked.
        if (!TextUtils.isEmpty(channelCode)) {
            if (database != null) {
                AccountInfo currentAccount = database.getAccount();
                if (currentAccount == null) {
                    currentAccount = new AccountInfo();
                    currentAccount.setChannel(channelCode);

                    database.insertAccount(currentAccount);
                    // A new row already carries the channel, so no comparison is needed.
                    return;// 新增结束
                }

                // Calling equals on the argument copes with a null stored channel; an unchanged
                // code skips the database write.
                if (!channelCode.equals(currentAccount.getChannel())) {// 渠道是否变化
                    currentAccount.setChannel(channelCode);
                    database.updateAccount(currentAccount);
                }
            }
        }
    }

    /**
     * 自定义事件ID 上报
     */
    public void postCustomEvent(String id) {
        // The id must be non-empty and pass StringUtils.isNormalStr; otherwise it is only logged.
        if (!TextUtils.isEmpty(id) && StringUtils.isNormalStr(id)) {
            ZeusSDK.getInstance().post(new CustomEventTask(this, id));
        } else {
            LogUtils.e(TAG, "[invalid custom event] " + id);
        }
    }

    /**
     * 统计是否启用
     *
     * @param enabled 是否启用
     */
    public void setEventEnabled(final boolean enabled) {
        // Applied at once on the calling thread rather than posted as a task.
        AnalyticsSwitch.getInstance().setEnabled(enabled);
    }

    public void postTrackedEvent(String id, Map<String, String> dataMap) {
        // Unlike the other custom-event methods, id and dataMap are not checked here.
        ZeusSDK.getInstance().post(new TrackedEventTask(this, id, dataMap));
    }

    /**
     * 自定义事件ID 上报
     */
    public void postCustomEventMap(final String id, final Map<String, String> dataMap) {
        // Same id check as postCustomEvent; dataMap itself is not checked.
        if (!TextUtils.isEmpty(id) && StringUtils.isNormalStr(id)) {
            ZeusSDK.getInstance().post(new CustomEventMapTask(this, id, dataMap));
        } else {
            LogUtils.e(TAG, "[invalid custom event] " + id);
        }
    }

    /**
     * 自定义事件ID 上报
     */
    public void postCustomEventObject(final String eventId, final Map<String, Object> eventData) {
        if (!TextUtils.isEmpty(eventId) && StringUtils.isNormalStr(eventId)) {
            ZeusSDK.getInstance().post(new CustomEventObjectTask(this, eventId, eventData));
        } else {
            LogUtils.e(TAG, "[invalid custom event] " + eventId);
        }
    }

    /**
     * 道具的获得
     */
    public void postPropsGet(final String eventId, final String pageName, final List<PropsInfo> data) {
        // A null or empty list is rejected; eventId and pageName are not checked.
        if (data != null && data.size() > 0) {
            ZeusSDK.getInstance().post(new PropsGetTask(this, eventId, pageName, data));
        } else {
            LogUtils.e(TAG, "[invalid props get event] " + data);
        }
    }

    /**
     * 道具的使用
     */
    public void postPropsConsume(final String eventId, final String pageName, final List<PropsInfo> data) {
        if (data != null && data.size() > 0) {
            ZeusSDK.getInstance().post(new PropsConsumeTask(this, eventId, pageName, data));
        } else {
            LogUtils.e(TAG, "[invalid props consume event] " + data);
        }
    }

    /**
     * 开始关卡
     */
    public void postLevelStart(String levelName, String pageName) {
        // Only levelName is checked; pageName may be empty or null.
        if (!TextUtils.isEmpty(levelName)) {
            ZeusSDK.getInstance().post(new LevelStartTask(this, levelName, pageName));
        } else {
            LogUtils.e(TAG, "[invalid level start event] " + levelName);
        }
    }

    /**
     * 通关
     */
    public void postLevelFinish(String levelName, int levelValue) {
        // The task ends the level only if its stored LevelRecord is still in state 0; otherwise it
        // logs a warning.
        if (!TextUtils.isEmpty(levelName)) {
            ZeusSDK.getInstance().post(new LevelFinishTask(this, levelName, levelValue));
        } else {
            LogUtils.e(TAG, "[invalid level finish event] " + levelName);
        }
    }

    /**
     * 关卡失败
     */
    public void postLevelFailed(String levelName, int levelValue) {
        if (!TextUtils.isEmpty(levelName)) {
            ZeusSDK.getInstance().post(new LevelFailTask(this, levelName, levelValue));
        } else {
            LogUtils.e(TAG, "[invalid level failed event] " + levelName);
        }
    }

    /**
     * 关卡放弃
     */
    public void postLevelGiveUp(String levelName, int levelValue) {
        if (!TextUtils.isEmpty(levelName)) {
            ZeusSDK.getInstance().post(new LevelGiveUpTask(this, levelName, levelValue));
        } else {
            LogUtils.e(TAG, "[invalid level give up event] " + levelName);
        }
    }

    /**
     * 自定义事件上报（带数值）
     */
    public void postCustomEventWithParams(final String eventName, final Map<String, String> dataMap, final int number) {
        if (!TextUtils.isEmpty(eventName) && StringUtils.isNormalStr(eventName)) {
            ZeusSDK.getInstance().post(new CustomEventParamsTask(this, eventName, dataMap, number));
        } else {
            LogUtils.e(TAG, "[invalid custom event] " + eventName);
        }
    }

    public void postCountEvent(final int number) {
        // Zero and negative counts are dropped without a log.
        if (number > 0) {
            ZeusSDK.getInstance().post(new CountEventTask(this, number));
        }
    }

    /**
     * @param tag 标签
     */
    public void postTag(final String tag) {
        // The tag is passed on unchecked, even when null or empty.
        ZeusSDK.getInstance().post(new TagEventTask(this, tag));
    }

    /**
     * 发送广告事件
     */
    public void postAdEvent(final AdEvent event) {
        // Rejects null events and events missing a platform, a type or an event kind, logging
        // them.
        if (event == null || TextUtils.isEmpty(event.getAdPlatform()) || TextUtils.isEmpty(event.getAdType()) || event.getAdEvent() == null) {
            LogUtils.e(TAG, "[invalid ad event] " + event);
            return;
        }
        ZeusSDK.getInstance().post(new AdEventTask(this, event));
    }

    /**
     * 游戏简单事件
     */
    public void postSimpleEvent(final String simpleEvent) {
        // The event is passed on unchecked, even when null or empty.
        ZeusSDK.getInstance().post(new SimpleEventTask(this, simpleEvent));
    }

    // 释放资源
    public void release() {
        // Closed and nulled on the SDK thread, after the tasks already queued, so no task loses
        // its database while it runs; tasks queued later see none and skip their writes.
        final LogStore closing = database;
        if (closing != null) {
            ZeusSDK.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Clears the field only if no later init has replaced it with a new LogStore
                    // in the meantime.
                    if (database == closing) {
                        database = null;
                    }
                    closing.close();
                }
            });
        }
        // A later init sets everything up again.
        initialized = false;
        // The reporters are released right away on the calling thread, while the database close
        // above waits in the queue.
        StatsReporter.getInstance().release();
        AnalyticsSwitch.getInstance().release();
        LaunchInfoTracker.getInstance().release();
        // 关卡事件上报
        LevelEventReporter.getInstance().release();

        GdtActionAnalytics.getInstance().destroy();

        ConversionReporter.getInstance().release();

        EventUploader.getInstance().release();
    }

}
