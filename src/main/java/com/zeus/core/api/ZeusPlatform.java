/*
 * A lazily created singleton that the game calls into. init starts ZeusSDK, then sends two remote
 * requests, for switches and for remote config, and starts sign-in alongside them. A counter of
 * outstanding remote replies lets onReady run once, after both requests have answered, whether
 * they succeeded or failed. Sign-in results become login analytics events and, on success, notify
 * every plug-in that implements AuthCallback. pay creates an order with a random id and records
 * each channel step as a pay event. On a paid result it adds the price to the lifetime amount and
 * uploads the order before the game is told.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.dispatch.AnalyticsManager;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.config.api.ZeusRemoteConfig;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.plugin.AuthCallback;
import com.zeus.core.callback.Callback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.user.model.UserLoginInfo;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.response.RequestManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.stub.pay.PayChannel;

import java.util.List;
import java.util.UUID;

/**
 * What the game calls on the SDK: start-up (settings, remote switches and config, sign-in),
 * switches, cd keys, payment, and the platform's pages.
 */
public class ZeusPlatform {
    private static final String TAG = "ZeusPlatform";
    private static ZeusPlatform instance;

    private Activity activity;
    /**
     * volatile because a reply callback swaps in a whole new object while the game may read
     * switches from another thread. A reader sees either the empty default or the full parsed set.
     */
    private volatile JSONObject switches = new JSONObject();
    /**
     * Number of remote replies still outstanding; init sets it to 2 and remoteLoaded counts it
     * down.
     */
    private int remoteLoads;
    /**
     * Read only by the exit log line.
     */
    private boolean playingGame;

    public static synchronized ZeusPlatform getInstance() {
        if (instance == null) {
            instance = new ZeusPlatform();
        }
        return instance;
    }

