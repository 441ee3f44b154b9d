/*
 * Builds request addresses and sends requests through one lazily made Volley queue. fixUrl turns a
 * path into a full address, and the two public senders pick GET or POST. send wraps the body and
 * callback into a StringRequest that always declares a JSON body.
 */
package com.zeus.core.proxy;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zeus.core.ZeusSDK;
import com.zeus.core.callback.RequestCallback;

import java.nio.charset.StandardCharsets;

/**
 * Sends the SDK's HTTP requests with Volley and hands the reply body, as text, to the callback on
 * the main thread.
 */
public class RequestProxy {
    private static RequestQueue queue;

    /**
     * A relative path is resolved against the server address of the settings; a full address is
     * kept.
     */
    public static String fixUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // The settings must hold "server". For example, server base and url "/api/x" give
        // base/api/x, with exactly one slash between.
        String base = ZeusSDK.getInstance().getSettings().getString("server");
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static void sendGetRequest(String url, RequestCallback<String> callback) {
        send(Request.Method.GET, url, null, callback);
    }

    /**
     * Posts a JSON body.
     */
    public static void sendPostRequest(String url, String body, RequestCallback<String> callback) {
        send(Request.Method.POST, url, body, callback);
    }

    private static synchronized void send(int method, String url, final String body, final RequestCallback<String> callback) {
        // Made on first use under the class lock, so concurrent first calls share one queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(ZeusSDK.getInstance().getContext());
        }
        queue.add(new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // -1 when no HTTP reply came back, e.g. on a timeout or no connection; otherwise
                // the server's status code.
                callback.onFailed(error.networkResponse == null ? -1 : error.networkResponse.statusCode, String.valueOf(error));
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // GET passes null here, so it sends no body.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        });
    }
}
