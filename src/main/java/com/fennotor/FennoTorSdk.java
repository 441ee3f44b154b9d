/*
 * Connects a Cocos2d-x game to the platform, ad, pay, analytics and remote-config SDKs through
 * static methods that the engine calls. setContext must run first, because it stores the Activity
 * and SharedPreferences that almost every other method reads, registers the reward listener and
 * may schedule a delayed interstitial. Work that shows views is moved to the UI thread with
 * runOnUiThread. Most replies to the engine are queued on the GL thread with
 * Cocos2dxGLSurfaceView.queueEvent and delivered through the native methods at the end. State
 * shared across calls lives in static fields: the Activity, the last product index, the loaded
 * native icon ad and the delayed-ad handler.
 */
package com.fennotor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.entity.LevelInfo;
import com.zeus.analytics.entity.PropsInfo;
import com.zeus.analytics.entity.VipInfo;
import com.zeus.config.api.ZeusRemoteConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.gamecenter.ZeusGameService;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.module.NativeIconAdData;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Holds only static state; the instance that setContext creates has no fields of its own.
 */
public class FennoTorSdk {

    /**
     * Set by the latest successful getNativeIconAdUrl load and never cleared, so the show and
     * click reporters do nothing until a first load succeeds.
     */
    private static NativeIconAdData thisNativeIconAdData;
    /**
     * Null until setContext runs; methods that show UI, pay, read the package or open activities
     * dereference it, so they throw NullPointerException if called earlier.
     */
    private static Activity mActivity;
    public static FennoTorSdk fennoTorSdk;
    /**
     * Product id from the latest buyGoods call, parsed as an int; the pay callbacks read this
     * field when they fire, not a captured copy, so they report whatever the latest call stored.
     */
    public static int indexs;
    /**
     * Opened on the same preferences file name the engine uses; setContext reads the InterADClose
     * flag from it.
     */
    private static SharedPreferences sp;
    /**
     * Main-looper handler and runnable used by setContext to show an interstitial tagged noaction
     * 30 seconds after start.
     */
    public static Handler startActivityhandler;
    public static Runnable NoOperationRunnable;
    /**
     * Becomes true in setContext only when ads are included, InterADClose is not set and switch
     * incentive_ad_2 is on; it decides whether the delayed interstitial is posted.
     */
    public static boolean isOerationRunnable = false;
    public static boolean isOpenNativeAd = false;

    /**
     * The one-argument level hooks only toggle the platform's playing-game flag and send nothing
     * to analytics.
     */
    public static void UMStartLevel(String msg) {
        ZeusPlatform.getInstance().setPlayingGame(true);
    }

