/*
 * Covers ZeusGameService.loadRecommendGames: each recommend tag returns its games with icons
 * already in the image disk cache. The list is fetched once and reused until its stored request
 * time is more than 30 minutes old, and an unknown tag fails. The load helper waits by idling the
 * host until either callback fills a one-slot array. The second test clicks loaded games and
 * checks the intent that starts, the stored clicks and the uploaded ads_ events.
 */
package com.zeus.gamecenter;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fennotor.host.AppHost;
import com.zeus.core.cache.ZeusCache;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.analytics.database.GameServiceDatabaseImpl;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;
import com.zeus.gamecenter.data.recommend.RecommendGame;
import com.zeus.server.ZeusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendGamesTest {
    private ZeusServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.startServer();
        AppHost.launch();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The games, or the failure as "code msg".
     */
    private Object load(String type) {
        // A one-element array lets the anonymous callback store the result; either callback fills
        // it, and a timeout fails the assert below.
        Object[] answer = new Object[1];
        ZeusGameService.getInstance(app).loadRecommendGames(type, new LoadRecommendDataCallback() {
            @Override
            public void onSuccess(List<RecommendGame> games) {
                answer[0] = games;
            }

            @Override
            public void onFaild(int code, String msg) {
                // For example, code -1 with "recommendTag error" becomes "-1 recommendTag error".
                answer[0] = code + " " + msg;
            }
        });
        assertTrue(AppHost.idleUntil(() -> answer[0] != null, 10000));
        return answer[0];
    }

    /**
     * The icon path must be an existing file in a directory named image_manager_disk_cache, so the
     * icon was cached before the games were handed back.
     */
    private static void assertCachedIcon(RecommendGame game) {
        File icon = new File(game.getIconPath());
        assertTrue(icon.isFile());
        assertEquals("image_manager_disk_cache", icon.getParentFile().getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recommendedGamesComeWithCachedIconsAndTheListIsCachedFor30Minutes() {
        List<RecommendGame> main = (List<RecommendGame>) load("main");
        assertEquals(1, main.size());
        assertEquals("gc_act_1", main.get(0).getAppkey());
        assertEquals("main", main.get(0).getRecommendTag());
        assertCachedIcon(main.get(0));

        List<RecommendGame> gallery = (List<RecommendGame>) load("gallery");
        assertEquals(3, gallery.size());
        for (RecommendGame game : gallery) {
            assertCachedIcon(game);
        }
        // banner is not an accepted tag, and the three loads together made only one recommend
        // request, which carried the appKey.
        assertEquals("-1 recommendTag error", load("banner"));
        assertEquals(1, server.received("/gamecenter/recommend").size());
        assertEquals("fennotor_demo", server.received("/gamecenter/recommend").get(0).param("appKey"));

        // 31 minutes later the list is fetched again; the icon is already cached.
        ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, System.currentTimeMillis() - 31 * 60 * 1000);
        assertCachedIcon(((List<RecommendGame>) load("main")).get(0));
        assertEquals(2, server.received("/gamecenter/recommend").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecommendedGameClickIsStoredAndOpensTheStoreOrTheGameCenter() {
        RecommendGame main = ((List<RecommendGame>) load("main")).get(0);
        RecommendGame gallery = ((List<RecommendGame>) load("gallery")).get(0);
        // After being shown and clicked, the main game opens the market link for its package,
        // while a gallery click opens the portrait game center.
        main.onGameShow();
        main.onGameClick(app);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.gc.runner", store.getDataString());
        gallery.onGameClick(app);
        assertEquals(GameServicePortraitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first stored click must have recommendType game_ui; the two ad types are compared as
        // a set because their order is not fixed.
        List<AdEventAnalyticsModel> clicks = new GameServiceDatabaseImpl(app).queryAllAvailableClick(60000);
        assertEquals(2, clicks.size());
        assertEquals("game_ui", clicks.get(0).getRecommendType());
        assertEquals(new HashSet<>(Arrays.asList("main", "gallery")),
                new HashSet<>(Arrays.asList(clicks.get(0).getAdType(), clicks.get(1).getAdType())));
        // Three events whose names start with ads_ must reach the server after the show and the
        // two clicks.
        assertTrue(AppHost.idleUntil(() -> server.received("/api/event/upload").stream()
                .filter(request -> JSON.parseObject(request.body).getString("name").startsWith("ads_")).count() == 3, 5000));
    }
}
