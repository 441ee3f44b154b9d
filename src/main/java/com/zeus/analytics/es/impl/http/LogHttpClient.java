package com.zeus.analytics.es.impl.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zeus.analytics.upload.listener.LogRequest;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;

/**
 * Posts log uploads; the reply body reaches the callback's onSuccess on the main thread, a
 * transport or HTTP error its onFailed.
 */
public class LogHttpClient {
    /**
     * Made on the first post and kept afterwards. Because post is synchronized, two threads cannot
     * each make a queue.
     */
    private static RequestQueue queue;

    public static synchronized void post(String url, String body, RequestCallback callback) {
        if (queue == null) {
            // ZeusSDK's context is null until its init has run, so the first post must come after
            // that init.
            queue = Volley.newRequestQueue(ZeusSDK.getInstance().getContext());
        }
        queue.add(new LogRequest(url, body, callback));
    }
}
