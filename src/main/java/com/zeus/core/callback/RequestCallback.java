package com.zeus.core.callback;

/**
 * Result of a request: the reply on success, or an error code and message.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    /**
     * Through RequestProxy, code is the HTTP status, or -1 when no reply arrived.
     */
    void onFailed(int code, String msg);
}
