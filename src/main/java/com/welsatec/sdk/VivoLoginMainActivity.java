/*
 * Launch activity that registers a splash ad with the RqVivo SDK, shows it straight away, and
 * hands over to MainActivity when the ad is dismissed or none can be served. onCreate loads the
 * configuration and the ThinkingAnalyticsSDK instance into static fields. That lets the static
 * ShowSplashAd and ThinkingTrackAdEvent use them without an activity reference. Each ad callback
 * records an analytics event tagged with adTypeOpen, the current ad situation and adSourceVivo.
 */
package com.welsatec.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.taldalor.rqvivo.RqVivo;
import com.vivo.ad.model.AdError;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen: reads splashId, splashTitle, splashDesc and the ThinkingData settings from
 * config.json, shows the splash ad, and opens MainActivity once the ad is dismissed or none is
 * available.
 */
public class VivoLoginMainActivity extends Activity {
    public static VivoLoginMainActivity instance;
    private boolean isShow = false;
    private long pauseTime;

    private static boolean adLoaded = false;
    private static String splashId;
    private static String splashTitle;
    private static String splashDesc;

    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    private static String adEventShow = "ad_show";
    private static String adEventShowSuccess = "ad_show_success";
    private static String adEventShowFailed = "ad_show_failed";
    private static String adEventClick = "ad_click";
    private static String adSourceVivo = "vivo";
    private static String adTypeOpen = "open";
    private static String adSituationSplash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        RqVivo.setAdActivity(instance);

        try {
            AssetManager am = getAssets();
            InputStream is = am.open("config.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            splashId = jsonObject.getString("splashId");
            splashTitle = jsonObject.getString("splashTitle");
            splashDesc = jsonObject.getString("splashDesc");
            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(this, jsonObject.getString("thinkingAppId"), jsonObject.getString("thinkingServerURL"));
            // initAd runs only after every key has been read. A missing key lands in the catch, so
            // no ad is registered and closeActivity is not reached from here.
            initAd();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
    public static void ShowSplashAd(){
        // This returns silently until initAd has set adLoaded. The flag is static, so it stays
        // true for later calls even after this activity finishes.
        if (!adLoaded)return;
        Log.d("RqWx", " ShowSplashAd");
        // It is set here so that events reported afterwards by the splash callbacks carry
        // Game_Open as their situation.
        adSituationSplash = "Game_Open";
        ThinkingTrackAdEvent(adEventShow, adTypeOpen, adSituationSplash);
        RqVivo.showSplashAd(splashId);
    }
    private static void ThinkingTrackAdEvent(String adEvent, String adType, String adSituation) {
        // Events are dropped instead of throwing when onCreate failed before the analytics
        // instance was created.
        if (thinkingAnalyticsSDK == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("ad_type", adType);
            properties.put("ad_situation", adSituation);
            properties.put("ad_source", adSourceVivo);
            thinkingAnalyticsSDK.track(adEvent, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAd() { // 初始化广告
        RqVivo.addSplashAd(splashId, new RqVivoAdListener.SplashAdListener() {
            @Override
            public void onADDismissed() {
                // Dismissal and failure both go through closeActivity, whose isShow guard starts
                // MainActivity only once even if both callbacks fire.
                VivoLoginMainActivity.instance.closeActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                // closeActivity runs before the failure is tracked, so the event is still sent
                // after finish has been requested.
                VivoLoginMainActivity.instance.closeActivity();
                ThinkingTrackAdEvent(adEventShowFailed, adTypeOpen, adSituationSplash);
            }

            @Override
            public void onADPresent() {
                ThinkingTrackAdEvent(adEventShowSuccess, adTypeOpen, adSituationSplash);
            }

            @Override
            public void onADClicked() {
                ThinkingTrackAdEvent(adEventClick, adTypeOpen, adSituationSplash);
            }
        }, splashTitle, splashDesc, 3000);   // 加载开屏广告，同时传递广告所需的标题和摘要
        // The flag is set as soon as addSplashAd returns, whatever the outcome of loading, so the
        // ShowSplashAd call below passes its guard.
        adLoaded = true;
        Log.d("RqWx", " AdLoaded");
        ShowSplashAd();
        pauseTime = System.currentTimeMillis();
    }

    /**
     * 隐藏当前活动，开启主活动
     */
    public void closeActivity() {
        // isShow makes this idempotent: the first call starts MainActivity and finishes this
        // activity, and later calls from other ad callbacks return at once.
        if (this.isShow) {
            return;
        }
        this.isShow = true;
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }
}
