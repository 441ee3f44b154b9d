package com.zeus.analytics.dispatch.store.local;

/**
 * The local storage handed to the reporters at analytics init.
 */
public interface LocalStore {
}
