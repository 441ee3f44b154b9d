/*
 * A lazily created singleton that owns the SDK's background HandlerThread, the settings parsed
 * from the assets JSON file, and the application context. init must run before the getters that
 * read the context or settings content. It loads the settings first, then starts lifecycle
 * tracking, plug-ins and analytics in that order, so those can already read the settings. post and
 * its delayed form queue work on the single background looper, so posted work runs one item at a
 * time off the main thread. The lifetime pay amount lives in shared preferences so it survives
 * restarts.
 */
package com.zeus.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.dispatch.AnalyticsManager;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK core: the settings shipped in assets/zeus_sdk.json, the app's facts, and the one SDK
 * thread that analytics and game-center work is posted to.
 */
public class ZeusSDK {
    private static final String TAG = "ZeusSDK";
    private static final String SETTINGS_FILE = "zeus_sdk.json";
    private static final String PREFS = "zeus_sdk";
    private static ZeusSDK instance;

    private Context context;
    private JSONObject settings = new JSONObject();
    private final Handler handler;

    /**
     * The thread starts in the constructor and nothing here quits it, so it lives as long as the
     * process.
     */
    private ZeusSDK() {
        HandlerThread thread = new HandlerThread("zeus-sdk");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized ZeusSDK getInstance() {
        if (instance == null) {
            instance = new ZeusSDK();
        }
        return instance;
    }

    /**
     * Reads the settings, then starts the lifecycle tracking, the plug-ins and analytics.
     */
    public void init(Context context) {
        // Keeps the application context, so the activity passed in is not held after it closes.
        this.context = context.getApplicationContext();
        try (InputStream in = this.context.getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1; a read of 0 bytes also ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            settings = JSON.parseObject(out.toString("UTF-8"));
        } catch (IOException e) {
            // A missing or unreadable file only logs; settings keeps its earlier value and init
            // goes on to start the other parts.
            LogUtils.e(TAG, "[zeus sdk settings missing] " + SETTINGS_FILE, e);
        }
        LogUtils.d(TAG, "[zeus sdk init] appKey=" + getAppKey() + ", channel=" + getChannelName());
        ActivityLifecycleManager.getInstance().init(this.context);
        PluginManager.getInstance().init(this.context);
        AnalyticsManager.getInstance().init(this.context);
    }

    public JSONObject getSettings() {
        return settings;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return settings.getString("appKey");
    }

    public String getChannelName() {
        // Returns "" in place of null when the key is missing.
        String channel = settings.getString("channel");
        return channel == null ? "" : channel;
    }

    public String getChannelNameTag() {
        return settings.getString("channelTag");
    }

    public boolean isLandscapeGame() {
        // getBooleanValue gives false for a missing key, which the needPackage flag below also
        // relies on.
        return settings.getBooleanValue("landscape");
    }

    public boolean isNeedPackage() {
        return settings.getBooleanValue("needPackage");
    }

    public long getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package lookup fails; the version name below falls back to "" in the same
        // case.
        return info == null ? 0 : info.versionCode;
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The lifetime amount the player has paid, kept across starts.
     */
    public int getPayAmount() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("pay_amount", 0);
    }

    /**
     * Reads the stored sum and writes back the sum plus price, e.g. a stored 1200 and a price of
     * 600 give 1800. apply writes to disk asynchronously.
     */
    public void addPayAmount(int price) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("pay_amount", getPayAmount() + price).apply();
    }

    /**
     * Opens the app store's page of a package.
     */
    public void launchAppStore2(String appName, String packageName) {
        LogUtils.d(TAG, "[open app store] " + appName + " " + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the application context is not an activity and cannot start one inside an
        // existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "[no app store] " + packageName);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void post(Runnable runnable, long delayMillis) {
        // delayMillis is counted from now on the SDK thread's looper.
        handler.postDelayed(runnable, delayMillis);
    }
}
