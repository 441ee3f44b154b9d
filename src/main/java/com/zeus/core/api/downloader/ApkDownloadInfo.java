package com.zeus.core.api.downloader;

/**
 * One APK download: where it comes from, which package it holds and where it is saved.
 */
public class ApkDownloadInfo {
    private String appName;
    private String packageName;
    private String url;
    /**
     * ZeusDownloader.download overwrites this with the absolute path of the saved file. It does so
     * before the transfer starts.
     */
    private String filePath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
