/*
 * Records clicks on recommended apps in a local database and later checks whether the clicked
 * packages have since been installed. init must run first: it stores the context, creates the
 * database wrapper that every other method uses, starts one check and registers a resume listener
 * that starts more. Each check queries recent click records, marks the newly installed ones and
 * sends one install_app event per package for its newest click before deleting that row. All state
 * is static and shared by every caller: the context, the database wrapper, the last query
 * snapshot, a per-run scratch map and the resume counter.
 */
package com.zeus.gamecenter.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.analytics.database.GameServiceDatabaseImpl;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventAnalytics {

    public static final String TAG = AdEventAnalytics.class.getName();

    /**
     * Age window in milliseconds passed to queryAllAvailableClick: 24 × 60 × 60 × 1000 =
     * 86,400,000, one day.
     */
    private static final long VALID_TIME = 24L * 60L * 60L * 1000L;

    /**
     * Scratch map for one checkInstall run, keyed by package name. It holds the newest newly
     * installed click for each package.
     */
    private static final Map<String, AdEventAnalyticsModel> sInstalledAppTemp = new HashMap<>();

    /**
     * Counts resume-triggered checks for the life of the process. It is never reset, so at most
     * five such checks run.
     */
    private static int resumeCheckCount = 0;

    /**
     * Snapshot from the last checkInstall query, read by hasAllAvailableClick. It stays null until
     * the first posted check has run.
     */
    private static List<AdEventAnalyticsModel> mAdEventAnalyticsModels;

    private static GameServiceDatabaseImpl mDatabaseImpl;
    private static Context mContext;

    /**
     * Posts the work through ZeusSDK, so the database query and package lookups run when that
     * queue reaches it rather than in the caller. Without a database wrapper from init the posted
     * task does nothing.
     */
    public static void checkInstall() {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mDatabaseImpl != null) {
                    LogUtils.d(TAG, "check Install start");
                    List<AdEventAnalyticsModel> adEventAnalyticsModels = mDatabaseImpl.queryAllAvailableClick(VALID_TIME);
                    mAdEventAnalyticsModels = adEventAnalyticsModels;
                    if (adEventAnalyticsModels != null && adEventAnalyticsModels.size() > 0) {
                        LogUtils.d(TAG, "adEventAnalyticsModels size = " + adEventAnalyticsModels.size());
                        for (AdEventAnalyticsModel adEventAnalyticsModel : adEventAnalyticsModels) {
                            String packageName = adEventAnalyticsModel.getPackageName();
                            LogUtils.d(TAG, "click event packageName = " + packageName);
                            long timestamp = adEventAnalyticsModel.getTimestamp();
                            // A non-empty result means the clicked package is installed now.
                            if (!TextUtils.isEmpty(AppUtils.getInstalledPackageName(mContext, packageName))) {
                                // Records already marked as installed were handled by an earlier
                                // run, so they are skipped to avoid logging the install twice.
                                if (adEventAnalyticsModel.isInstall()) {
                                    continue;
                                }
                                // Every newly installed record is marked and saved, but only the
                                // newest one per package goes on to be reported.
                                adEventAnalyticsModel.setInstall(true);
                                mDatabaseImpl.updateAdEvent(adEventAnalyticsModel);
                                AdEventAnalyticsModel temp = sInstalledAppTemp.get(packageName);
                                // Keeps the latest click for each package. For example, clicks at
                                // 100 and 200 on one package leave the 200 record, so one
                                // install_app event is sent for it.
                                if (temp == null || timestamp > temp.getTimestamp()) {
                                    sInstalledAppTemp.put(packageName, adEventAnalyticsModel);
                                }
                            }
                        }
                        if (sInstalledAppTemp.size() > 0) {
                            for (Map.Entry<String, AdEventAnalyticsModel> entry : sInstalledAppTemp.entrySet()) {
                                AdEventAnalyticsModel adEventAnalyticsModel = entry.getValue();
                                LogUtils.d(TAG, "log install event.");
                                Map<String, String> param = new HashMap<>();
                                param.put("recommend_appkey", adEventAnalyticsModel.getAppKey());
                                param.put("adType", adEventAnalyticsModel.getAdType());
                                param.put("recommendType", adEventAnalyticsModel.getRecommendType());
                                GameServiceLogEvent.LogEvent("install_app", param);
                                LogUtils.d(TAG, "event_name = " + "install_app" + "\n"
                                        + "adType = " + adEventAnalyticsModel.getAdType() + "\n"
                                        + "recommend_appkey = " + adEventAnalyticsModel.getAppKey() + "\n"
                                        + "recommendType = " + adEventAnalyticsModel.getRecommendType());
                                adEventAnalyticsModel.setTimestamp(System.currentTimeMillis());
                                adEventAnalyticsModel.setUpload(true);
                                // Only the reported record is deleted. Older clicks for the same
                                // package stay in the table, marked as installed.
                                removeAdEvent(adEventAnalyticsModel);
                            }
                            // Clearing here keeps this run's entries out of the next run.
                            sInstalledAppTemp.clear();
                        }
                    }
                    LogUtils.d(TAG, "check Install end");
                }
            }
        });
    }

    /**
     * Builds an unsaved click record for a game-center ad. adType is banner or item according to
     * the flag, recommendType is fixed to gamecenter, and install and upload start false. The
     * caller stores it through insertAdEvent.
     */
    public static AdEventAnalyticsModel createModel(AppFinalInfo adData, boolean isBanner) {
        AdEventAnalyticsModel adEventAnalyticsModel = new AdEventAnalyticsModel();
        adEventAnalyticsModel.setPackageName(adData.getPackageName());
        adEventAnalyticsModel.setAppKey(adData.getAppKey());
        adEventAnalyticsModel.setAdType(isBanner ? "banner" : "item");
        adEventAnalyticsModel.setInstall(false);
        adEventAnalyticsModel.setRecommendType("gamecenter");
        adEventAnalyticsModel.setTimestamp(System.currentTimeMillis());
        adEventAnalyticsModel.setUpload(false);
        return adEventAnalyticsModel;
    }

    /**
     * Reads the snapshot left by the last checkInstall and does not query the database. Because
     * the check is posted, the snapshot can lag behind the table.
     */
    public static boolean hasAllAvailableClick() {
        return mAdEventAnalyticsModels != null && mAdEventAnalyticsModels.size() > 0;
    }

    /**
     * Must run before insertAdEvent or checkInstall can do anything, because it creates the
     * database wrapper that both use.
     */
    public static void init(Context context) {
        mContext = context;
        mDatabaseImpl = new GameServiceDatabaseImpl(mContext);
        checkInstall();
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {

            @Override
            public void onResume() {
                super.onResume();
                LogUtils.d(TAG, "onResume check install checkTime = " + resumeCheckCount);
                // Each resume starts another check while the last snapshot still had clicks, until
                // five resume checks have run (counts 0 to 4).
                if (hasAllAvailableClick() && resumeCheckCount < 5) {
                    checkInstall();
                    resumeCheckCount += 1;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and keeps one row per app key. If a queried record has the same
     * non-null key, its timestamp, recommendType, install flag and adType are overwritten and
     * saved, but its package name is kept. Otherwise, including when the new key is null, a new
     * row is inserted.
     */
    public static void insertAdEvent(AdEventAnalyticsModel adEventAnalyticsModel) {
        if (adEventAnalyticsModel == null) {
            LogUtils.d(TAG, "model is null");
            return;
        }
        List<AdEventAnalyticsModel> adEventAnalyticsModels = mDatabaseImpl.queryAllAvailableClick(VALID_TIME);
        if (adEventAnalyticsModels != null && adEventAnalyticsModels.size() > 0) {
            for (AdEventAnalyticsModel model : adEventAnalyticsModels) {
                if (adEventAnalyticsModel.getAppKey() != null) {
                    if (model.getAppKey() != null) {
                        if (adEventAnalyticsModel.getAppKey().equals(model.getAppKey())) {
                            model.setTimestamp(adEventAnalyticsModel.getTimestamp());
                            model.setRecommendType(adEventAnalyticsModel.getRecommendType());
                            model.setInstall(adEventAnalyticsModel.isInstall());
                            model.setAdType(adEventAnalyticsModel.getAdType());
                            mDatabaseImpl.updateAdEvent(model);
                            return;
                        }
                    }
                }
            }
        }
        mDatabaseImpl.insertAdEvent(adEventAnalyticsModel);
    }

    /**
     * A null model is ignored; otherwise its row is deleted through the database wrapper.
     */
    private static void removeAdEvent(AdEventAnalyticsModel model) {
        if (model != null) {
            mDatabaseImpl.deleteAdEvent(model);
        }
    }
}
