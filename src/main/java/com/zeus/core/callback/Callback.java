package com.zeus.core.callback;

/**
 * Result of an SDK call that hands back a parsed value.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFailed(int code, String msg);
}
