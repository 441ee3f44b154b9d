/*
 * Exercises the game center screens end to end. A host call or ZeusGameService starts the portrait
 * or landscape activity, Robolectric builds it from the started intent, and the test idles the
 * host until the category replies fill the tabs, lists and banners. Helpers look up views by
 * resource name, scroll rows into place and filter the event uploads the server received by name,
 * so each test can check both what the screen shows and what it reported. Clicks are checked
 * through the next started activity, the clicks stored in GameServiceDatabaseImpl and the events
 * posted to /api/event/upload.
 */
package com.zeus.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotor.host.AppHost;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.proxy.RequestProxy;
import com.zeus.gamecenter.activity.fragment.TabFragment;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.analytics.database.GameServiceDatabaseImpl;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.activity.CategoryMoreGameActivity;
import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.view.banner.BannerLayout;
import com.zeus.server.ZeusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCenterScreensTest {
    private ZeusServer server;
    private Application app;
    /**
     * Set by openPortrait; the last test uses it to pause, stop and destroy the screen it opened.
     */
    private ActivityController<GameServicePortraitActivity> portrait;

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
     * Looks up an id resource by name in the app package; an unknown name yields 0.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Each upload body is one JSON event, and only those whose name field equals the given name
     * are kept, in the order the server received them.
     */
    private List<JSONObject> events(String name) {
        List<JSONObject> events = new ArrayList<>();
        for (ZeusServer.Request request : server.received("/api/event/upload")) {
            JSONObject event = JSON.parseObject(request.body);
            if (name.equals(event.getString("name"))) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Assumes the view with that id is a TextView; if no such view exists, the call throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * GameSubject ("jump" is not "oppo") opens the portrait game center; returns it once its tabs are
     * built.
     */
    private GameServicePortraitActivity openPortrait() throws Exception {
        AppHost.call("GameSubject");
        // The host call only records the started intent, so the activity is built from it by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameServicePortraitActivity.class.getName(), intent.getComponent().getClassName());
        portrait = Robolectric.buildActivity(GameServicePortraitActivity.class, intent).setup();
        GameServicePortraitActivity activity = portrait.get();
        TabLayout tabs = activity.findViewById(id("gamecenter_tab_gametype"));
        // Three tabs is the count the served categories give, so waiting on it ensures the
        // category data has arrived before any test reads the tabs.
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == 3, 10000));
        return activity;
    }

    /**
     * Moves the pager to a page and waits until that page's list has the expected number of games
     * and at least one laid-out row; fragments are read by index, so page must match their order
     * in the fragment manager.
     */
    private RecyclerView tabList(GameServicePortraitActivity activity, int page, int games) {
        ((ViewPager) activity.findViewById(id("gamecenter_vp_gamelist"))).setCurrentItem(page);
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(id("gamecenter_rv_game_list"));
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == games
                && list.getChildCount() > 0, 10000));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The short idle lets the pending layout bind the holder; if it is still missing, the
        // lookup on the next line throws NullPointerException.
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gameSubjectOpensPortraitGameCenterWithBannerAndOneTabPerCategoryWithGames() throws Exception {
        GameServicePortraitActivity activity = openPortrait();
        TabLayout tabs = activity.findViewById(id("gamecenter_tab_gametype"));
        assertEquals("益智", tabs.getTabAt(0).getText());
        assertEquals("动作", tabs.getTabAt(1).getText());
        assertEquals("休闲", tabs.getTabAt(2).getText());

        BannerLayout banner = activity.findViewById(id("gamecenter_vp_banner"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is its RecyclerView, which must hold three entries.
        assertEquals(3, ((RecyclerView) banner.getChildAt(0)).getAdapter().getItemCount());

        // Page 1 holds two games, and its row 0 is checked for text, rating and icon loading.
        View row = row(tabList(activity, 1, 2), 0);
        assertEquals("跑酷少年", text(row, id("gamecenter_tv_game_title")));
        assertEquals("跳跃、滑铲、冲刺", text(row, id("gamecenter_tv_game_description")));
        assertEquals("880万下载", text(row, id("gamecenter_tv_game_download_count")));
        assertEquals("立即体验", text(row, id("gamecenter_btn_install")));
        // The rating is read by reflection from the view's private mRating field.
        assertEquals(4.7f, (float) ReflectionHelpers.getField(row.findViewById(id("gamecenter_rb_game_rate")), "mRating"), 0.001f);
        // Glide keeps its request on the id that Impl.init gave it.
        assertTrue(AppHost.idleUntil(() -> row.findViewById(id("gamecenter_iv_game_icon")).getTag(id("tag_glide")) != null, 5000));
        // The second category request carried category ACT, which matches the tab at index 1.
        assertEquals("ACT", server.received("/gamecenter/category").get(1).param("category"));

        // Only a tab still selected 2 s later is logged.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        // Moving the clock 3 s past the last selection lets the 2 s wait for tab 2 run out, and
        // tab 1 was replaced before its wait ended, so exactly one click for 休闲 should be
        // uploaded.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(AppHost.idleUntil(() -> events("gamecenter_click").size() > 0, 5000));
        // This idle waits on a condition that is never true, only to give any extra event 500 ms
        // to arrive before the count is checked to be 1.
        AppHost.idleUntil(() -> false, 500);
        assertEquals(1, events("gamecenter_click").size());
        assertEquals("休闲", events("gamecenter_click").get(0).getJSONObject("data").getString("recommend_category"));

        // The first tab's view, dropped two pages away, is made again with its list.
        ViewPager pager = activity.findViewById(id("gamecenter_vp_gamelist"));
        Fragment puz = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertNull(puz.getView());
        // Going back to page 0 must rebuild the dropped view and give its list an adapter again.
        pager.setCurrentItem(0);
        assertTrue(AppHost.idleUntil(() -> puz.getView() != null && ((RecyclerView) puz.getView()
                .findViewById(id("gamecenter_rv_game_list"))).getAdapter() != null, 10000));
    }

    @Test
    public void aNotInstalledGameDownloadsWithProgressIsStoredAndItsInstallIsReportedOnceOnResume() throws Exception {
        GameServicePortraitActivity activity = openPortrait();
        RecyclerView list = tabList(activity, 0, 5);
        TabFragment fragment = (TabFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View row = row(list, 0);
        TextView button = row.findViewById(id("gamecenter_btn_install"));
        // A refresh while downloading is refused; the category cache is made stale so a refresh would show.
        ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + "PUZ", 0);
        // Baseline count, so later checks measure only the category requests this test causes.
        int categoryRequests = server.received("/gamecenter/category").size();
        List<String> labels = new ArrayList<>();
        // Records every label the install button shows, and on the first 0% label calls onRefresh
        // during the download; the unchanged request count later shows that this refresh sent
        // nothing.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
                if (s.toString().equals("0%")) {
                    fragment.onRefresh();
                }
            }
        });

        // Clicking the row of a game that is not installed starts its download: the labels must
        // begin at 0%, pass more than five percent steps, and end with 100% and then 安装.
        row.performClick();
        assertTrue(AppHost.idleUntil(() -> labels.contains("安装"), 10000));
        assertEquals("0%", labels.get(0));
        assertTrue(labels.toString(), labels.stream().filter(label -> label.endsWith("%")).count() > 5);
        assertEquals(Arrays.asList("100%", "安装"), labels.subList(labels.size() - 2, labels.size()));
        assertEquals(categoryRequests, server.received("/gamecenter/category").size());
        // The download must be recorded as finished under the package name and the apk URL
        // resolved from its relative path.
        assertTrue(ZeusDownloader.isDownloadFinish("com.example.gc.blocks", RequestProxy.fixUrl("gamecenter/apk/com.example.gc.blocks.apk")));
        shadowOf(app).clearNextStartedActivities();
        // A second click on the finished row starts the installer, shown by the apk MIME type on
        // the intent.
        row.performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // With the download finished, a refresh on the stale cache does send one more category
        // request.
        fragment.onRefresh();
        assertTrue(AppHost.idleUntil(() -> server.received("/gamecenter/category").size() == categoryRequests + 1, 5000));
        // A failure reply is not kept, so the next refresh asks again; an empty list stops the spinner.
        SwipeRefreshLayout refresh = fragment.getView().findViewById(id("gamecenter_srl_refresh"));
        ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + "PUZ", 0);
        server.route("/gamecenter/category", request -> "{\"code\":500,\"msg\":\"busy\"}");
        fragment.onRefresh();
        assertTrue(AppHost.idleUntil(() -> server.received("/gamecenter/category").size() == categoryRequests + 2, 5000));
        // An empty data array must still end the refreshing state, checked together with the third
        // extra request.
        server.route("/gamecenter/category", request -> "{\"code\":0,\"data\":[]}");
        fragment.onRefresh();
        assertTrue(AppHost.idleUntil(() -> server.received("/gamecenter/category").size() == categoryRequests + 3
                && !refresh.isRefreshing(), 5000));

        // Exactly one click must be stored, for gc_puz_1 as an item click.
        List<AdEventAnalyticsModel> clicks = new GameServiceDatabaseImpl(app).queryAllAvailableClick(60000);
        assertEquals(1, clicks.size());
        assertEquals("gc_puz_1", clicks.get(0).getAppKey());
        assertEquals("item", clicks.get(0).getAdType());
        assertTrue(AppHost.idleUntil(() -> events("download_complete").size() == 1, 5000));
        // The click event reports the game as not installed at click time, and download_start was
        // sent only once despite the refresh during the download.
        assertEquals("false", events("gamecenter_click").get(0).getJSONObject("data").getString("isInstalled"));
        assertEquals(1, events("download_start").size());

        // Next start: the stored click is found; once the package is installed, a resume reports it, once.
        AppHost.reset();
        AppHost.launch();
        assertTrue(AppHost.idleUntil(AdEventAnalytics::hasAllAvailableClick, 5000));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.gc.blocks";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Building a plain Activity brings a resume, which must report the install; the second
        // build below must not report it again.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppHost.idleUntil(() -> events("install_app").size() == 1, 5000));
        Robolectric.buildActivity(Activity.class).setup();
        AppHost.idleUntil(() -> false, 1000);
        assertEquals(1, events("install_app").size());
        JSONObject data = events("install_app").get(0).getJSONObject("data");
        assertEquals("gc_puz_1", data.getString("recommend_appkey"));
        assertEquals("gamecenter", data.getString("recommendType"));
        // Reporting the install removes the stored click.
        assertTrue(new GameServiceDatabaseImpl(app).queryAllAvailableClick(60000).isEmpty());
    }

    @Test
    public void aGameClickLaunchesAnInstalledGameElseOpensTheMarketOrTheAppStoreAndStoresTheClick() throws Exception {
        // Installs sudoku with a launcher activity before the screen opens, so its row shows 打开
        // and a click launches it.
        installWithLauncher("com.example.gc.sudoku");
        GameServicePortraitActivity activity = openPortrait();
        RecyclerView list = tabList(activity, 0, 5);
        // Reads the Application's private list of lifecycle callbacks to count what the row clicks
        // register.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        int registered = callbacks.size();
        assertEquals("打开", text(row(list, 1), id("gamecenter_btn_install")));
        row(list, 1).performClick();
        assertEquals("com.example.gc.sudoku", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        row(list, 2).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals("appmarket://details?id=com.example.gc.jigsaw", market.getDataString());
        row(list, 4).performClick();
        assertEquals("market://details?id=com.example.gc.klotski", shadowOf(app).getNextStartedActivity().getDataString());
        // A banner click is handled the same way and stored as a banner click.
        RecyclerView banner = (RecyclerView) ((BannerLayout) activity.findViewById(id("gamecenter_vp_banner"))).getChildAt(0);
        row(banner, 0).performClick();
        assertEquals("market://details?id=com.example.gc.runner", shadowOf(app).getNextStartedActivity().getDataString());

        // Clicks are turned into "package adType" strings and sorted, so the check does not depend
        // on database order; sudoku, which was launched, is not among them.
        List<String> stored = new ArrayList<>();
        for (AdEventAnalyticsModel click : new GameServiceDatabaseImpl(app).queryAllAvailableClick(60000)) {
            stored.add(click.getPackageName() + " " + click.getAdType());
        }
        Collections.sort(stored);
        assertEquals(Arrays.asList("com.example.gc.jigsaw item", "com.example.gc.klotski item", "com.example.gc.runner banner"), stored);

        // A row rebound to another game downloads that game; a failed download can be tried again.
        View rebound = row(list, 2);
        // Swaps items 2 and 3 in the adapter's private list and rebinds position 2 with a payload,
        // so the same row view now shows 连连看; a click must then act on the new game, gc_puz_4.
        Collections.swap(ReflectionHelpers.<List<AppFinalInfo>>getField(list.getAdapter(), "mListData"), 2, 3);
        list.getAdapter().notifyItemChanged(2, "rebind");
        assertTrue(AppHost.idleUntil(() -> text(rebound, id("gamecenter_tv_game_title")).equals("连连看"), 5000));
        // A plain file named zeus_apk in the files dir makes the download fail, after which the
        // row and its button must be clickable again and download onError must be logged.
        assertTrue(new File(app.getFilesDir(), "zeus_apk").createNewFile());
        rebound.performClick();
        assertTrue(AppHost.idleUntil(() -> events("download_start").size() == 1, 5000));
        assertEquals("gc_puz_4", events("download_start").get(0).getJSONObject("data").getString("recommend_appkey"));
        assertTrue(AppHost.idleUntil(() -> rebound.isClickable() && rebound.findViewById(id("gamecenter_btn_install")).isClickable(), 5000));
        assertTrue(ShadowLog.getLogsForTag(GameServiceAdapter.class.getCanonicalName()).stream().anyMatch(log -> log.msg.startsWith("download onError")));

        // Each clicked row keeps one resume callback, until its screen is destroyed.
        row(list, 1).performClick();
        // Three resume callbacks remain registered after these clicks, and destroying the screen
        // must remove every one, bringing the count back to the baseline.
        assertEquals(registered + 3, callbacks.size());
        portrait.pause().stop().destroy();
        assertEquals(registered, callbacks.size());
    }

    /**
     * Installs the package and resolves a MAIN/LAUNCHER intent for it, so the package manager can
     * find a launch activity for the game.
     */
    private void installWithLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void landscapeGameCenterShowsARowOfAtMost4GamesPerCategoryAndMoreShowsThemAll() throws Exception {
        // true asks for the landscape screen, which is then built from the started intent.
        ZeusGameService.getInstance(app).showGameCenter(true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GameServiceLandscapeActivity activity = Robolectric.buildActivity(GameServiceLandscapeActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(id("gamecenter_ll_landscape_gametype"));
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 3, 10000));
        // Each category row shows at most four games: 益智 has five, so it shows 4, while the other
        // two show all they have.
        int[] shown = {4, 2, 3};
        for (int i = 0; i < 3; i++) {
            RecyclerView games = rows.getChildAt(i).findViewById(id("gamecenter_rv_item_type"));
            assertEquals(shown[i], games.getAdapter().getItemCount());
        }
        assertEquals("益智", text(rows.getChildAt(0), id("gamecenter_type_name")));
        assertEquals(3, ((RecyclerView) ((BannerLayout) activity.findViewById(id("gamecenter_vp_landscape_banner"))).getChildAt(0)).getAdapter().getItemCount());

        // More opens CategoryMoreGameActivity for the first category, which must list all five
        // games and log a gamecenter_click with click_location moregame.
        rows.getChildAt(0).findViewById(id("gamecenter_btn_to_more_game")).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        CategoryMoreGameActivity category = Robolectric.buildActivity(CategoryMoreGameActivity.class, more).setup().get();
        RecyclerView all = category.findViewById(id("gamecenter_rv_more_game"));
        assertTrue(AppHost.idleUntil(() -> all.getAdapter() != null && all.getChildCount() > 0, 10000));
        assertEquals(5, all.getAdapter().getItemCount());
        assertEquals("益智", ((TextView) category.findViewById(id("gamecenter_tv_more_game_title"))).getText());
        // The first category request was for PUZ, the category of the first row.
        assertEquals("PUZ", server.received("/gamecenter/category").get(0).param("category"));
        assertTrue(AppHost.idleUntil(() -> events("gamecenter_click").size() == 1, 5000));
        assertEquals("moregame", events("gamecenter_click").get(0).getJSONObject("data").getString("click_location"));
    }
}