    /**
     * Starts the SDK; onReady runs on the main thread once the remote switches and config have
     * been answered, whether they loaded or not. Signing in runs beside it.
     */
    public void init(Activity activity, final Runnable onReady) {
        this.activity = activity;
        ZeusSDK.getInstance().init(activity);
        // Set before either request is sent, so a reply that arrives at once still finds the right
        // count.
        remoteLoads = 2;
        RequestManager.requestDataString("switch_list", null, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                switches = JSON.parseObject((String) data);
                LogUtils.d(TAG, "[switches] " + switches);
                remoteLoaded(onReady);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[switches failed] " + code + " " + msg);
                remoteLoaded(onReady);
            }
        });
        RequestManager.requestData("remote_config", null, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject values = JSON.parseObject((String) data);
                // A null parse result leaves the previous values in place; those start as an empty
                // object in ZeusRemoteConfig.
                if (values != null) {
                    ZeusRemoteConfig.getInstance().setValues(values);
                }
                LogUtils.d(TAG, "[remote config] " + values);
                remoteLoaded(onReady);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[remote config failed] " + code + " " + msg);
                remoteLoaded(onReady);
            }
        });
        // Sign-in does not take part in the count, so onReady may run before sign-in has answered.
        login();
    }

    private void remoteLoaded(Runnable onReady) {
        // Both replies arrive on the main thread.
        if (--remoteLoads == 0) {
            // With the count at 2, the first reply brings it to 1 and the second to 0, which runs
            // onReady; any further reply would take it below zero and never run onReady again.
            onReady.run();
        }
    }

    private void login() {
        RequestManager.login(new Callback() {
            @Override
            public void onSuccess(Object result) {
                // A null result still posts a success event, but with null user and server ids and
                // a create time of 0.
                UserLoginInfo user = (UserLoginInfo) result;
                LogUtils.d(TAG, "[login success] " + user);
                LoginEventInfo info = new LoginEventInfo();
                info.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_SUCCESS);
                if (user != null) {
                    info.setUserId(user.getUserId());
                    info.setServerId(user.getServerId());
                    info.setCreateTime(user.getCreateTime());
                }
                AnalyticsManager.getInstance().postLoginEvent(info);
                // Plug-ins are told only after the login event has been posted, and only those
                // that implement AuthCallback.
                for (Object plugin : PluginManager.getInstance().getPlugins()) {
                    if (plugin instanceof AuthCallback) {
                        ((AuthCallback) plugin).onAuthSuccess();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[login failed] " + code + " " + msg);
                LoginEventInfo info = new LoginEventInfo();
                info.setLoginEvent(LoginEventInfo.LoginEvent.LOGIN_FAILED);
                // A failed sign-in posts an event that carries only its type.
                AnalyticsManager.getInstance().postLoginEvent(info);
            }
        });
    }

    public void setPlayingGame(boolean playingGame) {
        this.playingGame = playingGame;
    }

    public boolean isTestEnv() {
        return ZeusSDK.getInstance().getSettings().getBooleanValue("testEnv");
    }

    /**
     * Closes the game's activity.
     */
    public void exitGame() {
        LogUtils.d(TAG, "[exit game] playing=" + playingGame);
        // Uses the activity stored by init, not the one given to pay or any other call.
        activity.finish();
    }

    /**
     * Opens the channel platform's page of leisure games.
     */
    public void leisureGameSubject() {
        // Searches the store with a URI-encoded query.
        startView(activity, "market://search?q=" + Uri.encode("休闲游戏"));
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    /**
     * false for a switch the server did not send.
     */
    public boolean getSwitchState(String name) {
        return switches.getBooleanValue(name);
    }

    /**
     * Redeems a code; success answers the server's message.
     */
    public void useCdKey(String code, RequestCallback callback) {
        RequestManager.useCdKey(code, callback);
    }

    /**
     * Hands the order to the payment channel. A paid order is uploaded to the server before the
     * game hears of it; while that upload has not succeeded the order stays restorable.
     */
    public void pay(Activity activity, PayParams params, final OnPayListener listener) {
        final PayOrderInfo order = new PayOrderInfo();
        // A random UUID with its dashes removed gives 32 hex characters, so each call gets a fresh
        // order id.
        order.setOrderId(UUID.randomUUID().toString().replace("-", ""));
        order.setProductId(params.getProductId());
        order.setProductName(params.getProductName());
        order.setPrice(params.getPrice());
        order.setPayPlatform(getChannelName());
        // Posted before the channel is asked, so the order is recorded even if the channel never
        // answers.
        postPayEvent(PayEvent.PayEventType.ORDER, order);
        PayChannel.getInstance().pay(activity, order, new PayChannel.Listener() {
            @Override
            public void onResult(int result, String msg) {
                LogUtils.d(TAG, "[pay result] " + result + " " + msg + " " + order);
                if (result == PayChannel.PAID) {
                    // The lifetime amount grows as soon as the channel reports the order as paid,
                    // before the server upload and whether or not that upload succeeds.
                    ZeusSDK.getInstance().addPayAmount(order.getPrice());
                    postPayEvent(PayEvent.PayEventType.CHANNEL_SUCCESS, order);
                    RequestManager.uploadPayOrder(order, new RequestCallback() {
                        @Override
                        public void onSuccess(Object reply) {
                            // Only once the upload succeeds is the order marked delivered. If the
                            // upload fails, the game hears a failure while the order stays among
                            // the undelivered ones that queryPayOrderInfo returns.
                            PayChannel.getInstance().delivered(order.getOrderId());
                            listener.onPaySuccess(order);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtils.e(TAG, "[pay order upload failed] " + code + " " + msg);
                            listener.onPayFailed(code, msg);
                        }
                    });
                } else if (result == PayChannel.CANCELLED) {
                    postPayEvent(PayEvent.PayEventType.CHANNEL_CANCEL, order);
                    listener.onPayCancel();
                } else {
                    // Any result other than PAID and CANCELLED counts as a failure, and the
                    // channel's result code is passed on as the error code.
                    postPayEvent(PayEvent.PayEventType.CHANNEL_FAILED, order);
                    listener.onPayFailed(result, msg);
                }
            }
        });
    }

    private void postPayEvent(PayEvent.PayEventType type, PayOrderInfo order) {
        PayEvent event = new PayEvent();
        event.setPayEvent(type);
        event.setOrderId(order.getOrderId());
        event.setProductId(order.getProductId());
        event.setProductName(order.getProductName());
        // Every event built here counts one item, and its product category stays unset.
        event.setBuyNum(1);
        event.setPrice(order.getPrice());
        event.setPayPlatform(order.getPayPlatform());
        AnalyticsManager.getInstance().postPayEvent(event);
    }

    /**
     * Answers the orders that were paid but not delivered, and counts them delivered.
     */
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        List<PayOrderInfo> orders = PayChannel.getInstance().getUndeliveredOrders();
        // An empty list is reported as a failure with code -1 and the listener is not given an
        // empty success.
        if (orders.isEmpty()) {
            listener.onQueryFailed(-1, "no order to restore");
            return;
        }
        // Each order is marked delivered before the game is answered, so a later query does not
        // return the same orders again.
        for (PayOrderInfo order : orders) {
            PayChannel.getInstance().delivered(order.getOrderId());
        }
        listener.onQuerySuccess(orders);
    }

    public void showPrivacyPolicy(Activity activity) {
        startView(activity, ZeusSDK.getInstance().getSettings().getString("privacyPolicyUrl"));
    }

    /**
     * Opens the store's page of the app for a rating; the reward follows once the store opened.
     */
    public void gotoMarket(OnRewardCallback callback) {
        // The reward is given only when an activity opened the store link; nothing checks that the
        // player actually rated the app.
        if (startView(activity, "market://details?id=" + activity.getPackageName())) {
            callback.onReward("market");
        }
    }

    private boolean startView(Context context, String url) {
        // Every caller passes an activity, so no new-task flag is added. A missing handler returns
        // false instead of throwing.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "[no app for] " + url);
            return false;
        }
    }
}
