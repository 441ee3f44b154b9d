/*
 * Runs each RequestManager call through an Answer callback against the ZeusServer that setUp
 * starts, and checks both the success value and the "code:message" string each call yields. The
 * ask helper sends a request and then idles the host until the callback marks itself done, so
 * every assertion runs after the reply has arrived. Several tests replace a server route partway
 * through to force a failure, and every later call in that test sees the new route. setUp resets
 * and launches AppHost for each test, and tearDown stops the server.
 */
package com.zeus.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotor.host.AppHost;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.user.model.UserLoginInfo;
import com.zeus.server.ZeusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each reply handler, reached through its RequestManager call, answers from the server
 * stand-in's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlersTest {
    /**
     * Started fresh for each test in setUp; tests read what it received and replace its routes
     * through it.
     */
    private ZeusServer server;

    /**
     * What a handler answered: the value, or "code:message" when it failed.
     */
    static class Answer implements RequestCallback<Object>, Callback<Object> {
        /**
         * Volatile so that a write made on the thread delivering the reply is seen by the polling
         * loop in ask; this flag is the only thing ask waits on.
         */
        volatile boolean done;
        /**
         * Left null on failure; each test casts it to the type that call is expected to return.
         */
        Object value;
        /**
         * Stays null on success, so reading failure after a successful call gives null.
         */
        String failure;

        @Override
        public void onSuccess(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailed(int code, String msg) {
            // For example, code 205 with message "banned" becomes "205:banned", the form the
            // assertions compare against.
            failure = code + ":" + msg;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset, start and launch run in this order for every test, so each test begins from a
        // reset host with a live server.
        AppHost.reset();
        server = AppHost.startServer();
        AppHost.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes a fresh Answer, hands it to the request, then pumps the host for up to 10000 ms until
     * done is set; a timeout fails the assertion here instead of returning an empty Answer.
     */
    private static Answer ask(Consumer<Answer> request) {
        Answer answer = new Answer();
        request.accept(answer);
        assertTrue(AppHost.idleUntil(() -> answer.done, 10000));
        return answer;
    }

    /**
     * Builds a one-key body; for example, params("level", 3) gives {"level":3}.
     */
    private static JSONObject params(String key, Object value) {
        JSONObject params = new JSONObject();
        params.put(key, value);
        return params;
    }

    @Test
    public void accountHandlers() {
        // The value is cast to UserLoginInfo, and a second login must return the same user id, so
        // repeated logins are expected to keep the same user.
        UserLoginInfo user = (UserLoginInfo) ask(a -> RequestManager.login(a)).value;
        assertTrue(user.getUserId().startsWith("u"));
        assertTrue(user.getCreateTime() > 0);
        assertEquals(user.getUserId(), ((UserLoginInfo) ask(a -> RequestManager.login(a)).value).getUserId());
        // The sign-in data stays out of the log.
        assertTrue(ShadowLog.getLogsForTag(RequestManager.TAG).stream().noneMatch(log -> log.msg.contains(user.getUserId())));

        // The portrait lookup echoes the user id back, while an unknown id fails with -2 and the
        // generic "request failed." message.
        JSONObject portrait = (JSONObject) ask(a -> RequestManager.loadUserPortrait(user.getUserId(), a)).value;
        assertEquals(user.getUserId(), portrait.getString("userId"));
        assertEquals("-2:request failed.", ask(a -> RequestManager.loadUserPortrait("nobody", a)).failure);

        // A valid certification returns an Integer age of at least 18, and a three-character id
        // number is rejected with -2.
        Object age = ask(a -> RequestManager.certification(user.getUserId(), "张三", "11010120000101123X", a)).value;
        assertTrue((Integer) age >= 18);
        assertEquals("-2:invalid id card", ask(a -> RequestManager.certification(user.getUserId(), "张三", "123", a)).failure);

        // A success:false body on the login route makes login fail with code 205 and the server's
        // message; the route stays replaced for the rest of this test.
        server.route("/api/user/login", request -> "{\"success\":false,\"message\":\"banned\"}");
        assertEquals("205:banned", ask(a -> RequestManager.login(a)).failure);
    }

    @Test
    public void cashOutHandlers() {
        // Cash-out returns an order id, and an amount of 0 is refused with -2.
        String orderId = (String) ask(a -> RequestManager.cashOut("u1", 100, a)).value;
        assertNotNull(orderId);
        assertEquals("-2:invalid amount", ask(a -> RequestManager.cashOut("u1", 0, a)).failure);

        // History and order come back as JSON strings and are parsed here; the first history entry
        // must be the order just made, which keeps its amount of 100.
        String history = (String) ask(a -> RequestManager.queryCashOutHistory("u1", a)).value;
        assertEquals(orderId, JSON.parseArray(history).getJSONObject(0).getString("orderId"));
        String order = (String) ask(a -> RequestManager.queryCashOutOrder(orderId, a)).value;
        assertEquals(100, JSON.parseObject(order).getIntValue("amount"));
        assertEquals("-2:no such order", ask(a -> RequestManager.queryCashOutOrder("c999", a)).failure);
    }

    @Test
    public void gameHandlers() {
        // The version and message replies are raw JSON strings, not parsed objects.
        String version = (String) ask(a -> RequestManager.checkVersionUpdate(a)).value;
        assertEquals("1.1.0", JSON.parseObject(version).getString("versionName"));
        String message = (String) ask(a -> RequestManager.loadGameMessage(a)).value;
        assertEquals("新版本预告", JSON.parseObject(message).getString("title"));

        // uploadInfo takes no callback, so the test clears the log and waits for the success line
        // under RequestManager.TAG; clearing first keeps a line from an earlier step from
        // matching.
        ShadowLog.clear();
        RequestManager.uploadInfo(params("level", 3));
        assertTrue(AppHost.idleUntil(() -> ShadowLog.getLogsForTag(RequestManager.TAG).stream()
                .anyMatch(log -> log.msg.equals("[upload info success] ")), 10000));
        // The body the server received must still carry level 3.
        assertEquals(3, JSON.parseObject(server.received("/api/game/info/upload").get(0).body).getIntValue("level"));

        // A non-JSON reply to the upload is reported only as a failure line in the log.
        server.route("/api/game/info/upload", request -> "not json");
        RequestManager.uploadInfo(params("level", 4));
        assertTrue(AppHost.idleUntil(() -> ShadowLog.getLogsForTag(RequestManager.TAG).stream()
                .anyMatch(log -> log.msg.equals("[upload info failed] ")), 10000));
    }

    @Test
    public void genericHandlers() {
        // Both requestData and requestDataString yield JSON strings here, and the names map to
        // paths: remote_config to /api/config/list and switch_list to /api/switch/list, as the
        // later route changes show.
        String config = (String) ask(a -> RequestManager.requestData("remote_config", null, a)).value;
        assertEquals("gamecenter", JSON.parseObject(config).getString("jump"));
        String switches = (String) ask(a -> RequestManager.requestDataString("switch_list", null, a)).value;
        assertEquals(false, JSON.parseObject(switches).getBoolean("double_reward"));
        // The same code succeeds the first time and fails with -2 the second time, so the server
        // remembers redeemed codes between calls within a test.
        assertEquals("钻石x10", ask(a -> RequestManager.requestMessage("cdkey_use", params("code", "WELCOME888"), a)).value);
        assertEquals("-2:兑换码已使用", ask(a -> RequestManager.requestMessage("cdkey_use", params("code", "WELCOME888"), a)).failure);
        assertEquals("saved", ask(a -> RequestManager.requestSimpleMessage("upload_info", null, a)).value);

        // A non-JSON body surfaces as a -3 failure, while a route that returns null surfaces as
        // 404, so the two cases stay apart.
        server.route("/api/config/list", request -> "not json");
        assertTrue(ask(a -> RequestManager.requestData("remote_config", null, a)).failure.startsWith("-3:"));
        server.route("/api/switch/list", request -> null);
        assertTrue(ask(a -> RequestManager.requestDataString("switch_list", null, a)).failure.startsWith("404:"));
    }
}
