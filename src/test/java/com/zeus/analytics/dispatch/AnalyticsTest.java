/*
 * Exercises AnalyticsManager end to end: bridge and direct manager calls are issued, the main
 * looper is idled through AppHost.idleUntil until a condition holds, and results are read from the
 * manager's database, from the requests ZeusServer received and from Robolectric's captured log.
 * Every test begins with a reset, a fresh server and a launch. Stored log categories reach the
 * logger endpoint only when the uploader runs, about 2 s after a launch or a LogUploader init, so
 * the helpers relaunch or restart the uploader and then wait for the store to empty.
 */
package com.zeus.analytics.dispatch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fennotor.FennoTorSdk;
import com.fennotor.host.AppHost;
import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.entity.PropsInfo;
import com.zeus.analytics.gdt.GdtActionAnalytics;
import com.zeus.analytics.upload.LogUploader;
import com.zeus.core.ZeusSDK;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.DateUtils;
import com.zeus.server.ZeusServer;
import com.zeus.stub.gdt.GdtActionPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The bridge's level and props calls and the SDK's analytics, run from the app's start against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Endpoint that receives batched logs, grouped by name under the body's category object.
     */
    private static final String LOGGER = "/api/oied/logger";
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.startServer();
        AppHost.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The bridge's level calls end the level that UMStartLevel opened.
    @Test
    public void levelCallsEndTheStartedLevelAndReachTheServer() throws Exception {
        // Level 3 goes through finish, fail and give-up: its state is 1 after UMFinishLevel, -1
        // after UMFailLevel and -2 after UMExit.
        AppHost.call("UMStartLevel:3,150");
        AppHost.call("UMFinishLevel:3,150,1");
        await(() -> state("3") == 1);
        // A second finish with no new start is refused and only logged with the level id.
        AppHost.call("UMFinishLevel:3,150,1");
        await(() -> logged(AnalyticsManager.TAG, "[please start the level first] 3", ""));
        AppHost.call("UMStartLevel:3,150");
        AppHost.call("UMFailLevel:3,150,1");
        await(() -> state("3") == -1);
        AppHost.call("UMStartLevel:3,150");
        AppHost.call("UMExit:3,150,1");
        await(() -> state("3") == -2);
        AppHost.call("UnlockStage:forest,2");
        await(() -> events("/api/event/upload", "name").contains("unlock_stage"));

        List<String> results = new ArrayList<>();
        // Three round_log entries, one for each ended level; their order is not asserted, only
        // that the results include finish, fail and give_up.
        for (JSONObject round : upload("round_log", 3)) {
            assertEquals("3", round.getString("level"));
            assertEquals(150, round.getIntValue("value"));
            results.add(round.getString("result"));
        }
        assertTrue(results.containsAll(Arrays.asList("finish", "fail", "give_up")));
        await(() -> events("/api/level/report", "event").containsAll(Arrays.asList("start", "finish", "end")));
    }

    // UMSaveProps sends the props array as one props_log entry; bad JSON throws.
    @Test
    public void savedPropsReachTheServerAndBadJsonThrows() throws Exception {
        FennoTorSdk.UMSaveProps("[{\"id\":\"1\",\"name\":\"gold\",\"num\":5},{\"id\":\"2\",\"name\":\"gem\",\"num\":1}]", "get", "shop");
        try {
            // Malformed JSON throws fastjson's JSONException straight out of UMSaveProps and
            // stores nothing, so the valid call's entry is the one read at index 0.
            FennoTorSdk.UMSaveProps("[{\"id\":", "get", "shop");
            fail("malformed JSON must throw");
        } catch (JSONException expected) {
            // reaches the caller
        }
        JSONObject entry = upload("props_log", 1).get(0);
        assertEquals("get", entry.getString("eventId"));
        assertEquals("shop", entry.getString("pageName"));
        // The props array converts back into PropsInfo objects, keeping each item's name and num
        // in order.
        List<PropsInfo> props = entry.getJSONArray("props").toJavaList(PropsInfo.class);
        assertEquals(2, props.size());
        assertEquals("gold", props.get(0).getName());
        assertEquals(5, props.get(0).getNum());
        assertEquals("gem", props.get(1).getName());
    }

    // Each start counts one launch, one daily start, keeps the channel and reports it.
    @Test
    public void eachStartCountsOneLaunch() throws Exception {
        await(() -> server.received("/api/launch/report").size() == 1);
        AccountInfo first = account();
        // relaunch resets and launches again, so a second launch report arrives and each account
        // counter rises by exactly one.
        relaunch();
        await(() -> server.received("/api/launch/report").size() == 2);
        AccountInfo second = account();
        assertEquals(first.getLaunchCount() + 1, second.getLaunchCount());
        assertEquals(first.getStartTimes() + 1, second.getStartTimes());
        assertEquals("oppo", second.getChannel());
        // Both starts happen today, so today's daily record, keyed by the year-month-day string,
        // counts 2.
        assertEquals(2, manager().database.getDailyRecord(DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis())).getStartCount());
        // get(1) is the second start's report, which must carry the counters just read from the
        // account.
        JSONObject launch = JSON.parseObject(server.received("/api/launch/report").get(1).body);
        assertEquals(second.getLaunchCount(), launch.getIntValue("launchCount"));
        assertEquals(second.getInstallTime(), launch.getLongValue("installTime"));
    }

    // AnalyticsManager's public calls go to the store, the logs and the reporters;
    // invalid events are dropped and nothing is sent after release.
    @Test
    public void managerCallsReachStoreLogsAndReporters() throws Exception {
        AnalyticsManager m = manager();
        m.postRecordKey("key1");
        m.postRecordValue("value1");
        m.postPropsConsume("use", "battle", Collections.singletonList(new PropsInfo()));
        m.postPayEvent(pay(PayEvent.PayEventType.CHANNEL_SUCCESS, 600));
        // Both pay events upload as pay events and iap_log entries, but only CHANNEL_SUCCESS
        // counts toward the account: payTimes 1 and a daily payTotal of 600.
        m.postPayEvent(pay(PayEvent.PayEventType.CHANNEL_FAILED, 600));
        AdEvent ad = new AdEvent();
        ad.setAdPlatform("demo");
        ad.setAdType("video");
        ad.setAdEvent(AdEvent.AdEventType.SHOW);
        m.postAdEvent(ad);
        // An AdEvent with no fields set is dropped, leaving one iaa_log entry; neither ad event
        // appears among the event uploads.
        m.postAdEvent(new AdEvent());
        // "bad id!" is rejected as a custom event name, so only four of the five custom calls
        // upload.
        m.postCustomEvent("bad id!");
        m.postCustomEvent("open_shop");
        m.postCustomEventMap("map_event", Collections.singletonMap("k", "v"));
        m.postCustomEventObject("object_event", Collections.<String, Object>singletonMap("n", 2));
        m.postCustomEventWithParams("params_event", null, 7);
        m.postTrackedEvent("tracked_event", null);
        // postCountEvent(0) sends nothing and postCountEvent(3) sends one unnamed count event,
        // which makes 10 uploads in all, three of them, the two pays and the count, without a
        // name.
        m.postCountEvent(0);
        m.postCountEvent(3);
        m.postTag("vip");
        m.postSimpleEvent("tap");
        await(() -> server.received("/api/event/upload").size() == 10);
        assertEquals(Arrays.asList("pay", "pay", "custom", "custom", "custom", "custom", "tracked", "count", "tag", "simple"),
                events("/api/event/upload", "type"));
        assertEquals(Arrays.asList(null, null, "open_shop", "map_event", "object_event", "params_event", "tracked_event", null, "vip", "tap"),
                events("/api/event/upload", "name"));
        await(() -> server.received("/api/stats/report").size() == 2 && server.received("/api/conversion/report").size() == 2);
        assertEquals(1, JSON.parseObject(server.received("/api/stats/report").get(0).body).getIntValue("payTimes"));

        AccountInfo account = account();
        assertEquals(1, account.getPayTimes());
        assertEquals("key1", account.getRecordKey());
        assertEquals("value1", account.getRecordValue());
        assertEquals(600, m.database.getDailyRecord(DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis())).getPayTotal());
        List<JSONObject> iap = upload("iap_log", 2);
        assertEquals("CHANNEL_SUCCESS", iap.get(0).getString("payEvent"));
        assertEquals("SHOW", uploaded("iaa_log").get(0).getString("adEvent"));
        assertEquals("consume", uploaded("props_log").get(0).getString("action"));
        assertEquals(1, uploaded("iaa_log").size());

        int before = server.received("/api/event/upload").size();
        // After release neither call has any effect; the posted flag and 500 ms of idling, whose
        // result is not asserted, give queued work time to run before the counts are compared.
        manager().release();
        manager().postCustomEvent("after_release");
        manager().postRecordKey("after_release");
        boolean[] ran = {false};
        ZeusSDK.getInstance().post(() -> ran[0] = true);
        await(() -> ran[0]);
        AppHost.idleUntil(() -> false, 500);
        assertEquals(before, server.received("/api/event/upload").size());

        // A later init opens the database again.
        manager().init(RuntimeEnvironment.getApplication());
        manager().postRecordKey("after_init");
        await(() -> "after_init".equals(account().getRecordKey()));
    }

    // Entries leave the store only on code 0; nothing is sent while disabled.
    @Test
    public void uploadDeletesOnlyOnCodeZeroAndStopsWhenDisabled() throws Exception {
        // The sign-in at the start is logged with the user in the common part.
        await(() -> logs("login_log") + uploaded("login_log").size() >= 1);
        // Restarting the uploader sends the sign-in entry stored at the start, and the wait also
        // requires it to be deleted from the store.
        restartUploader();
        await(() -> uploaded("login_log").size() >= 1 && logs("login_log") == 0);
        JSONObject login = uploaded("login_log").get(0);
        assertEquals("LOGIN_SUCCESS", login.getString("loginEvent"));
        // The last logger request's common part carries the account's user id and the appKey from
        // the settings.
        JSONObject common = JSON.parseObject(server.received(LOGGER).get(server.received(LOGGER).size() - 1).body).getJSONObject("common");
        assertEquals(account().getUserId(), common.getString("userId"));
        assertEquals("fennotor_demo", common.getString("appKey"));

        // With events disabled the level entry is still stored, but the upload run 3.5 s later
        // sends nothing and the entry stays.
        manager().setEventEnabled(false);
        round("7");
        restartUploader();
        AppHost.idleUntil(() -> false, 3500);
        assertTrue(uploaded("round_log").isEmpty());
        assertEquals(1, logs("round_log"));

        manager().setEventEnabled(true);
        // Without appKey the upload result is logged with 1001: the entry is sent once but stays
        // stored, because the answer is not 0.
        ZeusSDK.getInstance().getSettings().remove("appKey");
        restartUploader();
        await(() -> logged(null, "[es analytics upload log result] {", "1001"));
        assertEquals(1, uploaded("round_log").size());
        assertEquals(1, logs("round_log"));

        // With appKey restored, the retry sends the same entry again, so two round_log entries
        // reach the server and the store empties.
        ZeusSDK.getInstance().getSettings().put("appKey", "fennotor_demo");
        restartUploader();
        await(() -> uploaded("round_log").size() == 2 && logs("round_log") == 0);
    }

    // GDT gets the sign-in, channel-confirmed purchases and custom events, and nothing
    // when the channel is not in its list.
    @Test
    public void gdtGetsEventsOnlyForListedChannels() throws Exception {
        GdtActionPlugin plugin = (GdtActionPlugin) PluginManager.getInstance().getPlugin(8);
        await(() -> plugin.getEvents().contains("login:zeus,true"));
        manager().postPayEvent(pay(PayEvent.PayEventType.ORDER, 600));
        // Only CHANNEL_SUCCESS becomes a purchase: the ORDER event adds none, so exactly one
        // purchase string is recorded.
        manager().postPayEvent(pay(PayEvent.PayEventType.CHANNEL_SUCCESS, 600));
        manager().postCustomEvent("open_shop");
        manager().postCustomEventMap("level_up", Collections.singletonMap("lv", "2"));
        await(() -> plugin.getEvents().contains("event:level_up{lv=2}"));
        // The purchase string follows pay(): category, name, id, count, platform, then CNY, the
        // price and true.
        assertTrue(plugin.getEvents().containsAll(Arrays.asList("init:1110000000", "login:zeus,true",
                "purchase:gold,bag of gold,6,1,demo,CNY,600,true", "event:open_shop")));
        assertEquals(1, plugin.getEvents().stream().filter(e -> e.startsWith("purchase:")).count());
        int received = plugin.getEvents().size();

        // Clearing the private static instance field by reflection lets getInstance build a new
        // object whose init reads the changed channel.
        Field instance = GdtActionAnalytics.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZeusSDK.getInstance().getSettings().put("channel", "huawei");
        GdtActionAnalytics.getInstance().init(ZeusSDK.getInstance().getContext());
        manager().postPayEvent(pay(PayEvent.PayEventType.CHANNEL_SUCCESS, 600));
        manager().postCustomEvent("closed_channel");
        // Waiting for the custom event's upload shows that both posts were processed, and the
        // plugin's unchanged count shows it received neither.
        await(() -> events("/api/event/upload", "name").contains("closed_channel"));
        assertEquals(received, plugin.getEvents().size());
    }

    private static AnalyticsManager manager() {
        return AnalyticsManager.getInstance();
    }

    private static AccountInfo account() {
        return manager().database.getAccount();
    }

    private static int state(String level) {
        // Returns 99 for a level with no record, a value outside the states 1, -1 and -2 that the
        // tests wait for.
        return manager().database.getLevelRecord(level) == null ? 99 : manager().database.getLevelRecord(level).getState();
    }

    private static int logs(String category) {
        // Entries of the category still in the store, read at most 100 at a time.
        return manager().database.queryLogs(category, 100).size();
    }

    private static void round(String level) {
        manager().postLevelStart(level, "");
        manager().postLevelFinish(level, 1);
        await(() -> logs("round_log") == 1);
    }

    /**
     * Builds the same product every time (id 6, category gold, one item, platform demo) with the
     * given type and price.
     */
    private static PayEvent pay(PayEvent.PayEventType type, int price) {
        PayEvent event = new PayEvent();
        event.setPayEvent(type);
        event.setProductId("6");
        event.setProductName("bag of gold");
        event.setProductCategory("gold");
        event.setBuyNum(1);
        event.setPrice(price);
        event.setPayPlatform("demo");
        return event;
    }

    /**
     * The upload timer runs 2 s after its init, as at every start.
     */
    private static void restartUploader() {
        LogUploader.getInstance().init(ZeusSDK.getInstance().getContext(), manager().database);
    }

    private static void relaunch() throws Exception {
        AppHost.reset();
        AppHost.launch();
    }

    /**
     * Waits until count entries of the category are stored or sent, starts the app again (its
     * upload runs 2 s later) and waits until they reached the server and left the store.
     */
    private List<JSONObject> upload(String category, int count) throws Exception {
        // The sum covers entries an earlier run already sent as well as those still stored, so the
        // wait ends in either case.
        await(() -> logs(category) + uploaded(category).size() >= count);
        relaunch();
        // Both conditions are needed: entries on the server show they were sent, and an empty
        // store shows the server's answer had them deleted.
        await(() -> uploaded(category).size() >= count && logs(category) == 0);
        return uploaded(category);
    }

    private List<JSONObject> uploaded(String category) {
        List<JSONObject> list = new ArrayList<>();
        for (ZeusServer.Request request : server.received(LOGGER)) {
            // A request without this category gives null, which the loop condition skips; entries
            // from all requests are joined in the order they were received.
            JSONArray entries = JSON.parseObject(request.body).getJSONObject("category").getJSONArray(category);
            for (int i = 0; entries != null && i < entries.size(); i++) {
                list.add(entries.getJSONObject(i));
            }
        }
        return list;
    }

    private List<String> events(String path, String key) {
        List<String> list = new ArrayList<>();
        for (ZeusServer.Request request : server.received(path)) {
            // Adds null for a request without the key, as the expected name list shows for the pay
            // and count events.
            list.add(JSON.parseObject(request.body).getString(key));
        }
        return list;
    }

    private static boolean logged(String tag, String prefix, String part) {
        for (ShadowLog.LogItem item : tag == null ? ShadowLog.getLogs() : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix) && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static void await(BooleanSupplier condition) {
        // Fails the test if the condition is still false after 15 s of idling.
        assertTrue(AppHost.idleUntil(condition, 15000));
    }
}
