package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x engine's view (outside code). There is no GL thread here: a queued
 * event runs at once on the caller's thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /**
     * Runs the event at once on the caller's thread, unlike Android's GLSurfaceView, which queues
     * it for its rendering thread.
     */
    @Override
    public void queueEvent(Runnable runnable) {
        runnable.run();
    }
}
