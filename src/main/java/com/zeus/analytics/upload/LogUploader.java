/*
 * Batches stored analytics logs and posts them to a server on a fixed schedule. init keeps the
 * Context and LogStore, then starts a Timer that runs UploadTask after 2 seconds and every 60
 * seconds after that. On each run, if AnalyticsSwitch is enabled and failCount has not passed 10,
 * the task reads up to 100 entries from each of five categories and builds a JSON body with
 * "category" and "common" sections. It posts that body with an UploadLogCallback, which deletes
 * the sent entries when the server accepts them and updates failCount. stop cancels the timer.
 */
package com.zeus.analytics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.dispatch.db.LogStore;
import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.report.core.AnalyticsSwitch;
import com.zeus.analytics.es.impl.bean.CommonParams;
import com.zeus.analytics.es.impl.db.entity.LogEntry;
import com.zeus.analytics.es.impl.http.LogHttpClient;
import com.zeus.core.ZeusSDK;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.internal.source.SourceUtils;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    static final String TAG = "com.zeus.analytics.e.a.d.c";
    private static LogUploader instance;
    private Context context;
    private Timer timer;
    private UploadTask uploadTask = null;
    LogStore logStore;
    /**
     * Shared with UploadLogCallback, which increments it on failure and resets it when a response
     * arrives. Once it exceeds 10 (eleven failures with no response in between), run returns
     * before posting, so no response can reset it and only a new init clears it.
     */
    int failCount; //失败次数，超过10次暂停上传
    private boolean useTestServer;
    private static final Object lock = new Object();

    private LogUploader() {
        super();
    }

    public static LogUploader getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    /**
     * A cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice, so both
     * are discarded here and recreated by scheduleUpload.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != uploadTask) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    /**
     * Cancelling first means a repeated init replaces the running schedule instead of adding a
     * second timer. Timer.schedule with a period is fixed-delay: 2000 ms before the first run,
     * then 60000 ms after each run starts.
     */
    private void scheduleUpload() {
        cancelTimer();

        if (null == timer) {
            timer = new Timer();
        }

        if (null == uploadTask) {
            uploadTask = new UploadTask();
        }
        timer.schedule(uploadTask, 2 * 1000, 60 * 1000);
    }

    /**
     * Must be called before uploads do anything: logStore and context are read on every run.
     * Calling it again resets failCount and restarts the schedule.
     */
    public void init(Context context, LogStore logStore) {
        this.context = context;
        this.logStore = logStore;
        failCount = 0;
        scheduleUpload();
    }

    /**
     * Read on every run, so a change applies from the next upload.
     */
    public void setUseTestServer(boolean flag) {
        this.useTestServer = flag;
    }

    public void stop() {
        cancelTimer();
    }

    /**
     * Runs on the Timer's background thread, one run at a time.
     */
    class UploadTask extends TimerTask {
        // outer uploader, used by the upload result callback
        final LogUploader uploader = LogUploader.this;

        private UploadTask() {
        }

        @Override
        public void run() {
            if (!AnalyticsSwitch.getInstance().isEnabled()) {
                return;
            }
            if (failCount > 10) {
                LogUtils.w(TAG, "[es analytics upload failed 10 times] pause upload.");
                return;
            }
            if (null != logStore) {
                // Collects one JSON array per category. A category with no stored entries gets no
                // key.
                JSONObject categoryJson = new JSONObject();
                boolean hasLog = false;

                //登录日志
                List<LogEntry> loginContents = logStore.queryLogs("login_log", 100);
                if (null != loginContents && loginContents.size() > 0) {
                    JSONArray logArr = new JSONArray();
                    for (Iterator<LogEntry> it = loginContents.iterator(); it.hasNext(); ) {
                        LogEntry logEntry = it.next();
                        String infoJson = logEntry.getContent();
                        // Entries with empty or unparsable content are left out of the body but
                        // stay in the list given to the callback, so they are deleted with the
                        // batch when the upload succeeds.
                        if (!TextUtils.isEmpty(infoJson)) {
                            try {
                                logArr.put(new JSONObject(infoJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        categoryJson.put("login_log", logArr);
                        hasLog = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //内购日志
                List<LogEntry> iapContents = logStore.queryLogs("iap_log", 100);
                if (null != iapContents && iapContents.size() > 0) {
                    JSONArray logArr = new JSONArray();
                    for (Iterator<LogEntry> it = iapContents.iterator(); it.hasNext(); ) {
                        LogEntry logEntry = it.next();
                        String infoJson = logEntry.getContent();
                        if (!TextUtils.isEmpty(infoJson)) {
                            try {
                                logArr.put(new JSONObject(infoJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        categoryJson.put("iap_log", logArr);
                        hasLog = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //广告日志
                List<LogEntry> iaaContents = logStore.queryLogs("iaa_log", 100);
                if (null != iaaContents && iaaContents.size() > 0) {
                    JSONArray logArr = new JSONArray();
                    for (Iterator<LogEntry> it = iaaContents.iterator(); it.hasNext(); ) {
                        LogEntry logEntry = it.next();
                        String infoJson = logEntry.getContent();
                        if (!TextUtils.isEmpty(infoJson)) {
                            try {
                                logArr.put(new JSONObject(infoJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        categoryJson.put("iaa_log", logArr);
                        hasLog = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //回合日志
                List<LogEntry> roundContents = logStore.queryLogs("round_log", 100);
                if (null != roundContents && roundContents.size() > 0) {
                    JSONArray logArr = new JSONArray();
                    for (Iterator<LogEntry> it = roundContents.iterator(); it.hasNext(); ) {
                        LogEntry logEntry = it.next();
                        String infoJson = logEntry.getContent();
                        if (!TextUtils.isEmpty(infoJson)) {
                            try {
                                logArr.put(new JSONObject(infoJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        categoryJson.put("round_log", logArr);
                        hasLog = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //道具日志
                List<LogEntry> propsContents = logStore.queryLogs("props_log", 100);
                if (null != propsContents && propsContents.size() > 0) {
                    JSONArray logArr = new JSONArray();
                    for (Iterator<LogEntry> it = propsContents.iterator(); it.hasNext(); ) {
                        LogEntry logEntry = it.next();
                        String infoJson = logEntry.getContent();
                        if (!TextUtils.isEmpty(infoJson)) {
                            try {
                                logArr.put(new JSONObject(infoJson));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        categoryJson.put("props_log", logArr);
                        hasLog = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Nothing is posted when all five queries came back null or empty.
                if (hasLog) {
                    JSONObject logJson = new JSONObject();
                    try {
                        logJson.put("category", categoryJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CommonParams commonParams = new CommonParams();
                    // Defaults used when the store has no account: empty user id, creation time 0
                    // and server id "0".
                    String userId = "";
                    long createTime = 0L;
                    String serverId = "0";
                    AccountInfo accountInfo = logStore.getAccount();
                    if (null != accountInfo) {
                        userId = accountInfo.getUserId();
                        createTime = accountInfo.getCreateTime();
                        serverId = accountInfo.getServerId();
                    }

                    commonParams.setUserId(userId);
                    // The creation time is in milliseconds and is sent as whole seconds, e.g. 5500
                    // becomes 5.
                    commonParams.setTime(createTime / 1000);
                    commonParams.setServerId(serverId);
                    // The user counts as new when DateUtils maps the current time and the account
                    // creation time to the same value.
                    commonParams.setNewUser(DateUtils.getDateOfYearMonthDay(System.currentTimeMillis()) == DateUtils.getDateOfYearMonthDay(createTime)); //是否是新用户
                    commonParams.setAppKey(ZeusSDK.getInstance().getAppKey());
                    commonParams.setChannelName(ZeusSDK.getInstance().getChannelName());
                    commonParams.setChannelNameTag(ZeusSDK.getInstance().getChannelNameTag());
                    commonParams.setAppVersion(AppUtils.getAppVersionName(context));
                    commonParams.setSource(SourceUtils.getSource(context));
                    commonParams.setAndroidId(DeviceUtils.getAndroidId(context));
                    commonParams.setImei(DeviceUtils.getIMEI(context));
                    commonParams.setOaid(DeviceUtils.getOaid());
                    commonParams.setOperator(NetworkUtils.getOperatorType(context));
                    commonParams.setManufacturer(DeviceUtils.getManufacture());
                    commonParams.setModel(DeviceUtils.getModel());
                    commonParams.setOsVersion(DeviceUtils.getOSVersion());
                    try {
                        logJson.put("common", commonParams.toJsonObject());

                        String jsonStr = logJson.toString();
                        LogUtils.d(TAG, "[es analytics upload log] " + jsonStr);
                        LogUtils.d(TAG, "[es analytics upload log] size=" + jsonStr.length());
                        String analyticsUrl = UrlConfig.getUrl("es_upload_log");
                        // When the flag is set, the configured URL is replaced by a fixed test
                        // endpoint.
                        if (useTestServer) {
                            analyticsUrl = "http://192.168.1.39:10014/api/oied/logger";
                        }

                        // The callback gets the same lists that were queried, so on success it
                        // deletes exactly the rows read in this run, even if more logs were stored
                        // during the request.
                        LogHttpClient.post(analyticsUrl
                                + "?" + "gzip=1"
                                , logJson.toString(), new UploadLogCallback(this, loginContents, iapContents, iaaContents, roundContents, propsContents));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
