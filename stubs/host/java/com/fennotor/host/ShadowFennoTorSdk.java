package com.fennotor.host;

import com.fennotor.FennoTorSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's native library (outside code): answers FennoTorSdk's native callbacks,
 * printing each one and keeping it as text, e.g. "BuyCallBack(1,6)", for a run to read.
 * Registered in robolectric.properties; the list lives as long as the JVM, so clear it yourself.
 */
@Implements(FennoTorSdk.class)
public class ShadowFennoTorSdk {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void received(String call) {
        System.out.println("[game] " + call);
        calls.add(call);
    }

    @Implementation
    protected static void gotoMarketCallBack() {
        received("gotoMarketCallBack()");
    }

    @Implementation
    protected static void DataCallback(String event) {
        received("DataCallback(" + event + ")");
    }

    @Implementation
    protected static void isOpenCallBack(String event, int isOpen) {
        received("isOpenCallBack(" + event + "," + isOpen + ")");
    }

    @Implementation
    protected static void BuyCallBack(int reid, int level) {
        received("BuyCallBack(" + reid + "," + level + ")");
    }

    @Implementation
    protected static void HasCallBack(int reid, int level) {
        received("HasCallBack(" + reid + "," + level + ")");
    }

    @Implementation
    protected static void VideoCallBack(int reid, int level) {
        received("VideoCallBack(" + reid + "," + level + ")");
    }

    @Implementation
    protected static void getUrlCallback(String url) {
        received("getUrlCallback(" + url + ")");
    }
}
