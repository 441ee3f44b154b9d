package com.zeus.core.api.plugin;

/**
 * Told when the player has signed in.
 */
public interface AuthCallback {

    void onAuthSuccess();
}
