/*
 * Process-wide holder, reached through the static instance, for vivo state shared between ad
 * classes. It keeps the current activity, retry and banner refresh settings, a one-time login
 * flag, and ad objects held both as a single current reference and in maps keyed by ad id. The
 * static helpers hand login and exit straight to VivoUnionSDK.
 */
package com.taldalor.rqvivo;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

public final class VivoSdkManager {
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    public static VivoSdkManager instance = new VivoSdkManager();

    private VivoSdkManager() {}

    //公用参数------------------------------------------------------------
    public Activity currentActivity;
    public int retryDelayMs = 15000;
    public int bannerRefreshIntervalSeconds = 30;

    //广告需要 登录 初始化
    public boolean adInitialized = false;

    public static void loginVivo(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void exitVivo(Activity activity, VivoExitCallback exitCallback){
        VivoUnionSDK.exit(activity, exitCallback);
    }

    //splash参数,以id作为索引------------------------------------------------------------
    public SplashAdInfo splashConfig;
    public Map<String, SplashAdInfo> splashConfigs = new HashMap<String, SplashAdInfo>();


    //各类广告，以id作为索引----------------------------------------------
    public Map<String, VivoBannerAd> bannerAds = new HashMap<>();
    public VivoBannerAd bannerAd;
    public Map<String, VivoInterstitialAd> interstitialAds = new HashMap<>();
    public VivoInterstitialAd interstitialAd;
    public Map<String, VivoRewardVideoAd> rewardVideoAds = new HashMap<>();
    public VivoRewardVideoAd rewardVideoAd;

    public Map<String, VivoFloatIconAd> floatIconAds = new HashMap<>();
    public VivoFloatIconAd floatIconAd;
    public Map<String, VivoNativeExpressAd> nativeAds = new HashMap<>();
    public VivoNativeExpressAd nativeAd;
}
