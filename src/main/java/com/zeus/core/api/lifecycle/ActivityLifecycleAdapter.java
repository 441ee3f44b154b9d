package com.zeus.core.api.lifecycle;

/**
 * Told of the app's activity lifecycle; override what is needed.
 */
public class ActivityLifecycleAdapter {

    /**
     * This does nothing here, so a subclass that leaves it alone loses nothing.
     */
    public void onResume() {
    }
}
