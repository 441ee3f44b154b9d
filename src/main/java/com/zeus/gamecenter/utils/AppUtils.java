/*
 * Static helpers that game-center clicks call. getInstalledPackageName tests installation through
 * the package manager, and launchApp starts an installed game. startDownload either opens the
 * package installer on an APK that is already downloaded or starts a ZeusDownloader download. No
 * state is kept between calls.
 */
package com.zeus.gamecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

/**
 * Installed apps and APK downloads for the game center.
 */
public class AppUtils {
    private static final String TAG = "GameCenterAppUtils";

    /**
     * The package name when that package is installed, otherwise null.
     */
    public static String getInstalledPackageName(Context context, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which becomes null, so
            // callers test the result with TextUtils.isEmpty.
            return context.getPackageManager().getPackageInfo(packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Returns null for a package with no launcher activity; the error is logged and nothing
        // starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.e(TAG, "[no launcher activity] " + packageName);
            return;
        }
        // Required when context is not an activity, which cannot start an activity outside a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads the game's APK from its download address; a finished download is handed to the
     * package installer instead.
     */
    public static void startDownload(Activity activity, AppFinalInfo info, OnDownloadListener listener) {
        // isDownloadFinish and getApkFile take the same package name and address, so the installer
        // opens the file the download wrote.
        if (ZeusDownloader.isDownloadFinish(info.getPackageName(), info.getAddr())) {
            // The authority is the host package plus ".fileprovider" and must match a FileProvider
            // declared in the manifest. The read grant lets the installer open the content URI.
            Uri apk = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    ZeusDownloader.getApkFile(info.getPackageName(), info.getAddr()));
            activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apk, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            return;
        }
        ApkDownloadInfo downloadInfo = new ApkDownloadInfo();
        downloadInfo.setAppName(info.getAppName());
        downloadInfo.setPackageName(info.getPackageName());
        downloadInfo.setUrl(info.getAddr());
        ZeusDownloader.download(downloadInfo, listener);
    }
}
