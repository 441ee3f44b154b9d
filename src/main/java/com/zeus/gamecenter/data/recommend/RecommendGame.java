/*
 * Holds one recommended game shown in the game UI and reports what the user does with it.
 * onGameShow logs an ads_show event. onGameClick logs ads_click with whether the package is
 * installed. An installed game is launched. Otherwise a click record is saved through
 * AdEventAnalytics so a later install check can match it, and the store or the game center opens
 * depending on the tag. Fields are filled through the setters, as RecommendDataManager does.
 */
package com.zeus.gamecenter.data.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.ZeusGameService;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendGame {

    private static final String TAG = RecommendGame.class.getName();
    private String appName;
    private String packageName;
    private String appkey;
    private String iconPath;
    private String recommendTag;

    /**
     * Unlike AdEventAnalytics.createModel, adType here carries the recommend tag and recommendType
     * is fixed to game_ui; install and upload start false.
     */
    private AdEventAnalyticsModel createModel() {
        AdEventAnalyticsModel adEventAnalyticsModel = new AdEventAnalyticsModel();
        adEventAnalyticsModel.setPackageName(packageName);
        adEventAnalyticsModel.setAppKey(appkey);
        adEventAnalyticsModel.setAdType(recommendTag);
        adEventAnalyticsModel.setInstall(false);
        adEventAnalyticsModel.setRecommendType("game_ui");
        adEventAnalyticsModel.setTimestamp(System.currentTimeMillis());
        adEventAnalyticsModel.setUpload(false);
        return adEventAnalyticsModel;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRecommendTag() {
        return recommendTag;
    }

    /**
     * appName, packageName and appkey must all be set, or the click is logged as an error and
     * dropped. recommendTag must be non-null for an uninstalled game, because equals is called on
     * it.
     */
    public void onGameClick(Context context) {
        if (appName == null || packageName == null || appkey == null) {
            LogUtils.e(TAG, "recommend game app name or app package name is null");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("recommend_appkey", appkey);
        param.put("recommendType", recommendTag);
        // An empty result means the game is not installed; a non-empty one is the package name
        // used to launch it.
        String installPackageName = AppUtils.getInstalledPackageName(context, this.packageName);
        if (TextUtils.isEmpty(installPackageName)) {
            param.put("isInstalled", "false");
            GameServiceLogEvent.LogEvent("ads_click", param);
            LogUtils.d(TAG, "event_name = " + "ads_click" + "\n"
                    + "recommendType = " + recommendTag + "\n"
                    + "recommend_appkey = " + appkey + "\n"
                    + "isInstalled = false");
            // Saved before the user leaves the app, so AdEventAnalytics can later match this
            // package to an install. It needs AdEventAnalytics.init to have run.
            AdEventAnalytics.insertAdEvent(createModel());
            // The main tag opens the store page and the gallery tag opens the game center. Any
            // other tag only logs the click and saves the record.
            if (recommendTag.equals(Constants.RECOMMEND_TYPE_MAIN)) {
                ZeusSDK.getInstance().launchAppStore2(appName, packageName);
            } else if (recommendTag.equals(Constants.RECOMMEND_TYPE_GALLERY)) {
                ZeusGameService.getInstance(context).showGameCenter(ZeusSDK.getInstance().isLandscapeGame());
            }
        } else {
            LogUtils.d(TAG, "installPackageName = " + installPackageName);
            LogUtils.d(TAG, "PackageName = " + packageName);
            param.put("isInstalled", "true");
            GameServiceLogEvent.LogEvent("ads_click", param);
            LogUtils.d(TAG, "event_name = " + "ads_click" + "\n"
                    + "recommendType = " + recommendTag + "\n"
                    + "recommend_appkey = " + appkey + "\n"
                    + "isInstalled = true");
            // Installed games are launched directly, and no click record is stored for them.
            AppUtils.launchApp(context, installPackageName);
        }
    }

    /**
     * Logs without null checks, so fields that were never set go into the event map as null.
     */
    public void onGameShow() {
        Map<String, String> param = new HashMap<>();
        param.put("recommend_appkey", appkey);
        param.put("recommendType", recommendTag);
        GameServiceLogEvent.LogEvent("ads_show", param);
        LogUtils.d(TAG, "event_name = " + "ads_show" + "\n"
                + "recommendType = " + recommendTag + "\n"
                + "recommend_appkey = " + appkey + "\n");
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRecommendTag(String recommendTag) {
        this.recommendTag = recommendTag;
    }
}
