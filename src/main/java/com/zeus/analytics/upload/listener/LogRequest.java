/*
 * A Volley POST request that carries a fixed JSON body encoded as UTF-8. Volley calls
 * parseNetworkResponse to decode the reply using the charset named in its headers, or UTF-8 when
 * none is given. deliverResponse then hands the text to a ResultListener bound to the same
 * callback. Errors skip that path and go straight to the callback's onFailed through the error
 * listener passed to the super constructor.
 */
package com.zeus.analytics.upload.listener;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zeus.core.callback.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A JSON POST whose reply, as text, goes to the callback through ResultListener.
 */
public class LogRequest extends Request<String> {
    private final String body;
    private final ResultListener listener;

    public LogRequest(String url, String body, final RequestCallback callback) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != callback) {
                    // The code is the HTTP status when a response came back, and -1 otherwise,
                    // e.g. a timeout gives -1 together with the error's text. A null callback
                    // makes errors silent.
                    callback.onFailed(error.networkResponse == null ? -1 : error.networkResponse.statusCode, String.valueOf(error));
                }
            }
        });
        this.body = body;
        // Built after super returns because it needs this request as well as the callback.
        this.listener = new ResultListener(this, callback);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset the platform cannot decode becomes a VolleyError, which Volley routes to
            // the error listener, not to the listener.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
