/*
 * Runs each APK download on its own thread. download assigns a task id, fixes the target file and
 * records its path on the info. transfer then fetches the address over HttpURLConnection, streams
 * the body to a temporary file beside the target and renames it into place. Every listener call is
 * posted to the main looper through onMain, so the listener runs in the order the calls were
 * posted. The target name depends only on the package and the address, which lets isDownloadFinish
 * answer from the file system alone.
 */
package com.zeus.core.api.downloader;

import android.os.Handler;
import android.os.Looper;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads APKs on a background thread into the app's files, reporting to the listener on the
 * main thread. A file is written under a temporary name and renamed when complete, so a file under
 * the final name is a finished download.
 */
public class ZeusDownloader {
    private static final String TAG = "ZeusDownloader";
    private static final String DIR = "zeus_apk";
    /**
     * Shared by all downloads so ids stay distinct across threads; the first task gets 1.
     */
    private static final AtomicInteger sTaskId = new AtomicInteger();

    /**
     * The file an APK of this package from this address is saved to.
     */
    public static File getApkFile(String packageName, String url) {
        File dir = new File(ZeusSDK.getInstance().getContext().getFilesDir(), DIR);
        // The address is folded into the name as the hex of its hash, so one package from two
        // addresses gets two files; a null address hashes as the text "null".
        return new File(dir, packageName + "_" + Integer.toHexString(String.valueOf(url).hashCode()) + ".apk");
    }

    public static boolean isDownloadFinish(String packageName, String url) {
        // True only after the rename at the end of transfer, since the body is written under this
        // name plus ".tmp".
        return getApkFile(packageName, url).exists();
    }

    /**
     * Starts the download and returns its task id.
     */
    public static int download(final ApkDownloadInfo info, final OnDownloadListener listener) {
        final int taskId = sTaskId.incrementAndGet();
        final File file = getApkFile(info.getPackageName(), info.getUrl());
        // Set before the thread starts, so the caller can read the path as soon as download
        // returns.
        info.setFilePath(file.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(info, taskId, file, listener);
            }
        }, "zeus-download-" + taskId).start();
        return taskId;
    }

    private static void transfer(final ApkDownloadInfo info, final int taskId, File file, final OnDownloadListener listener) {
        HttpURLConnection connection = null;
        File temp = new File(file.getPath() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            // Any status but 200 ends the task with onFailed and no onStart, and no file is
            // touched.
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "[download failed] " + info.getUrl() + " " + status);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(info, "http status " + status);
                    }
                });
                return;
            }
            // -1 when the server sends no length.
            final int total = connection.getContentLength();
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(info, taskId);
                }
            });
            // Creates the apk folder under the app's files on the first download.
            file.getParentFile().mkdirs();
            int received = 0;
            int reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    // One report per tenth of the file, and the last one at the end.
                    if (received - reported >= total / 10 || received == total) {
                        // With total -1 or under 10, total / 10 is 0, so every read is reported;
                        // with total 100000 the step is 10000, so a report follows each 10000
                        // bytes received.
                        reported = received;
                        final int progress = received;
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(info, taskId, progress, total);
                            }
                        });
                    }
                }
            }
            // A failed rename is raised as IOException so it takes the same path as a broken
            // transfer: the temp file is deleted and onError is posted.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            LogUtils.d(TAG, "[download complete] " + file);
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(info, taskId);
                }
            });
        } catch (final IOException e) {
            LogUtils.e(TAG, "[download error] " + info.getUrl(), e);
            // Removes the partial file so no half-written file is left beside the target.
            temp.delete();
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(info, taskId, e);
                }
            });
        } finally {
            if (connection != null) {
                // Also runs after the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    private static void onMain(Runnable runnable) {
        // A new Handler per call is enough, since every one posts to the same main looper queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
