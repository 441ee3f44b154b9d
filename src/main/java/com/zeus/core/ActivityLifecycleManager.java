/*
 * A lazily created singleton that registers one Application lifecycle callback and passes each
 * activity resume to every added listener through onResume; the other lifecycle events are
 * ignored. init is package-private and guarded by the registered flag, so repeated calls register
 * only once. Listeners added before or after init are both served, because the list is read at
 * each resume.
 */
package com.zeus.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when any activity of the app resumes.
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;
    /**
     * Copy-on-write lets a listener be added while a resume is iterating without a
     * ConcurrentModificationException; each resume walks a snapshot of the list.
     */
    private final List<ActivityLifecycleAdapter> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    void init(Context context) {
        if (registered) {
            return;
        }
        // Set before registering, so a second init returns early instead of adding a second
        // callback that would fire every listener twice.
        registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                for (ActivityLifecycleAdapter listener : listeners) {
                    listener.onResume();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // No duplicate check: a listener added twice runs twice per resume.
        listeners.add(listener);
    }
}
