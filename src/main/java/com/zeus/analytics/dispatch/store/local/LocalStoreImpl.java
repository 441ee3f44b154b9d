/*
 * Implements LocalStore and adds no members of its own.
 */
package com.zeus.analytics.dispatch.store.local;

public class LocalStoreImpl implements LocalStore {
}
