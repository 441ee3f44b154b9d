package com.zeus.core.api.downloader;

/**
 * Told of one APK download, on the main thread. progress and sum are bytes received so far and
 * total bytes.
 */
public interface OnDownloadListener {

    void onStart(ApkDownloadInfo info, int taskId);

    /**
     * sum is the server's Content-Length, or -1 when the server sends none.
     */
    void onProgress(ApkDownloadInfo info, int taskId, int progress, int sum);

    void onPause(ApkDownloadInfo info, int taskId, int progress, int sum);

    /**
     * Called only after the file is under its final name.
     */
    void onComplete(ApkDownloadInfo info, int taskId);

    /**
     * The server answered, but not with the file.
     */
    void onFailed(ApkDownloadInfo info, String errorMsg);

    /**
     * The transfer broke off.
     */
    void onError(ApkDownloadInfo info, int taskId, Throwable e);
}
