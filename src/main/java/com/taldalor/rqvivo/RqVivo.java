/*
 * Static entry points for vivo game and ad integration, all acting on the shared
 * VivoSdkManager.instance. Ads are first registered with an add call that builds a wrapper keyed
 * by ad id in a per-type map, then shown or closed by id. Each show looks the wrapper up, stores
 * it in the manager's current-ad field and checks its loaded flag, calling the listener's onNoAd
 * when nothing is ready. setAdActivity must run before any show, because the shows use
 * currentActivity. Every method catches all exceptions and logs them rather than throwing.
 */
package com.taldalor.rqvivo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * 环境：vivo 注册方法：initSdk
 */
public class RqVivo {

    public static final String TAG = "RqVivo";


    public static void initRqVivo(Application application,String vivoAppKey, String adAppId, boolean isTest) {
        try {
            VivoSdkManager manager = VivoSdkManager.instance;
            // The union SDK is given the application context, and the ad manager gets the
            // application itself plus a VivoInitCallback built on the manager.
            VivoUnionSDK.initSdk(application.getApplicationContext(), vivoAppKey, isTest);
            VivoAdManager.getInstance().init(application, adAppId, new VivoInitCallback(manager));

        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }

    /**
     * 退出Vivo
     * @param vivoExitCallback 回调
     */
    public static void exitActivity(final Activity activity,final VivoExitCallback vivoExitCallback)
    {
        try
        {
            // Delegates to VivoSdkManager.exitVivo with the same activity and callback.
            VivoSdkManager.exitVivo(activity,vivoExitCallback);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }

    /**
     * 设置当前广告活动
     * @param context Activity
     */
    public static void setAdActivity(Activity context) {
        try
        {
            // The show methods use this activity to launch the splash activity, run UI tasks and
            // host interstitial, reward and float ads, so it must be set before them.
            VivoSdkManager.instance.currentActivity = context;
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }

    /**
     * vivo广告默认重试时间
     * @param time 重试间隔
     */
    public static void setAgainLoadTime(int time) {
        try
        {
            // Stored in the manager unchecked, with no unit conversion here.
            VivoSdkManager.instance.retryDelayMs = time;
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }


    }


    public static void addSplashAd(String adId, RqVivoAdListener.SplashAdListener splashAdListener, String appTitle,
                                   String appDesc, int fetchTimeout)
    {
        try {
            // Each registration is keyed by ad id, so showSplashAd must later be called with the
            // same id.
            SplashAdInfo splashAdInfo = new SplashAdInfo(adId, splashAdListener, appTitle, appDesc, fetchTimeout);
            VivoSdkManager.instance.splashConfigs.put(adId, splashAdInfo);
        }catch (Exception e)
        {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }


    public static void showSplashAd(String adId)
    {
        try
        {
            // The looked-up config is stored in the manager before the activity starts; an unknown
            // id leaves splashConfig null and only logs.
            VivoSdkManager.instance.splashConfig = VivoSdkManager.instance.splashConfigs.get(adId);
            if (VivoSdkManager.instance.splashConfig == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的splash广告，广告id:" + adId);
                return;
            }
            // The splash is not drawn here: VivoSplashActivity is launched from the current
            // activity.
            Intent intent = new Intent(VivoSdkManager.instance.currentActivity, VivoSplashActivity.class);
            VivoSdkManager.instance.currentActivity.startActivity(intent);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }


    public static void setRefreshBannerIntervalTime(int refreshBannerIntervalTime)
    {
        try
        {
            // Stored in the manager unchecked; this method does not restart any banner that is
            // already showing.
            VivoSdkManager.instance.bannerRefreshIntervalSeconds = refreshBannerIntervalTime;
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }


    public static void addBannerAd(String adId, RqVivoAdListener.BannerAdListener bannerAdListener, boolean isBottom)
    {
        try
        {
            VivoBannerAd bannerAd = new VivoBannerAd(adId,bannerAdListener,isBottom);
            // Registered by ad id for the later showBannerAd and closeBannerAd calls.
            VivoSdkManager.instance.bannerAds.put(adId, bannerAd);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }

    public static void showBannerAd(String adId, boolean isBottom) {

        try
        {
            // The current banner is replaced even when the banner then turns out not to be loaded.
            VivoSdkManager.instance.bannerAd = VivoSdkManager.instance.bannerAds.get(adId);
            if (VivoSdkManager.instance.bannerAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的banner广告，广告id:" + adId);
                return;
            }
            if (VivoSdkManager.instance.bannerAd.loaded) {
                // Positioning runs on the UI thread through BannerPositionTask, using isBottom
                // from this call rather than the value given at registration.
                VivoSdkManager.instance.currentActivity.runOnUiThread(new BannerPositionTask(VivoSdkManager.instance.bannerAd, isBottom));
            } else {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "Banner:广告无填充");
                if (VivoSdkManager.instance.bannerAd.bannerListener != null) {
                    // onNoAd is only called when a listener was registered; the log line is
                    // written either way.
                    VivoSdkManager.instance.bannerAd.bannerListener.onNoAd();
                }
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }


    public static void closeBannerAd(String adId) {
        try
        {
            // An unknown id returns silently here, unlike the show methods, which log it.
            VivoSdkManager.instance.bannerAd = VivoSdkManager.instance.bannerAds.get(adId);
            if (VivoSdkManager.instance.bannerAd == null)
            {
                return;
            }
            if (VivoSdkManager.instance.bannerAd.loaded) {
                // Only a loaded banner is hidden; otherwise the no-fill message is logged and the
                // listener is not called.
                VivoSdkManager.instance.currentActivity.runOnUiThread(new BannerHideTask(VivoSdkManager.instance.bannerAd));
            } else {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "Banner:广告无填充");
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }

    public static void addInterAd(String adId,boolean isBigVideo ,RqVivoAdListener.InterAdListener interAdListener) {
        try
        {
            VivoInterstitialAd interstitialAd = new VivoInterstitialAd(adId,isBigVideo,interAdListener);
            // Registered by ad id; isBigVideo later decides which show call is used.
            VivoSdkManager.instance.interstitialAds.put(adId, interstitialAd);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }

    public static void showInterAd(String adId)
    {
        try
        {
            VivoSdkManager.instance.interstitialAd = VivoSdkManager.instance.interstitialAds.get(adId);
            if (VivoSdkManager.instance.interstitialAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的inter广告，广告id:" + adId);
                return;
            }
            if (VivoSdkManager.instance.interstitialAd.loaded) {
                // loaded is cleared before showing, so a second show takes the no-fill branch
                // until something sets the flag again.
                VivoSdkManager.instance.interstitialAd.loaded = false;
                // Video mode calls showVideoAd with the current activity; otherwise showAd is
                // called with no activity.
                if (VivoSdkManager.instance.interstitialAd.videoMode) {
                    VivoSdkManager.instance.interstitialAd.interstitialAd.showVideoAd(VivoSdkManager.instance.currentActivity);
                } else {
                    VivoSdkManager.instance.interstitialAd.interstitialAd.showAd();
                }
            } else {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "Inter:广告无填充");
                if (VivoSdkManager.instance.interstitialAd.interListener != null) {
                    VivoSdkManager.instance.interstitialAd.interListener.onNoAd();
                }

            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }

    public static void addRewardAd(String adId,RqVivoAdListener.RewardAdListener rewardAdListener)
    {

        try
        {
            VivoRewardVideoAd rewardVideoAd = new VivoRewardVideoAd(adId,rewardAdListener);
            // Registered by ad id for the later showReward call.
            VivoSdkManager.instance.rewardVideoAds.put(adId,rewardVideoAd);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }


    public static void showReward(String adId)
    {
        try
        {
            VivoSdkManager.instance.rewardVideoAd = VivoSdkManager.instance.rewardVideoAds.get(adId);
            if (VivoSdkManager.instance.rewardVideoAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的reward广告，广告id:" + adId);
                return;
            }
            if (VivoSdkManager.instance.rewardVideoAd.loaded) {
                VivoSdkManager.instance.rewardVideoAd.loaded = false;
                // rewarded is reset before every show, so it only reflects the view started by
                // this call.
                VivoSdkManager.instance.rewardVideoAd.rewarded = false;
                VivoSdkManager.instance.rewardVideoAd.rewardAd.showAd(VivoSdkManager.instance.currentActivity);
            } else {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "Reward:广告无填充");
                if (VivoSdkManager.instance.rewardVideoAd.rewardListener != null) {
                    VivoSdkManager.instance.rewardVideoAd.rewardListener.onNoAd();
                }

                // After a no-fill, a new load is requested through scheduleLoad(true), but only
                // when the wrapper's retrying flag is false.
                if (!VivoSdkManager.instance.rewardVideoAd.retrying){
                    VivoSdkManager.instance.rewardVideoAd.scheduleLoad(true);
                }
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }


    }


    public static void addFloatAd(String adId, RqVivoAdListener.FloatAdListener floatAdListener, int width, int height)
    {
        try
        {
            VivoFloatIconAd vivoFloatIconAd = new VivoFloatIconAd(adId,floatAdListener,width,height);
            // width and height are kept on the wrapper, and showFloat passes them when isDefault
            // is false.
            VivoSdkManager.instance.floatIconAds.put(adId, vivoFloatIconAd);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }


    public static void changeFloatPosition(String adId,int width, int height)
    {

        try
        {
            VivoSdkManager.instance.floatIconAd = VivoSdkManager.instance.floatIconAds.get(adId);
            if (VivoSdkManager.instance.floatIconAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的float广告，广告id:" + adId);
                return;
            }
            // The new size is stored first. A loaded icon is destroyed, cleared and loaded again.
            // An icon that is not loaded keeps only the stored size.
            VivoSdkManager.instance.floatIconAd.width = width;
            VivoSdkManager.instance.floatIconAd.height = height;
            if (VivoSdkManager.instance.floatIconAd.loaded) {
                VivoSdkManager.instance.floatIconAd.loaded = false;
                VivoSdkManager.instance.floatIconAd.floatAd.destroy();
                VivoSdkManager.instance.floatIconAd.floatAd = null;
                VivoSdkManager.instance.floatIconAd.loadAd();
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }

    }


    public static void showFloat(String adId, boolean isDefault)
    {


        try
        {
            VivoSdkManager.instance.floatIconAd = VivoSdkManager.instance.floatIconAds.get(adId);
            if (VivoSdkManager.instance.floatIconAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的float广告，广告id:" + adId);
                return;
            }
            // An icon that is already visible is not shown twice. The flags are set before the SDK
            // call, so loaded stays false even if showAd throws.
            if (VivoSdkManager.instance.floatIconAd.loaded && !VivoSdkManager.instance.floatIconAd.visible) {
                VivoSdkManager.instance.floatIconAd.loaded = false;
                VivoSdkManager.instance.floatIconAd.visible = true;
                VivoSdkManager.instance.floatIconAd.closed = false;
                // isDefault true calls showAd with only the activity, while false also passes the
                // stored width and height.
                if (isDefault) {
                    VivoSdkManager.instance.floatIconAd.floatAd.showAd(VivoSdkManager.instance.currentActivity);
                } else {
                    VivoSdkManager.instance.floatIconAd.floatAd.showAd(VivoSdkManager.instance.currentActivity,
                            VivoSdkManager.instance.floatIconAd.width, VivoSdkManager.instance.floatIconAd.height);
                }
            } else {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "Float:广告无填充");
                // Showing an icon that is already visible only logs and does not call onNoAd; for
                // example, two show calls in a row call the listener at most once.
                if (!VivoSdkManager.instance.floatIconAd.visible) {
                    if (VivoSdkManager.instance.floatIconAd.floatListener != null) {
                        VivoSdkManager.instance.floatIconAd.floatListener.onNoAd();
                    }
                }
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }


    }


    public static void closeFloat(String adId)
    {


        try
        {
            VivoSdkManager.instance.floatIconAd = VivoSdkManager.instance.floatIconAds.get(adId);
            if (VivoSdkManager.instance.floatIconAd == null)
            {
                return;
            }
            // Closing has no loaded or visible check and delegates entirely to rebuild; an unknown
            // id returns silently.
            VivoSdkManager.instance.floatIconAd.rebuild();
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }


    }


    public static void addNativeAd(String adId, RqVivoAdListener.NativeAdListener nativeAdListener, int topMargin,
                                   int leftMargin, int expressWidth, int expressHeight) {
        try
        {
            VivoNativeExpressAd nativeExpressAd = new VivoNativeExpressAd(adId,nativeAdListener,topMargin,leftMargin,expressWidth,expressHeight);
            // The margins and size are kept on the wrapper and can be changed later through
            // changeNativeSize.
            VivoSdkManager.instance.nativeAds.put(adId,nativeExpressAd);
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }


    }


    public static void showNative(String adId)
    {


        try
        {
            VivoSdkManager.instance.nativeAd = VivoSdkManager.instance.nativeAds.get(adId);
            if (VivoSdkManager.instance.nativeAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的native广告，广告id:" + adId);
                return;
            }
            // showing prevents a second display while one is on screen, in the same way visible
            // does for float icons.
            if (VivoSdkManager.instance.nativeAd.loaded && !VivoSdkManager.instance.nativeAd.showing) {
                VivoSdkManager.instance.nativeAd.loaded = false;
                VivoSdkManager.instance.nativeAd.closed = false;
                VivoSdkManager.instance.nativeAd.showing = true;
                // Display runs on the UI thread through NativeShowTask, after the flags are
                // already updated on the calling thread.
                VivoSdkManager.instance.currentActivity.runOnUiThread(new NativeShowTask(VivoSdkManager.instance.nativeAd));
            } else {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "Native:广告无填充");
                if (!VivoSdkManager.instance.nativeAd.showing) {
                    if (VivoSdkManager.instance.nativeAd.nativeListener != null) {
                        VivoSdkManager.instance.nativeAd.nativeListener.onNoAd();
                    }
                }
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }


    }


    public static void closeNative(String adId)
    {

        try
        {
            VivoSdkManager.instance.nativeAd = VivoSdkManager.instance.nativeAds.get(adId);
            if (VivoSdkManager.instance.nativeAd == null)
            {
                return;
            }
            // Closing delegates entirely to rebuild, with no loaded or showing check.
            VivoSdkManager.instance.nativeAd.rebuild();
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }




    }


    public static void changeNativeSize(String adId, int topMargin, int leftMargin, int expressWidth, int expressHeight)
    {
        try
        {
            VivoSdkManager.instance.nativeAd = VivoSdkManager.instance.nativeAds.get(adId);
            if (VivoSdkManager.instance.nativeAd == null)
            {
                RqGameInside.log(RqGameInside.LogType.error, TAG, "缺少对应的native广告，广告id:" + adId);
                return;
            }
            // The new margins and size are stored first. If the ad is loaded, loaded is cleared
            // and NativeDestroyTask runs on the UI thread; this method starts no reload itself.
            VivoSdkManager.instance.nativeAd.topMargin = topMargin;
            VivoSdkManager.instance.nativeAd.leftMargin = leftMargin;
            VivoSdkManager.instance.nativeAd.expressWidth = expressWidth;
            VivoSdkManager.instance.nativeAd.expressHeight = expressHeight;
            if (VivoSdkManager.instance.nativeAd.loaded) {
                VivoSdkManager.instance.nativeAd.loaded = false;
                VivoSdkManager.instance.currentActivity.runOnUiThread(new NativeDestroyTask(VivoSdkManager.instance.nativeAd));
            }
        }catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
        }
    }
}
