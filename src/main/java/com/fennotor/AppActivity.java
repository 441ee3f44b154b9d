package com.fennotor;

import android.app.Activity;
import android.os.Bundle;

import com.zeus.core.api.ZeusPlatform;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity: starts the SDK, shows the engine's view, and hands itself to the bridge
 * once the SDK is ready.
 */
public class AppActivity extends Activity {

    /**
     * The view is set before the SDK starts, so the engine's surface exists whatever the SDK's
     * init does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
        // The activity reaches the bridge only from the SDK's ready callback, not directly in
        // onCreate.
        ZeusPlatform.getInstance().init(this, new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.setContext(AppActivity.this);
            }
        });
    }
}
