/*
 * Hosts the Unity game and connects it to the analytics, ad, account and red-packet SDKs, using
 * settings read from the config.json asset. Startup runs in a fixed order: onCreate reads the
 * config, then asks for permissions, and the permission callback initializes every SDK and
 * registers each ad placement with RqVivo. Ad listener callbacks set static readiness flags that
 * the Show methods consume and clear. The static methods are called from the Unity side. Results
 * go back to Unity through UnitySendMessage to the "AndroidHandler" and "AdsVivoHandler" objects.
 * Every static helper that touches mActivity depends on onCreate having run first.
 */
package com.welsatec.sdk;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqredpacket.Datas.RqRedPacketListener;
import com.taldalor.rqredpacket.RqRedPacket;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.taldalor.rqvivo.RqVivo;
import com.taldalor.rqwx.RqWx;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.unionsdk.open.VivoExitCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static and shared by the static bridge methods, so it outlives any single
 * instance. Those methods reach the UI through mActivity, which is set only in onCreate.
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created instance; runOnUiThread, startActivity and the exit dialog
     * all go through it.
     */
    private static MainActivity mActivity;
    private static String TAG = "MainActivity";

    /**
     * The configuration fields below are assigned only by readJsonData. Keys are read in order and
     * a missing or mistyped key stops the parse, so that key and every later one keep their
     * default of null, 0 or false.
     */
    private static int version;
    /**
     * Null until the RqRedPacket.getPlayerId callback stores it. Android's org.json removes a key
     * when put is given null, so requests built before then carry no "playerid" entry.
     */
    public static String playerId;//账户id
    /**
     * Filled during startup when RqWx already reports a binding, otherwise filled on demand in
     * Withdraw.
     */
    public static String openId;//微信id
    private static String channelName;
    private static String packageName;
    private static boolean debug;
    private static String umengKey;
    private static String splashId;
    private static String interVideoId;
    private static String interImgId;
    private static String bannerId;
    private static String rewardId;
    private static String floatId;
    private static String nativeId;
    private static String nativeBannerId;
    private static String splashTitle;
    private static String splashDesc;
    //提现
    public static int withDrawDegree = -1;
    private static String wechatAppId;
    private static String wechatAppSecret;

    private static int redPacketPort;
    private static int redPacketEncryKey;
    private static int redPacketDecryKey;
    private static String rqGamePath;

    private static String thinkingAppId;
    private static String thinkingServerURL;
    /**
     * Null until the RqGame pid callback creates it; ThinkingTrackAdEvent silently drops events
     * while it is null.
     */
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;

    /**
     * Constant ad type, event name and source strings used as ThinkingAnalytics event names and
     * property values.
     */
    private static String adTypeOpen = "open";
    private static String adTypeNative = "native";
    private static String adTypeIcon = "native_icon";
    private static String adTypeInter = "interstitial";
    private static String adTypeReward = "rewarded_video";
    private static String adTypeBanner = "banner";
    private static String adEventClick = "ad_click";
    private static String adEventShow = "ad_show";
    private static String adEventShowFailed = "ad_show_failed";
    private static String adEventShowSuccess = "ad_show_success";
    private static String adSourceVivo = "vivo";

    /**
     * Set by the Show methods from the situation string the caller passes, just before tracking.
     * If one is still null when tracked, org.json leaves "ad_situation" out of that event.
     */
    private static String adSituationSplash;
    private static String adSituationBanner;
    private static String adSituationInter;
    private static String adSituationReward;
    private static String adSituationNative;
    private static String adSituationIcon;

    /**
     * Requested together under request code 1 in applyPermission.
     */
    private String[] permissions = new String[]
            {
                    Manifest.permission.READ_PHONE_STATE, //教育 游戏
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,//赠品，机器码，游戏存档，更新
            };
    /**
     * Starts false so the first onStart enters the return-to-foreground check. onStop recomputes
     * it for the whole process, not just this activity.
     */
    boolean isCurrentRunningForeground = false;
    /**
     * Becomes true once initAd has registered every placement, which does not mean any ad has
     * filled. ShowSplashAd and ShowBanner do nothing until then.
     */
    private static boolean adLoaded;
    /**
     * Timestamp used to measure how long the app stayed in the background. It is also set in
     * onCreate and at the end of initAd, so startup time never counts as background time.
     */
    private long pauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        Log.d(TAG, " OnCreate");
        // The config must be loaded before applyPermission, because the initialization it triggers
        // reads the config fields.
        readJsonData();
        applyPermission();
        pauseTime = System.currentTimeMillis();
        RqVivo.setAdActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes RqGame's time recording and the Umeng session; onPause stops both in the same
        // pairing.
        RqGame.instance.restartRecordTime();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RqGame.instance.stopRecordTime();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, " onStart");
        super.onStart();
        // Entered only after onStop decided the process had left the foreground, or on the first
        // start. For example, a stop at t=0 and a return at t=12000 ms gives spentTime 12000,
        // which shows an ad. A return at exactly 10000 ms does not, because the test is strictly
        // greater.
        if (!isCurrentRunningForeground) {
            isCurrentRunningForeground = true;
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切回前台 activity process");
            long nowTime = System.currentTimeMillis();
            long spentTime = nowTime - pauseTime;
            // 在后台停留超过10秒后回到前台时展示广告
            if (spentTime > 10000) {
                ShowADWhileReturn();
            }
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, " onStop");
        super.onStop();
        // If another activity of this same process covers this one, the process is still
        // foreground. In that case the flag stays true and pauseTime is not updated, so the next
        // onStart skips the ad check.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            pauseTime = System.currentTimeMillis();
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    /**
     * Scans the running processes for one whose importance is IMPORTANCE_FOREGROUND and whose name
     * matches this app's process name. Any other importance, or no match, yields false.
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(this.getApplicationInfo().processName)) {
                    Log.e(TAG, "EntryActivity isRunningForeGround");
                    return true;
                }
            }
        }
        Log.e(TAG, "EntryActivity isRunningBackGround");
        return false;
    }

    /**
     * Called from onRequestPermissionsResult, so Umeng starts only after the permission step. It
     * uses the debug flag for logging and the config's app key and channel name.
     */
    private void initUmeng() {
        // 打开调试日志的开关
        UMConfigure.setLogEnabled(debug);
        // 初始化友盟
        UMConfigure.init(this, umengKey, channelName, UMConfigure.DEVICE_TYPE_PHONE, "");

        //设置页面统计方式，MobclickAgent.PageMode.AUTO自动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMGameAgent.init(this);
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available(), decodes it as
     * UTF-8, then copies each key into the static fields. IO and JSON errors are only printed, so
     * startup continues with whatever was assigned before the failure.
     */
    private void readJsonData() {
        String result = "";
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = getAssets().open("config.json");
            int size = is.available();     // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();     // Convert the buffer into a string.
            result = new String(buffer, "UTF-8");

            JSONObject jsonObject = new JSONObject(result);
            debug = jsonObject.getBoolean("debug");
            packageName = jsonObject.getString("packageName");
            channelName = jsonObject.getString("channelName");
            splashId = jsonObject.getString("splashId");
            bannerId = jsonObject.getString("bannerId");
            interVideoId = jsonObject.getString("interVideoId");
            interImgId = jsonObject.getString("interImgId");
            rewardId = jsonObject.getString("rewardId");
            floatId = jsonObject.getString("floatId");
            nativeId = jsonObject.getString("nativeId");
            nativeBannerId = jsonObject.getString("nativeBannerId");
            splashTitle = jsonObject.getString("splashTitle");
            splashDesc = jsonObject.getString("splashDesc");
            wechatAppId = jsonObject.getString("wechatAppId");
            wechatAppSecret = jsonObject.getString("wechatAppSecret");
            rqGamePath = jsonObject.getString("rqGamePath");
            redPacketPort = jsonObject.getInt("redPacketPort");
            redPacketEncryKey = jsonObject.getInt("redPacketEncryKey");
            redPacketDecryKey = jsonObject.getInt("redPacketDecryKey");
            version = jsonObject.getInt("version");
            umengKey = jsonObject.getString("umengKey");
            thinkingAppId = jsonObject.getString("thinkingAppId");
            thinkingServerURL = jsonObject.getString("thinkingServerURL");

            Log.d(TAG, " rqGamePath: " + rqGamePath);


        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On API 23 and above it always requests both permissions, whatever their current state, and
     * the answer arrives in onRequestPermissionsResult. On older versions it calls that callback
     * directly. The new int array is all zeros, and 0 equals PackageManager.PERMISSION_GRANTED.
     */
    private void applyPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions(permissions, 1);
        } else {
            // 6.0以前安装时已授权，没有权限回调，直接按全部授权处理
            onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        }

    }


    /**
     * All SDK setup hangs off this callback and never reads grantResults, so initialization
     * proceeds whether the user grants or denies.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Activity has this callback only from 6.0 on; applyPermission calls it directly before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initUmeng();
        initAd();
        // RqGame is initialized before its pid is requested below and before RqGameInside's
        // channel is read for RqRedPacket.
        RqGame.instance.init(this, rqGamePath, RqGame.Source.vivo, version, true, true);

        // The pid arrives asynchronously. ThinkingAnalytics is created only here and identified by
        // the pid plus the suffix "vid", so pid "123" gives distinct id "123vid" and account id
        // "123". It then sets the channel and platform super properties, turns on the listed
        // auto-tracked events, and finally tells Unity the pid.
        RqGame.instance.getPid(pid -> {
            Log.e(TAG, "Pid: " + pid);

            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(this, thinkingAppId, thinkingServerURL);
            thinkingAnalyticsSDK.identify(pid + "vid");
            thinkingAnalyticsSDK.login(pid);

            try {
                JSONObject superProperties = new JSONObject();
                superProperties.put("channel", channelName);
                superProperties.put("platform", "vivo");
                thinkingAnalyticsSDK.setSuperProperties(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
            autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
            autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
            autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            thinkingAnalyticsSDK.enableAutoTrack(autoTrackEventTypeList);

            UnityPlayer.UnitySendMessage("AndroidHandler", "OnRqGameInitted", pid);
        });

        // If an account is already bound, the open id is cached and the nickname is pushed to
        // Unity right away.
        RqWx.initWx(this, wechatAppId, wechatAppSecret, debug);
        if (RqWx.isBind()) {
            openId = RqWx.getOpenId();
            UnityPlayer.UnitySendMessage("AndroidHandler", "OnUpdateWeChatName", RqWx.getNickname());
        }

        RqRedPacket.init(this, debug, redPacketPort, RqGameInside.instance.getRqChannel(), version, redPacketEncryKey, redPacketDecryKey, debug);
        // Stores the id that all red-packet API requests read, reports it to RqGame as the actorid
        // event, and forwards it to Unity.
        RqRedPacket.getPlayerId(playerId -> {
            Log.e(TAG, "PlayerId: " + playerId);
            MainActivity.playerId = playerId;
            RqGame.instance.sendEvent(RqGame.SendEventName.actorid, MainActivity.playerId);
            UnityPlayer.UnitySendMessage("AndroidHandler", "OnUpdatePlayerId", playerId);
        });
    }

    /**
     * nextInt(2) returns 0 or 1. With 0 it keeps the market scheme; with 1 it switches to the
     * other store URI, so each is picked about half the time. If no activity can handle the URI,
     * the thrown exception is caught and printed.
     */
    public static void GotoMarket() {
        int choice = new Random().nextInt(2);
        String marketUri = "market://details?id=" + packageName;
        if (choice == 1) {
            marketUri = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + packageName + "&t_from=Privilege_" + packageName;
        }

        Log.e(TAG, "market package " + packageName);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUri)); //跳转到应用所在的应用商店详情页面
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The confirmation UI belongs to RqVivo.exitActivity. The activity finishes only on confirm,
     * and cancel leaves the game running.
     */
    public static void ExitGame() {
        Log.d(TAG, "ExitGame");
        RqVivo.exitActivity(mActivity, new VivoExitCallback() {
            //退出游戏
            @Override
            public void onExitConfirm() {
                mActivity.finish();
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    /**
     * The amount is posted to the UI thread and sent as Float.toString text; 1.0f is sent as
     * "1.0". SendEventPay follows the same pattern.
     */
    public static void SendEventCash(float money) {
        mActivity.runOnUiThread(()
                -> RqGame.instance.sendEvent(RqGame.SendEventName.cash, Float.toString(money))
        );
    }

    public static void SendEventPay(float money) {
        mActivity.runOnUiThread(()
                -> RqGame.instance.sendEvent(RqGame.SendEventName.pay, Float.toString(money))
        );
    }

    /**
     * Always sends maxlevel. Level 1 also sends the target event with "1", while level 2 sends
     * only maxlevel "2".
     */
    public static void SendEventMaxLevel(int level) {
        mActivity.runOnUiThread(() -> {
            RqGame.instance.sendEvent(RqGame.SendEventName.maxlevel, Integer.toString(level));
            //第一关通关发送target事件
            if (level == 1) {
                RqGame.instance.sendEvent(RqGame.SendEventName.target, Integer.toString(1));
            }
        });
    }


    /**
     * Builds ad_type, ad_situation and ad_source properties for one event. Events raised before
     * the pid callback has created the SDK are dropped.
     */
    private static void ThinkingTrackAdEvent(final String eventName, final String adType, final String adSituation) {
        if (thinkingAnalyticsSDK == null)
            return;

        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_type", adType);
            properties.put("ad_situation", adSituation);
            properties.put("ad_source", adSourceVivo);
            thinkingAnalyticsSDK.track(eventName, properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These level hooks only write a debug log and do not use the scene argument. No analytics or
     * server call is made from them.
     */
    public static void OnUnlockLevel(String levelId) {
        Log.d(TAG, "OnUnlockLevel " + levelId);
    }

    public static void OnLevelStart(String levelId, String levelScene) {
        Log.d(TAG, "OnLevelStart " + levelId);
    }

    public static void OnLevelGiveUp(String levelId) {
        Log.d(TAG, "OnLevelGiveUp " + levelId);
    }

    public static void OnLevelFailed(String levelId) {
        Log.d(TAG, "OnLevelFailed " + levelId);
    }

    public static void OnLevelFinish(String levelId) {
        Log.d(TAG, "OnLevelFinish " + levelId);
    }

    //==============================================AD===============================================
    private static boolean hasReward;
    private static boolean hasInterVideo;
    private static boolean hasInterImg;
    private static boolean hasNative;
    private static boolean hasFloat;
    private static boolean hasNativeBanner;

    /**
     * Registers each placement under its configured id with a listener that tracks analytics and
     * maintains the flags. The display size is computed once here, and adLoaded is raised only
     * after every registration.
     */
    private void initAd() {
        RqVivo.setAdActivity(this);

        // Both dismissal and no-fill call VivoLoginMainActivity.instance.closeActivity. Only
        // presentation, no-fill and click are tracked.
        RqVivo.addSplashAd(splashId, new RqVivoAdListener.SplashAdListener() {
                    @Override   // 接入广告成功
                    public void onADPresent() {
                        ThinkingTrackAdEvent(adEventShowSuccess, adTypeOpen, adSituationSplash);
                    }

                    @Override   // 接入广告消失
                    public void onADDismissed() {
                        Log.d(TAG, "devusershowSplashDismissed");
                        VivoLoginMainActivity.instance.closeActivity();
                    }

                    @Override  // 接入广告失败
                    public void onNoAD(AdError error) {
                        Log.d(TAG, "devusershowSplashNoAD");
                        VivoLoginMainActivity.instance.closeActivity();
                        ThinkingTrackAdEvent(adEventShowFailed, adTypeOpen, adSituationSplash);
                    }

                    @Override
                    public void onADClicked() {
                        ThinkingTrackAdEvent(adEventClick, adTypeOpen, adSituationSplash);
                    }
                }, splashTitle, splashDesc,
                3000); // 注册监听

        Log.d(TAG, "bannerId " + bannerId);
        // Every banner callback is empty, so the only banner analytics is the show request tracked
        // in ShowBanner.
        RqVivo.addBannerAd(bannerId, new RqVivoAdListener.BannerAdListener() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdFailed(VivoAdError error) {
            }

            @Override
            public void onNoAd() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {
            }
        }, true);


        //插页式视频广告type传true
        RqVivo.addInterAd(interVideoId, true, new RqVivoAdListener.InterAdListener() {
            @Override
            public void onAdReady(boolean isVideoAd) {
                hasInterVideo = true;
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoError(VivoAdError error) {
            }

            @Override
            public void onAdClick() {
                ThinkingTrackAdEvent(adEventClick, adTypeInter, adSituationInter);
            }

            @Override
            public void onAdFailed(VivoAdError error) {
            }

            @Override
            public void onAdShow() {
                ThinkingTrackAdEvent(adEventShowSuccess, adTypeInter, adSituationInter);
            }

            @Override
            public void onNoAd() {
                ThinkingTrackAdEvent(adEventShowFailed, adTypeInter, adSituationInter);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoCompletion() {
            }

            @Override
            public void onVideoPause() {
            }
        });

        //插页式图片广告type传false
        RqVivo.addInterAd(interImgId, false, new RqVivoAdListener.InterAdListener() {
            @Override
            public void onAdReady(boolean isVideoAd) {
                hasInterImg = true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoError(VivoAdError error) {

            }

            @Override
            public void onAdClick() {
                ThinkingTrackAdEvent(adEventClick, adTypeInter, adSituationInter);
            }

            @Override
            public void onAdFailed(VivoAdError error) {

            }

            @Override
            public void onAdShow() {
                ThinkingTrackAdEvent(adEventShowSuccess, adTypeInter, adSituationInter);
                HideBanner();
            }

            @Override
            public void onNoAd() {
                ThinkingTrackAdEvent(adEventShowFailed, adTypeInter, adSituationInter);
            }

            @Override
            public void onAdClose() {
                ShowBanner("", "");
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoCompletion() {
            }

            @Override
            public void onVideoPause() {
            }
        });
        //激励视频
        RqVivo.addRewardAd(rewardId, new RqVivoAdListener.RewardAdListener() {
            @Override
            public void onAdReady() {
                hasReward = true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoError(VivoAdError error) {

            }

            @Override
            public void onAdClick() {
                ThinkingTrackAdEvent(adEventClick, adTypeReward, adSituationReward);
            }

            @Override
            public void onAdFailed(VivoAdError error) {

            }

            @Override
            public void onAdShow() {
                ThinkingTrackAdEvent(adEventShowSuccess, adTypeReward, adSituationReward);
            }

            @Override
            public void onNoAd() {
                ThinkingTrackAdEvent(adEventShowFailed, adTypeReward, adSituationReward);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoCompletion() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onRewardVerify() {
                UnityPlayer.UnitySendMessage("AdsVivoHandler", "OnRewardVideoWatched", "");
                Log.e("RqVivo测试", "reward: onVideoCompletion");
            }
        });

        // Readiness comes from onAdReady; show, click and no-fill are tracked under the
        // native_icon type.
        RqVivo.addFloatAd(floatId, new RqVivoAdListener.FloatAdListener() {
            @Override
            public void onAdReady() {
                hasFloat = true;
            }

            @Override
            public void onAdShow() {
                ThinkingTrackAdEvent(adEventShowSuccess, adTypeIcon, adSituationIcon);
            }

            @Override
            public void onAdClick() {
                ThinkingTrackAdEvent(adEventClick, adTypeIcon, adSituationIcon);
            }

            @Override
            public void onAdFailed(VivoAdError error) {
            }

            @Override
            public void onNoAd() {
                ThinkingTrackAdEvent(adEventShowFailed, adTypeIcon, adSituationIcon);
            }

            @Override
            public void onAdClose() {
            }
        }, 100, 100);

        Log.d(TAG, "nativeBannerId " + nativeBannerId);
        // Example on a 1080 by 2340 screen: bannerHeight = (int)(1080/2.43) = 444. windowWidth/5
        // is integer division, giving 216, and 216*4.28 = 924.48 truncates to 924, then 924/8 =
        // 115. So bannerPosY = 2340 - 444 + 115 = 2011.
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getResources().getDisplayMetrics().heightPixels;
        int bannerHeight = (int) (windowWidth / 2.43);
        int bannerPosY = windowHeight - bannerHeight + (int) (windowWidth / 5 * 4.28) / 8;

        // The height is passed in dp, so at density 3.0 the 444 px becomes 148. Any failure or
        // video error clears hasNativeBanner.
        RqVivo.addNativeAd(nativeBannerId, new RqVivoAdListener.NativeAdListener() {
            public void onAdReady() {
                hasNativeBanner = true;
            }

            public void onAdFailed(VivoAdError adError) {
                hasNativeBanner = false;
            }

            public void onNoAd() {
                hasNativeBanner = false;
            }

            public void onVideoError(VivoAdError adError) {
                hasNativeBanner = false;
            }

            public void onAdShow() {
            }

            public void onAdClose() {
            }

            public void onAdClick() {
            }

            public void onVideoStart() {
            }

            public void onVideoPlay() {
            }

            public void onVideoPause() {
            }

            public void onVideoCompletion() {
            }

            public void onVideoCached() {
            }
        }, bannerPosY, 0, -1, px2dip(bannerHeight));

        // The main native ad is a square as wide as the screen and centered vertically; on 1080 by
        // 2340 that puts posY at (2340 - 1080) * 0.5 = 630.
        int nativeHeight = getResources().getDisplayMetrics().widthPixels;
        float posY = (getResources().getDisplayMetrics().heightPixels - nativeHeight) * 0.5f;

        // Show, click and no-fill are tracked with the interstitial type and situation. Showing
        // hides the banner, and both close and click bring it back, with click also closing the
        // native ad first.
        RqVivo.addNativeAd(nativeId, new RqVivoAdListener.NativeAdListener() {
            public void onAdReady() {
                hasNative = true;
            }

            public void onAdFailed(VivoAdError adError) {
                hasNative = false;
            }

            public void onNoAd() {
                hasNative = false;

                ThinkingTrackAdEvent(adEventShowFailed, adTypeInter, adSituationInter);
            }

            public void onVideoError(VivoAdError adError) {
                hasNative = false;
            }

            public void onAdShow() {
                ThinkingTrackAdEvent(adEventShowSuccess, adTypeInter, adSituationInter);
                HideBanner();
            }

            public void onAdClose() {
                ShowBanner("", "");
            }

            public void onAdClick() {
                ThinkingTrackAdEvent(adEventClick, adTypeInter, adSituationInter);
                RqVivo.closeNative(nativeId);
                ShowBanner("", "");
            }

            public void onVideoStart() {
            }

            public void onVideoPlay() {
            }

            public void onVideoPause() {
            }

            public void onVideoCompletion() {
            }

            public void onVideoCached() {
            }
        }, (int) posY, 0, -1, -1);
        // Set even if no placement has filled yet. The pauseTime reset keeps the time spent
        // initializing from counting as background time.
        adLoaded = true;
        Log.d(TAG, " AdLoaded");
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Converts pixels to dp by dividing by the display density and rounding half up through
     * truncation. For example, 444 px at density 3.0 gives 148.0 + 0.5, truncated to 148.
     */
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Does nothing before initAd finishes. The situation is always "Game_Open", and the show
     * request is tracked before the splash is displayed.
     */
    public static void ShowSplashAd() {
        if (!adLoaded) {
            return;
        }
        adSituationSplash = "Game_Open";
        ThinkingTrackAdEvent(adEventShow, adTypeOpen, adSituationSplash);
        //展示开屏广告，参数为注册的广告id
        RqVivo.showSplashAd(splashId);
    }

    /**
     * Only btSituation is used; inSituation is ignored. The situation is recorded before the
     * UI-thread post, and any exception thrown by the ad call is caught there.
     */
    public static void ShowBanner(String btSituation, String inSituation) {
        if (!adLoaded) {
            return;
        }

        adSituationBanner = btSituation;
        mActivity.runOnUiThread(() -> {
            try {
                Log.d(TAG, " ShowBanner");
                ThinkingTrackAdEvent(adEventShow, adTypeBanner, adSituationBanner);
                //展示BannerAd，参数为注册的广告id
                RqVivo.showBannerAd(bannerId, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Has no adLoaded check, so it may run before the banner is registered; any exception is
     * caught and printed.
     */
    public static void HideBanner() {
        mActivity.runOnUiThread(() -> {
            try {
                Log.d(TAG, " HideBanner ");
                //移除BannerAd，参数为注册的广告ID
                RqVivo.closeBannerAd(bannerId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Reports only the image interstitial, although ShowInterstitial prefers the native ad when
     * one is ready.
     */
    public static boolean IsInterstitialReady() {
        return hasInterImg;
    }

    /**
     * A ready native ad is preferred over the image interstitial. The consumed flag is cleared, so
     * another show needs a fresh onAdReady. If neither is ready, nothing is shown or tracked.
     */
    public static void ShowInterstitial(String situation) {
        adSituationInter = situation;
        adSituationNative = adSituationInter;
        mActivity.runOnUiThread(() -> {
            try {
                Log.d(TAG, "ShowInterstitial");
                if (hasNative) {
                    RqVivo.showNative(nativeId);
                    ThinkingTrackAdEvent(adEventShow, adTypeNative, adSituationNative);
                    hasNative = false;
                } else if (hasInterImg) {//有广告返回true， 用来显示广告
                    RqVivo.showInterAd(interImgId);//展示插页广告，参数为注册的广告id
                    ThinkingTrackAdEvent(adEventShow, adTypeInter, adSituationInter);
                    hasInterImg = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * A ready native ad is shown without a show event; otherwise ShowSplashAd runs, which still
     * returns early if initAd has not finished. onStart already runs on the UI thread, where
     * runOnUiThread executes immediately.
     */
    public static void ShowADWhileReturn() {
        mActivity.runOnUiThread(() -> {
            try {
                Log.d(TAG, "ShowADWhileReturn");
                if (hasNative) {
                    Log.d(TAG, "ShowADWhileReturn:showNative");
                    RqVivo.showNative(nativeId);
                    hasNative = false;
                } else {
                    Log.d(TAG, "ShowADWhileReturn:ShowSplashAd");
                    ShowSplashAd();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Returns only the video flag, while ShowFullScreenVideo falls back in order from native to
     * video to image.
     */
    public static boolean IsFullScreenVideoReady() {
        return hasInterVideo;
    }

    public static void ShowFullScreenVideo(String situation) {
        adSituationInter = situation;
        adSituationNative = adSituationInter;
        mActivity.runOnUiThread(() -> {
            Log.d(TAG, "ShowFullScreenVideo");
            if (hasNative) {
                RqVivo.showNative(nativeId);
                ThinkingTrackAdEvent(adEventShow, adTypeNative, adSituationNative);
                hasNative = false;
            } else if (hasInterVideo) {//有广告返回true， 用来显示广告
                RqVivo.showInterAd(interVideoId);//展示插页广告，参数为注册的广告id
                ThinkingTrackAdEvent(adEventShow, adTypeInter, adSituationInter);
                hasInterVideo = false;
            } else if (hasInterImg) {//有广告返回true， 用来显示广告
                RqVivo.showInterAd(interImgId);//展示插页广告，参数为注册的广告id
                ThinkingTrackAdEvent(adEventShow, adTypeInter, adSituationInter);
                hasInterImg = false;
            }
        });
    }

    public static boolean IsRewardVideoReady() {
        return hasReward;
    }

    /**
     * Clears the flag and shows the ad without checking readiness; Unity learns of the reward only
     * through onRewardVerify.
     */
    public static void ShowRewardVideo(String situation) {
        adSituationReward = situation;
        mActivity.runOnUiThread(() -> {
            hasReward = false;
            RqVivo.showReward(rewardId);
            ThinkingTrackAdEvent(adEventShow, adTypeReward, adSituationReward);
        });
    }

    public static boolean IsFloatReady() {
        return hasFloat;
    }

    /**
     * Like ShowRewardVideo, it clears the flag and shows the float ad without checking whether it
     * is ready.
     */
    public static void ShowFloat(String situation) {
        adSituationIcon = situation;
        mActivity.runOnUiThread(() -> {
            Log.d(TAG, "ShowFloat");
            hasFloat = false;
            RqVivo.showFloat(floatId, true);
            ThinkingTrackAdEvent(adEventShow, adTypeIcon, adSituationIcon);
        });
    }

    public static void HideFloat() {
        mActivity.runOnUiThread(() -> {
            Log.d(TAG, "ShowFloat");
            //关闭悬浮广告，参数为注册的广告id
            RqVivo.closeFloat(floatId);
        });
    }


    public static boolean IsNativeAdReady() {
        return hasNative;
    }

    /**
     * Moves and resizes the native ad to the given box before showing it. hasNative is neither
     * checked nor cleared here.
     */
    public static void ShowNativeAd(String situation, int x, int y, int w, int h) {
        adSituationNative = situation;
        mActivity.runOnUiThread(() -> {
            Log.d(TAG, "ShowNativeAd " + x + " " + y + " " + w + " " + h);
            RqVivo.changeNativeSize(nativeId, x, y, w, h);
            RqVivo.showNative(nativeId);
            ThinkingTrackAdEvent(adEventShow, adTypeNative, adSituationNative);
        });
    }

    public static void HideNativeAd() {
        mActivity.runOnUiThread(() -> {
            Log.d(TAG, "HideNativeAd");
            //关闭原生广告，参数为注册的广告id
            RqVivo.closeNative(nativeId);
        });
    }


    //==============================================RP===============================================

    public static void UpdatePlayerData(int maxlevel, float totalcash, boolean isVideo) {
        // The player fields are sent as a JSON string inside "info"; maxlevel 5 and totalcash 1.5
        // give info {"maxlevel":5,"totalcash":1.5}. The "event":"videonum" entry is added only
        // when isVideo is true. The server reply is only logged.
        JSONObject jobj = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("maxlevel", maxlevel);
            data.put("totalcash", totalcash);

            jobj.put("action", "updateplayerdata");
            jobj.put("playerid", playerId);
            jobj.put("type", "replace");
            jobj.put("info", data.toString());

            if (isVideo)
                jobj.put("event", "videonum");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, " UpdatePlayerData param: " + jobj.toString());
        RqRedPacket.sendApi(jobj.toString(), new RqRedPacketListener.ApiCallBack() {
            @Override
            public void success(String result) {
                Log.d(TAG, "UpdatePlayerData success: " + result);
            }

            @Override
            public void fail(String result) {
                Log.d(TAG, "UpdatePlayerData fail: " + result);
            }
        });
    }

    /**
     * "info" carries the requested field names as a JSON array string. The reply is forwarded to
     * Unity unchanged on both success and failure.
     */
    public static void GetPlayerData() {
        Log.d(TAG, " GetPlayerData");
        JSONObject jobj = new JSONObject();
        try {
            JSONArray dataArr = new JSONArray();
            dataArr.put("videonum");
            dataArr.put("totalcash");
            dataArr.put("maxlevel");
            jobj.put("action", "getplayerdata");
            jobj.put("playerid", playerId);
            jobj.put("info", dataArr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, " GetPlayerData param: " + jobj.toString());
        RqRedPacket.sendApi(jobj.toString(), new RqRedPacketListener.ApiCallBack() {
            @Override
            public void success(String result) {
                Log.d(TAG, " GetPlayerData success: " + result);
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnGetPlayerDataSuccess", result);

            }

            @Override
            public void fail(String result) {
                Log.d(TAG, " GetPlayerData fail: " + result);
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnGetPlayerDataFailed", result);
            }
        });
    }


    /**
     * Binding comes first: if RqWx is not bound, binding starts and no request is sent. Once
     * bound, a missing open id is fetched and the nickname is sent to Unity before the cash
     * request goes out.
     */
    public static void Withdraw(int withdrawDegree) {
        Log.d(TAG, " isBind: " + RqWx.isBind());
        withDrawDegree = withdrawDegree;
        if (!RqWx.isBind()) {
            Log.d(TAG, " BindWeChat");
            RqWx.bind(mActivity);
            return;
        }

        if ((openId == null || openId.isEmpty())) {
            openId = RqWx.getOpenId();
            UnityPlayer.UnitySendMessage("AndroidHandler", "OnUpdateWeChatName", RqWx.getNickname());
        }

        JSONObject jobj = new JSONObject();
        try {

            jobj.put("action", "withdraw");
            jobj.put("playerid", playerId);
            jobj.put("type", "cash");
            //等级
            jobj.put("degree", withDrawDegree);
            jobj.put("openid", openId);
            jobj.put("packagename", packageName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, " Withdraw param: " + jobj);
        RqRedPacket.sendApi(jobj.toString(), new RqRedPacketListener.ApiCallBack() {
            @Override
            public void success(String result) {
                Log.d(TAG, "Withdraw success: " + result);
                withDrawDegree = -1;
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnWithdrawSuccess", result);
            }

            @Override
            public void fail(String result) {
                Log.d(TAG, "Withdraw fail: " + result);
                withDrawDegree = -1;
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnWithdrawFailed", result);
            }
        });
    }

    /**
     * On success the reply is reshaped before it goes to Unity: "ec" is copied, and
     * "withdrawConfig" is turned into an array. On a parse error, whatever was built so far is
     * still sent as a success message.
     */
    public static void GetWithdrawConfig() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "getWithdrawConfig");
            jobj.put("playerid", playerId);
            jobj.put("packagename", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, " GetWithdrawConfig param: " + jobj.toString());

        RqRedPacket.sendApi(jobj.toString(), new RqRedPacketListener.ApiCallBack() {
            @Override
            public void success(String result) {
                JSONObject jobj = new JSONObject();
                try {
                    JSONObject jobjData = new JSONObject(result);

                    jobj.put("ec", jobjData.getInt("ec"));

                    String withdrawConfigStr = jobjData.getString("withdrawConfig");
                    JSONObject jobjDegree = new JSONObject(withdrawConfigStr);

                    // 将按档位编号索引的配置对象转换为数组
                    JSONArray jobjDataArr = new JSONArray();
                    // Keys must run "1" through n, where n is the number of entries. Each value is
                    // re-parsed whether it is stored as an object or a string. For example,
                    // {"1":{...,"cash":1}} becomes [{"degree":"1","cash":1,...}], and the degree
                    // is written as a string.
                    for (int i = 1; i <= jobjDegree.length(); i++) {
                        JSONObject dataObj = new JSONObject();
                        JSONObject levelObj = new JSONObject(jobjDegree.getString(i + ""));
                        dataObj.put("degree", i + "");
                        dataObj.put("cash", levelObj.getInt("cash"));
                        dataObj.put("logindaylimit", levelObj.getInt("logindaylimit"));
                        dataObj.put("videonumlimiit", levelObj.getInt("videonumlimiit"));
                        dataObj.put("levellimit", levelObj.getInt("levellimit"));
                        jobjDataArr.put(dataObj);
                    }

                    jobj.put("withdrawConfig", jobjDataArr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, " GetWithdrawConfig success: old" + result);
                Log.d(TAG, " GetWithdrawConfig success: new: " + jobj.toString());
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnGetWithdrawConfigSuccess", jobj.toString());
            }

            @Override
            public void fail(String result) {
                Log.d(TAG, " GetWithdrawConfig fail: " + result);
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnGetWithdrawConfigFailed", result);
            }
        });
    }

    /**
     * Requests the player's withdrawal history and forwards the raw reply to Unity on both
     * outcomes.
     */
    public static void GetWithdrawRecord() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("action", "withdrawrecord");
            jobj.put("playerid", playerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, " GetWithdrawRecord param: " + jobj.toString());
        RqRedPacket.sendApi(jobj.toString(), new RqRedPacketListener.ApiCallBack() {
            @Override
            public void success(String result) {
                Log.d(TAG, " GetWithdrawRecord success:" + result);
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnGetWithdrawRecordSuccess", result);
            }

            @Override
            public void fail(String result) {
                Log.d(TAG, " GetWithdrawRecord fail:" + result);
                UnityPlayer.UnitySendMessage("AndroidHandler", "OnGetWithdrawRecordFailed", result);
            }
        });
    }
}
