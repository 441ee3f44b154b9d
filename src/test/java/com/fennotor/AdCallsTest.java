/*
 * Drives the bridge's ad calls through AppHost on Robolectric's main looper and checks two
 * outputs: the callbacks the game receives, gathered in ShadowFennoTorSdk.calls, and the ad SDK's
 * log lines under the AresAdSdk tag. Each test starts from AppHost.reset with a fresh server, and
 * tearDown stops it. setIncludeAd flips the "include" flag of the settings' "ads" object partway
 * through a test to show how the calls answer once ads are excluded.
 */
package com.fennotor;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fennotor.host.AppHost;
import com.fennotor.host.ShadowFennoTorSdk;
import com.zeus.core.ZeusSDK;
import com.zeus.server.ZeusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge's ad calls, from the app's start, against the ad SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCallsTest {
    /**
     * A list shared through a static field, which setUp clears so that no callbacks from an
     * earlier test remain.
     */
    private final List<String> calls = ShadowFennoTorSdk.calls;
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        calls.clear();
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * What the ad SDK reported, e.g. "[ad ON_SHOW] INTERSTITIAL level".
     */
    private static List<String> adLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AresAdSdk")) {
            log.add(item.msg);
        }
        return log;
    }

    private static void setIncludeAd(boolean include) {
        // Changes the live settings object in place, so the very next bridge call already answers
        // differently without a restart.
        ZeusSDK.getInstance().getSettings().getJSONObject("ads").put("include", include);
    }

    @Test
    public void rewardAdsAnswerTheGame() throws Exception {
        AppHost.launch();
        AppHost.call("showExcitation:x");
        AppHost.call("hasRewardAd:x");
        assertEquals(Arrays.asList("VideoCallBack(1,1)", "HasCallBack(1,1)"), calls);

        setIncludeAd(false);
        AppHost.call("showExcitation:x");
        AppHost.call("hasRewardAd:x");
        // With ads excluded, showExcitation adds no callback at all and hasRewardAd answers (0,0).
        assertEquals(Arrays.asList("VideoCallBack(1,1)", "HasCallBack(1,1)", "HasCallBack(0,0)"), calls);

        // the ad's events are in the ad log that the next start uploads
        CountDownLatch written = new CountDownLatch(1);
        // The test relies on work posted earlier through ZeusSDK, such as storing the ad events,
        // having run by the time this posted task has.
        ZeusSDK.getInstance().post(written::countDown);
        assertTrue(written.await(5, TimeUnit.SECONDS));
        AppHost.reset();
        AppHost.launch();
        // The relaunch uploads the stored log; the first logger request's category.iaa_log must
        // begin with SHOW, REWARD and CLOSE in that order.
        assertTrue(AppHost.idleUntil(() -> server.received("/api/oied/logger").size() > 0, 10000));
        JSONArray adLog = JSON.parseObject(server.received("/api/oied/logger").get(0).body)
                .getJSONObject("category").getJSONArray("iaa_log");
        assertEquals(Arrays.asList("SHOW", "REWARD", "CLOSE"), Arrays.asList(adLog.getJSONObject(0).getString("adEvent"),
                adLog.getJSONObject(1).getString("adEvent"), adLog.getJSONObject(2).getString("adEvent")));
    }

    @Test
    public void iconAdShowAndClickReachTheDeliveredAd() throws Exception {
        AppHost.launch();
        AppHost.call("onNativeIconAdShow");
        assertTrue(adLog().isEmpty());

        AppHost.call("getNativeIconAdUrl");
        AppHost.call("onNativeIconAdShow");
        AppHost.call("onNativeIconAdClick");
        assertEquals(Arrays.asList("getUrlCallback(http://127.0.0.1:18760/ad/home_icon.png)"), calls);
        assertEquals(Arrays.asList("[ad ON_SHOW] NATIVE homeIcon", "[ad ON_CLICK] NATIVE homeIcon"), adLog());

        setIncludeAd(false);
        AppHost.call("getNativeIconAdUrl");
        // calls.get(1) is the callback for this second URL request, which carries no URL once ads
        // are excluded.
        assertEquals("getUrlCallback()", calls.get(1));
    }

    @Test
    public void closeAdMapsIndexesAndBackPressClosesTheAdBeforeExit() throws Exception {
        AppActivity activity = AppHost.launch();
        AppHost.call("showInterstitial:level");
        // closeAd:2 and closeAd:6 leave the interstitial open, and only closeAd:3 closes it, which
        // pins which index maps to the interstitial.
        AppHost.call("closeAd:2");
        AppHost.call("closeAd:6");
        assertFalse(adLog().contains("[ad ON_CLOSE] INTERSTITIAL level"));
        AppHost.call("closeAd:3");
        assertTrue(adLog().contains("[ad ON_CLOSE] INTERSTITIAL level"));

        AppHost.call("showInterstitial:level");
        AppHost.call("showNative:0,isexit");
        assertFalse(activity.isFinishing());
        AppHost.call("showInterstitial:level");
        // The first GameOut only closes the ad that is showing; the second, with no ad open,
        // finishes the activity.
        AppHost.call("GameOut");
        assertFalse(activity.isFinishing());
        AppHost.call("GameOut");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idleInterstitialShowsAfterThirtySecondsUnlessTheGameClosedIt() throws Exception {
        AppHost.launch();
        // Robolectric's paused main looper runs delayed tasks only when it is idled, so 29 s shows
        // nothing, and one more second reaches the 30 s mark where the noaction interstitial
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(adLog().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("[ad ON_SHOW] INTERSTITIAL noaction"), adLog());

        ShadowLog.clear();
        // commit() writes synchronously, so the relaunched app reads InterADClose=true and shows
        // no idle interstitial even after 31 s.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("InterADClose", true).commit();
        AppHost.reset();
        AppHost.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(adLog().isEmpty());
    }
}