    public static void UMFinishLevel(String msg) {
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void UMFailLevel(String msg) {
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    /**
     * The money amount is sent as its decimal string, so 250 becomes "250", and play is then
     * marked active.
     */
    public static void UMStartLevel(String levelName, int moneyAmount) {
        ZeusAnalytics.getInstance().onLevelStart(levelName, moneyAmount + "");
        ZeusPlatform.getInstance().setPlayingGame(true);
    }

    /**
     * Sends only the stage name to analytics.
     */
    public static void UnlockStage(String stage, int level) {
        ZeusAnalytics.getInstance().onUnlockStage(stage);
    }

    /**
     * Finish, fail and give-up each send only the money amount as a string to analytics, then
     * clear the playing flag; levelName and type are not forwarded.
     */
    public static void UMFinishLevel(String levelName, int moneyAmount, int type) {
        ZeusAnalytics.getInstance().onLevelFinish(moneyAmount + "");
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void UMFailLevel(String levelName, int moneyAmount, int type) {
        ZeusAnalytics.getInstance().onLevelFailed(moneyAmount + "");
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    public static void UMExit(String levelName, int moneyAmount, int type) {
        ZeusAnalytics.getInstance().onLevelGiveUp(moneyAmount + "");
        ZeusPlatform.getInstance().setPlayingGame(false);
    }

    /**
     * propsJson must be a JSON array that maps to PropsInfo entries. parseObject throws on
     * malformed JSON, and that exception reaches the caller.
     */
    public static void UMSaveProps(String propsJson, String oper, String reason) {
        // The anonymous TypeReference keeps the generic element type at runtime, so fastjson
        // builds PropsInfo objects instead of plain JSON objects.
        List<PropsInfo> propsInfo = JSON.parseObject(propsJson, new TypeReference<List<PropsInfo>>() {
        });
        ZeusAnalytics.getInstance().propsGet(oper, reason, propsInfo);

    }

    public static void UMSavePlayerInfo(int gameLevel, int vipLevel) {
        LevelInfo levelInfo = new LevelInfo();
        levelInfo.setLevel(gameLevel);
        VipInfo vipInfo=new VipInfo();
        vipInfo.setVip(vipLevel);
    }

    public static void UMUserAgent(String type, String info, int value1, double value2, int value3) {
        Log.e("----------UMUserAgent", "info:" + info + ";,type:" + type + ";,value1:" + value1 + ";,value2:" + value2 + ";,value3:" + value3);

        // A null type throws NullPointerException here, after the log line has already run; a type
        // matching no branch returns.
        if (type.equals("pay")) {
        } else if (type.equals("bonus")) {

        } else if (type.equals("use")) {

        } else if (type.equals("buy")) {

        } else if (type.equals("LEVEL")) {

        } else if (type.equals("newgame")) {

        } else if (type.equals("onEvent")) {

        } else {
            return;
        }

    }

    public static void Vitalitys(long msg) {
    }

    public static void SignIn(int msg) {

    }

    /**
     * setContext uses this to decide whether the delayed interstitial may be scheduled.
     */
    public static boolean isIncludeAd() {
        return AresAdSdk.getInstance().isIncludeAd();
    }

    public static boolean isAllCheckpointOpen() {
        return false;
    }

    public static boolean isTestEnv() {
        return ZeusPlatform.getInstance().isTestEnv();
    }

    /**
     * Copies str to the clipboard, then starts the launcher activity of the app named in the
     * ComponentName below; startActivity throws ActivityNotFoundException when that app is not
     * installed.
     */
    public static void openWechat(final String str) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("Label", str);
                myClipboard.setPrimaryClip(myClip);
                if (myClipboard.hasPrimaryClip()) {
                    ClipData myClipData = myClipboard.getPrimaryClip();
                    ClipData.Item item = myClipData.getItemAt(0);
                    item.coerceToText(mActivity);
                }
                Intent intent = new Intent();

                ComponentName cn = new ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK starts the target app in its own task rather than on top of the game's
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * onBackPressed returning true means the ad SDK handled the press, so the exit is skipped and
     * the game keeps running.
     */
    public static void GameOut() {
        if(AresAdSdk.getInstance().onBackPressed()){
            return;
        }
        ZeusPlatform.getInstance().exitGame();
    }

    public static void GameSubject() {

        // The remote-config key jump picks the destination: the one value compared here opens the
        // platform's leisure subject, and any other value opens the game center.
        String jump = ZeusRemoteConfig.getInstance().getString("jump");
        if (jump.equals("oppo")) {
            ZeusPlatform.getInstance().leisureGameSubject();
        } else {
            ZeusGameService.getInstance(mActivity).showGameCenter(false);
        }

    }

    public static void moveGame() {
        ZeusPlatform.getInstance().leisureGameSubject();
    }

    public static boolean isOppoChannel() {
        Log.e("-----", "isOppoChannel: " + ZeusPlatform.getInstance().getChannelName().equals("oppo"));
        return ZeusPlatform.getInstance().getChannelName().equals("oppo");
    }

    /**
     * Reads platform switch mutualpush.
     */
    public static boolean isLeisure() {
        return ZeusPlatform.getInstance().getSwitchState("mutualpush");
    }

    /**
     * Both success and failure are returned through DataCallback, queued on the GL thread.
     */
    public static void useRedemptionCode(final String cdKey) {
        // onSuccess casts the payload to String, so a payload of another type throws
        // ClassCastException before anything is queued for the engine.
        ZeusPlatform.getInstance().useCdKey(cdKey, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                onCodeRedeemed((String) obj);
            }

            @Override
            public void onFailed(int code, final String msg) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        FennoTorSdk.DataCallback(msg);
                    }
                });
            }

            // queueEvent hands the DataCallback call to the GL thread, where the engine's native
            // code runs, instead of calling it from the SDK's callback thread.
            public void onCodeRedeemed(final String result) {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        FennoTorSdk.DataCallback(result);
                    }
                });
                HashMap hashMap = new HashMap();
                hashMap.put("productId", result);
            }
        });
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric productId before the switch
     * is checked; "12" stores indexs = 12. When pay_estimate is off the method returns without any
     * reply to the engine.
     */
    public static void buyGoods(int level, String productId, String productName, String productDes) {
        indexs = Integer.valueOf(productId).intValue();
        if (!ZeusPlatform.getInstance().getSwitchState("pay_estimate")) {
            return;
        }
        PayParams params = new PayParams();
        params.setPrice(1);
        params.setPrice(level);
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc(productDes);
        Log.e("---params", "params:" + params.toString());
        // Success reports BuyCallBack(1, index); failure and cancel both report 0, so the engine
        // sees the same result for either.
        ZeusPlatform.getInstance().pay(mActivity, params, new OnPayListener() {
            @Override
            public void onPaySuccess(PayOrderInfo payResultInfo) {
                runBuyCallback(1, indexs);

            }

            @Override
            public void onPayFailed(int code, String msg) {
                runBuyCallback(0, indexs);

            }

            @Override
            public void onPayCancel() {
                runBuyCallback(0, indexs);
            }
        });
    }


    /**
     * The reply comes back on the GL thread as isOpenCallBack(switchName, 1 or 0). The reply is 1
     * when the switch named switchName is on. "removead" is the exception: it also needs the ad
     * SDK's showAdTip to be true.
     */
    public static void isOpen(final String switchName) {
        Log.e("-----isOpen" + switchName, "0111");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Example: "removead" with its switch on but showAdTip false gives true && !(true
                // && true) = false, so 0 is sent; any other name with its switch on gives 1.
                if (ZeusPlatform.getInstance().getSwitchState(switchName) && !(switchName.equals("removead") && !AresAdSdk.getInstance().showAdTip())) {
                    isOpenCallBack(switchName, 1);
                } else {
                    isOpenCallBack(switchName, 0);
                }
            }
        });
    }

    public static void checkPay() {
        // Restores purchases: after a successful query, each returned order's product id is sent
        // through DataCallback on the GL thread. Failed queries send nothing back.
        ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> payOrderInfo) {
                final List<PayOrderInfo> list = payOrderInfo;
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is posted back to the UI thread because this runnable runs on
                        // the GL thread; it appears once per successful query, even when the list
                        // is empty.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "恢复了一个购买订单", Toast.LENGTH_SHORT).show();
                            }
                        });
                        for (PayOrderInfo payOrder : list) {
                            DataCallback(payOrder.getProductId());
                            HashMap hashMap = new HashMap();
                            hashMap.put("productId", payOrder.getProductId());
                        }
                    }
                });
            }


            @Override
            public void onQueryFailed(int code, String msg) {
            }
        });
    }

    /**
     * Builds "versionName(channel)", so version 1.2.0 on channel test gives "1.2.0(test)".
     * DataCallback is called directly on the caller's thread here, not through queueEvent.
     */
    public static void getVer() {
        String ver = getLocalVersionName(mActivity);
        String platform = ZeusPlatform.getInstance().getChannelName();
        ver += "(" + platform + ")";
        DataCallback(ver);
    }

    /**
     * Must be called with the game Activity before the other methods. Calling it again replaces
     * the Activity and ad listener and posts another delayed runnable, while a runnable from an
     * earlier call stays posted.
     */
    public static void setContext(Activity activity) {
        fennoTorSdk = new FennoTorSdk();
        mActivity = activity;
        sp = mActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String s) {
                // Only ON_REWARD is acted on: each reward fires VideoCallBack(1, 1) on the GL
                // thread, whatever ad type or event string came with it.
                if(adCallbackType==AdCallbackType.ON_REWARD){
                    runVideoCallBack(1, 1);
                }

            }
        });
        // incentive_ad_2 and InterADClose are read once here, so later changes do not schedule or
        // cancel the delayed ad.
        if (isIncludeAd() && !sp.getBoolean("InterADClose", false) && ZeusPlatform.getInstance().getSwitchState("incentive_ad_2")) {
            isOerationRunnable = true;
        }

        startActivityhandler = new Handler(Looper.getMainLooper());
        NoOperationRunnable = new Runnable() {
            @Override
            public void run() {
                FennoTorSdk.showInterstitial("noaction");
            }
        };
        if (isOerationRunnable) {
            // 30000 ms is 30 s; the runnable fires once unless other code removes it from
            // startActivityhandler first.
            startActivityhandler.postDelayed(NoOperationRunnable, 30000);
        }
    }

    /**
     * runOnUiThread lets the engine call the show methods from the GL thread while the ad SDK
     * shows its views on the UI thread.
     */
    public static void showInterstitial(String aresAdEvent) {
        Log.e("------showInterstitial", "aresAdEvent:" + aresAdEvent);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AresAdSdk.getInstance().showInterstitialAd(mActivity, aresAdEvent);
            }
        });
    }

    public static void showExcitationVideo(String aresAdEvent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AresAdSdk.getInstance().showRewardAd(mActivity, aresAdEvent);
            }
        });
    }

    /**
     * Shows a long toast first, then the interstitial through the ad SDK overload that takes the
     * extra true argument.
     */
    public static void showExcitationInterstitial(String aresAdEvent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, "点击广告才有奖励哦！", Toast.LENGTH_LONG).show();
                AresAdSdk.getInstance().showInterstitialAd(mActivity, aresAdEvent, true);
            }
        });
    }
    /**
     * The banner is anchored at the bottom of the screen; hideBanner closes it through closeAd(2).
     */
    public static void showBanner(String aresAdEvent) {
        Log.e("------showBanner", "aresAdEvent:" + aresAdEvent);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AresAdSdk.getInstance().showBannerAd(mActivity, Gravity.BOTTOM, aresAdEvent);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the show methods. Replies (1,1) only when ads are
     * included, incentive_ad_2 is on and the returned ad type has a nonzero value; otherwise
     * (0,0).
     */
    public static void hasRewardAd(String aresAdEvent){
        AdType aresAdType = AresAdSdk.getInstance().hasRewardAd(mActivity, aresAdEvent);
        if(AresAdSdk.getInstance().isIncludeAd() && ZeusPlatform.getInstance().getSwitchState("incentive_ad_2") && aresAdType.getValue()!=0){
            runHasCallBack(1,1);
        }
        else{
            runHasCallBack(0,0);
        }
    }

    /**
     * Logs the event, then behaves exactly like showExcitationVideo.
     */
    public static void showExcitation(String aresAdEvent) {
        Log.e("------showExcitation", "swichType:" + aresAdEvent);
        showExcitationVideo(aresAdEvent);
    }

    /**
     * Only the event isexit takes effect: if the ad SDK does not take the back press, GameOut
     * runs, and GameOut asks onBackPressed once more before exiting. Other events post an empty
     * runnable to the UI thread.
     */
    public static void showNative(int x, String aresAdEvent) {
        Log.e("------showNative", "swichType:" + aresAdEvent);

        if(aresAdEvent.equals("isexit")){
            if(AresAdSdk.getInstance().onBackPressed()){
                return;
            }
            GameOut();
        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Engine indices 0 to 5 map to NONE, SPLASH, BANNER, INTERSTITIAL, NATIVE and VIDEO; any other
     * index falls through the switch and closes nothing.
     */
    public static void closeAd(final int index) {
        Log.e("------closeAd", "adId:" + index);
        switch (index) {
            case 0:
                AresAdSdk.getInstance().closeAd(AdType.NONE);
                break;
            case 1:
                AresAdSdk.getInstance().closeAd(AdType.SPLASH);
                break;
            case 2:
                AresAdSdk.getInstance().closeAd(AdType.BANNER);
                break;
            case 3:
                AresAdSdk.getInstance().closeAd(AdType.INTERSTITIAL);
                break;
            case 4:
                AresAdSdk.getInstance().closeAd(AdType.NATIVE);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case 5:
                AresAdSdk.getInstance().closeAd(AdType.VIDEO);
                break;
        }
    }

    /**
     * Asks for native ad availability synchronously on the caller's thread.
     */
    public static boolean hasNative(String aresAdEvent) {
        return AresAdSdk.getInstance().hasNativeAd(mActivity, aresAdEvent);
    }

    /**
     * Closes the banner through index 2 of closeAd, whatever x is.
     */
    public static void hideBanner(int x) {
        closeAd(2);
    }

    //隐藏状态栏和虚拟按键，全屏显示
    protected static void hideBottomUIMenu() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FLAG_FULLSCREEN is added on every API level before the version-specific system
                // UI flags.
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Below API 19, immersive mode does not exist, so only the navigation bar is hidden.
                // From API 19 on, sticky immersive mode hides both the navigation bar and the
                // status bar, and they stay hidden after a swipe.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /**
     * 获得当前应用version_name
     *
     * @param context 上下文
     */
    public static String getLocalVersionName(Context context) {
        // Starts empty, so a missing package returns "" instead of null and getVer then sends just
        // "(channel)".
        String versionName = "";
        try {
            // Flags 0 requests the basic PackageInfo, which already includes versionName.
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //调用引擎方法
    public static void runHasCallBack(final int indexs, final int results) {
        // The parameters are final so the anonymous Runnable can capture them; this indexs
        // parameter hides the static field of the same name.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                HasCallBack(indexs, results);
            }
        });
    }

    /**
     * result is 1 for a completed payment and 0 otherwise; productIndex is the id parsed in
     * buyGoods.
     */
    public static void runBuyCallback(final int result, final int productIndex) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                BuyCallBack(result, productIndex);
            }
        });
    }


    /**
     * The reward listener set in setContext calls this with (1, 1).
     */
    public static void runVideoCallBack(final int indexs, final int results) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoCallBack(indexs, results);
            }
        });
    }

    /**
     * An empty string tells the engine the icon ad failed to load.
     */
    public static void runGetUrlCallback(final String results) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                getUrlCallback(results);
            }
        });
    }

    public static void getNativeIconAdUrl() {
        // Loads placement homeIcon. On show, the data is kept for the show and click reporters and
        // its icon URL goes to the engine; on error "" is sent and earlier data is kept.
        AresAdSdk.getInstance().loadCustomNativeIconAd(mActivity, "homeIcon", new INativeIconAdListener() {
            @Override
            public void onAdError(int errorCode, String s) {
                runGetUrlCallback("");
            }

            @Override
            public void onAdShow(NativeIconAdData nativeIconAdData) {
                thisNativeIconAdData = nativeIconAdData;
                runGetUrlCallback(thisNativeIconAdData.getAdIconUrl());
            }
        });
    }

    //主页推广显示
    public static void onNativeIconAdShow() {
        // The null check covers calls made before any icon ad has loaded.
        if (thisNativeIconAdData != null) {
            thisNativeIconAdData.onNativeIconAdShow();
        }
    }

    // 主页推广点击
    public static void onNativeIconAdClick() {
        if (thisNativeIconAdData != null) {
            thisNativeIconAdData.onNativeIconAdClick();
        }
    }

    //隐私政策
    public static void showPrivacyPolicy() {
        ZeusPlatform.getInstance().showPrivacyPolicy(mActivity);
    }

    //好评
    public static void gotoMarket() {
        // Does nothing when switch showMarket is off; otherwise gotoMarketCallBack reaches the
        // engine on the GL thread only when the platform reports a reward, and awardItem is not
        // passed on.
        if (ZeusPlatform.getInstance().getSwitchState("showMarket")) {
            ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
                @Override
                public void onReward(String awardItem) {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            gotoMarketCallBack();
                        }
                    });

                }
            });
        }
    }

    /**
     * These entry points are implemented in the engine's native library, and most calls above
     * reach them through queueEvent so they run on the GL thread; a missing native symbol throws
     * UnsatisfiedLinkError when called.
     */
    public static native void gotoMarketCallBack();

    public static native void DataCallback(String event);

    public static native void isOpenCallBack(String event, int isOpen);

    /**
     * In runBuyCallback, reid receives the pay result and level receives the product index.
     */
    public static native void BuyCallBack(int reid, int level);

    public static native void HasCallBack(int reid, int level);

    public static native void VideoCallBack(int reid, int level);

    public static native void getUrlCallback(String url);

}
