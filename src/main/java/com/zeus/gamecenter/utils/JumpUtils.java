package com.zeus.gamecenter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

/**
 * Opens app markets.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";
    private static final String HUAWEI_APP_MARKET = "com.huawei.appmarket";

    /**
     * Opens the game's market address in the Huawei app market; without that market, the app
     * store page of the package.
     */
    public static void launchHuaweiAppMarket(Activity activity, AppFinalInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getActiveAddr()));
        // Only the Huawei market may handle it. A device without it throws
        // ActivityNotFoundException, caught below.
        intent.setPackage(HUAWEI_APP_MARKET);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "[no huawei app market] " + info.getActiveAddr());
            // Same fallback as a click with no market address.
            ZeusSDK.getInstance().launchAppStore2(info.getAppName(), info.getPackageName());
        }
    }
}
