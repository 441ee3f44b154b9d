/*
 * Drives the bridge's platform calls through AppHost and reads three results: the callbacks
 * gathered in ShadowFennoTorSdk.calls, the requests ZeusServer received, and the activities
 * Robolectric records as started. Routes can be overridden before launch to return chosen answers.
 * call() waits for a callback count rather than a fixed time, and plugin 8's events show which
 * purchases the analytics forwarded.
 */
package com.zeus.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotor.AppActivity;
import com.fennotor.host.AppHost;
import com.fennotor.host.ShadowFennoTorSdk;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.core.plugin.PluginManager;
import com.zeus.server.ZeusServer;
import com.zeus.stub.gdt.GdtActionPlugin;
import com.zeus.stub.pay.PayChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge's pay, switch, redeem-code, version, WeChat and page calls, run from the app's
 * start against the server stand-in: what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformCallsTest {
    /**
     * Endpoint that a paid order is reported to; it stays empty while the pay channel has not
     * paid.
     */
    private static final String UPLOAD = "/api/pay/order/upload";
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
     * The game's call, then the app runs until the game has received the given number of calls.
     */
    private List<String> call(String text, int expected) throws Exception {
        AppHost.call(text);
        // The idleUntil result is ignored, so if the callbacks do not come within 10 s the test
        // goes on and fails at the list assertion.
        AppHost.idleUntil(() -> calls.size() >= expected, 10000);
        return calls;
    }

    private static List<String> gdtEvents() {
        return ((GdtActionPlugin) PluginManager.getInstance().getPlugin(8)).getEvents();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void buyGoodsAnswersUnpaidUntilTheChannelPays() throws Exception {
        AppHost.launch();
        // With the channel's default answer the game gets BuyCallBack(0,6) and no order is
        // uploaded.
        assertEquals(Arrays.asList("BuyCallBack(0,6)"), call("buyGoods:600,6,gold,a bag of gold", 1));
        assertTrue(server.received(UPLOAD).isEmpty());

        PayChannel.getInstance().setAnswer(PayChannel.PAID);
        // With PAID the second call answers BuyCallBack(1,6), and both the uploaded order and the
        // SDK's pay amount show 600.
        assertEquals("BuyCallBack(1,6)", call("buyGoods:600,6,gold,a bag of gold", 2).get(1));
        JSONObject order = JSON.parseObject(server.received(UPLOAD).get(0).body);
        assertEquals("6", order.getString("productId"));
        assertEquals(600, order.getIntValue("price"));
        assertEquals(600, ZeusSDK.getInstance().getPayAmount());
        assertTrue(AppHost.idleUntil(() -> gdtEvents().stream().anyMatch(e -> e.startsWith("purchase:")), 5000));
        assertEquals(1, gdtEvents().stream().filter(e -> e.startsWith("purchase:")).count());
        // One paid purchase forwards exactly one purchase to plugin 8, ending in category, id,
        // count, platform, currency, price and the success flag.
        assertTrue(gdtEvents().stream().anyMatch(e -> e.endsWith(",gold,6,1,oppo,CNY,600,true")));

        // a delivered order is not restored again
        AppHost.call("checkPay");
        // checkPay adds no callback and shows no toast for an order the server already took.
        assertEquals(2, calls.size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void checkPayRestoresAPaidOrderTheServerDidNotTake() throws Exception {
        // This route answers code 0 with a busy message, and the game then gets BuyCallBack(0,6)
        // although the channel paid, so the order is left for checkPay.
        server.route(UPLOAD, request -> "{\"code\":0,\"msg\":\"busy\"}");
        AppHost.launch();
        PayChannel.getInstance().setAnswer(PayChannel.PAID);
        assertEquals(Arrays.asList("BuyCallBack(0,6)"), call("buyGoods:600,6,gold,a bag of gold", 1));

        // checkPay returns the held order's product id as DataCallback(6) and shows a toast; a
        // second checkPay adds nothing, so the order is restored only once.
        assertEquals("DataCallback(6)", call("checkPay", 2).get(1));
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 2000);
        assertEquals("恢复了一个购买订单", ShadowToast.getTextOfLatestToast());
        AppHost.call("checkPay");
        assertEquals(2, calls.size());
    }

    @Test
    public void theStartSignsIn() throws Exception {
        AppHost.launch();
        assertTrue(AppHost.idleUntil(() -> gdtEvents().contains("login:zeus,true"), 5000));
        assertEquals(1, server.received("/api/user/login").size());
    }

    @Test
    public void switchesComeFromTheServer() throws Exception {
        AppHost.launch();
        call("isOpen:showMarket", 1);
        call("isOpen:removead", 2);
        // Each isOpen answers with the switch name and 1 or 0; double_reward is off.
        assertEquals(Arrays.asList("isOpenCallBack(showMarket,1)", "isOpenCallBack(removead,1)",
                "isOpenCallBack(double_reward,0)"), call("isOpen:double_reward", 3));
        // These three return their answer straight from AppHost.call rather than through a
        // callback.
        assertEquals(true, AppHost.call("isLeisure"));
        assertEquals(true, AppHost.call("isOppoChannel"));
        assertEquals(false, AppHost.call("isTestEnv"));
    }

    /**
     * The game starts even when the switches do not load: every switch is then off, so buying
     * gets no answer; the config still loaded and its "jump" chooses the platform page.
     */
    @Test
    public void gameStartsWhenTheSwitchesFailToLoad() throws Exception {
        server.route("/api/switch/list", request -> "{\"success\":false,\"message\":\"down\"}");
        server.route("/api/config/list", request -> "{\"success\":true,\"data\":{\"jump\":\"oppo\"}}");
        AppHost.launch();
        assertEquals(Arrays.asList("isOpenCallBack(showMarket,0)"), call("isOpen:showMarket", 1));
        AppHost.call("buyGoods:600,6,gold,a bag of gold");
        // Idling the full 500 ms shows that buyGoods with every switch off sends no callback at
        // all.
        AppHost.idleUntil(() -> false, 500);
        assertEquals(1, calls.size());

        AppHost.call("GameSubject");
        // With the config's jump value, GameSubject opens a market search rather than the in-app
        // page that pagesAndExit sees.
        assertEquals("market://search?q=" + android.net.Uri.encode("休闲游戏"), nextStarted().getDataString());
    }

    @Test
    public void aRedeemCodeWorksOnce() throws Exception {
        AppHost.launch();
        call("useRedemptionCode:FENNO2024", 1);
        call("useRedemptionCode:FENNO2024", 2);
        // The second use of the code and an unknown code each get their own refusal message.
        assertEquals(Arrays.asList("DataCallback(金币x100)", "DataCallback(兑换码已使用)", "DataCallback(兑换码无效)"),
                call("useRedemptionCode:NO-SUCH-CODE", 3));
    }

    @Test
    public void getVerAnswersVersionAndChannel() throws Exception {
        AppHost.launch();
        assertEquals(Arrays.asList("DataCallback(1.0.0(oppo))"), call("getVer", 1));
    }

    @Test
    public void openWechatCopiesTheTextThenOpensWechat() throws Exception {
        AppHost.launch();
        // Everything after the first colon is the text, later colons included, so "join us: FENNO"
        // is copied whole.
        AppHost.call("openWechat:join us: FENNO");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("join us: FENNO", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent intent = nextStarted();
        assertEquals("com.tencent.mm.ui.LauncherUI", intent.getComponent().getClassName());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void pagesAndExit() throws Exception {
        AppActivity activity = AppHost.launch();
        AppHost.call("GameSubject");
        assertEquals(GameServicePortraitActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppHost.call("moveGame");
        assertTrue(nextStarted().getDataString().startsWith("market://search?q="));
        AppHost.call("showPrivacyPolicy");
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(ZeusSDK.getInstance().getSettings().getString("privacyPolicyUrl"), privacy.getDataString());

        assertEquals(Arrays.asList("gotoMarketCallBack()"), call("gotoMarket", 1));
        assertEquals("market://details?id=com.fennotor", nextStarted().getDataString());

        AppHost.call("GameOut");
        // With no ad showing, a single GameOut finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
