/*
 * A lazily created singleton that builds one fastjson body per launch and posts it through
 * RequestProxy to the launch_report URL. The body combines the app facts read from ZeusSDK with
 * the caller's launch count and upgrade flag. The install time is the only state kept between
 * calls: setInstallTime must run before onLaunch for it to be sent, otherwise 0 goes out. release
 * resets it to 0. Replies and failures are only logged.
 */
package com.zeus.analytics.launch.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.config.UrlConfig;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.core.utils.LogUtils;

/**
 * Reports each launch (count, upgrade, install time, version and channel) to the launch path.
 */
public class LaunchInfoTracker {
    private static final String TAG = "LaunchInfoTracker";
    private static LaunchInfoTracker instance;
    private long installTime;

    private LaunchInfoTracker() {
    }

    public static synchronized LaunchInfoTracker getInstance() {
        if (instance == null) {
            instance = new LaunchInfoTracker();
        }
        return instance;
    }

    /**
     * Does nothing; the tracker needs no setup before onLaunch.
     */
    public void init(Context context) {
    }

    public void release() {
        installTime = 0;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void onLaunch(boolean versionUpgraded, int launchCount) {
        JSONObject body = new JSONObject();
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        body.put("channel", ZeusSDK.getInstance().getChannelName());
        body.put("versionName", ZeusSDK.getInstance().getAppVersionName());
        body.put("versionUpgraded", versionUpgraded);
        body.put("launchCount", launchCount);
        // Sent as 0 unless setInstallTime was called since creation or the last release.
        body.put("installTime", installTime);
        RequestProxy.sendPostRequest(UrlConfig.getUrl("launch_report"), body.toJSONString(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "[launch report] " + result);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.w(TAG, "[launch report failed] code=" + code + ",msg=" + msg);
            }
        });
    }
}
