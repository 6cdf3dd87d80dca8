/*
 * Wraps the vivo mobile ad SDK for a Unity game. After setContent stores the Activity, each ad
 * format (splash, banner, interstitial, interstitial video, rewarded video and native express) is
 * loaded through a lazily built listener and AdParams, and the SDK object is created on the UI
 * thread. Readiness lives in static has* flags that the listeners set when an ad is ready and
 * clear on show, failure or close; the show methods check these flags first. Failures and closes
 * schedule delayed reloads on background threads or timers, and these call back into the load
 * methods. Shows, clicks and failures are reported through MainActivity.ThinkingTrackAdEvent, and
 * a verified reward is sent to Unity with UnitySendMessage.
 */
package com.welsatec.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdAgent {

    private static final String TAG = "AdAgent";

    /**
     * Set by setContent. Every other method dereferences it, so setContent has to run before any
     * load, show or destroy call.
     */
    private Activity mActivity = null;
    /**
     * Each of these is built on the first load of its format and reused by later loads. The splash
     * params are built only while mAdSplash is still null.
     */
    private AdParams splashAdParams, bannerAdParams, rewardAdParams, interstitialAdParams, interstitialVideoAdParams;
    private UnifiedVivoBannerAdListener mAdBannerListener;
    private UnifiedVivoBannerAd mAdBanner;
    private UnifiedVivoSplashAd mAdSplash;
    private UnifiedVivoSplashAdListener mSplashAdListener;
    private UnifiedVivoInterstitialAd mAdInterstitial, mAdInterstitialVideo;
    private UnifiedVivoRewardVideoAd mAdReward;
    private MediaListener mRewardedAdMediaListener;
    private MediaListener mNativeAdMediaListener;
    private UnifiedVivoInterstitialAdListener mInterstitialAdListener, mInterstitialVideoAdListener;
    private MediaListener mInterstitialVideoAdMediaListener;
    private UnifiedVivoRewardVideoAdListener mRewardedAdListener;
    private UnifiedVivoNativeExpressAdListener mNativeAdListener;
    private RelativeLayout mBannerAdContainer;
    private UnifiedVivoNativeExpressAd mNativeAd;
    /**
     * The view the banner SDK passes to onAdReady. showBanner attaches it to mBannerAdContainer,
     * and it is kept across hide and show calls.
     */
    private View mBannerView;
    /**
     * A full-screen overlay added to the Activity on the first native load. Between ads it is
     * emptied, hidden and disabled, and showNativeAd makes it visible again.
     */
    RelativeLayout mNativeContainer;
    /**
     * The last view delivered by native onAdReady. It is destroyed before each new native load and
     * in onDestroy.
     */
    VivoNativeExpressView mNativeExpressView;

    /**
     * The mIsLoadedAndShow* flags hold the show argument of the latest load call, and the ready
     * callbacks read them to decide whether to display the ad at once. Because they are static,
     * every AdAgent instance shares them.
     */
    private static boolean mIsLoadedAndShowInterstitial = false;
    private static boolean mIsLoadedAndShowInterstitialVideo = false;
    private static boolean mIsLoadedAndShowRewardVideo = false;
    /**
     * hasNative and the has* flags below mean an ad is loaded and not yet shown. Listeners set
     * them when an ad is ready and clear them on show, failure or close.
     */
    static boolean hasNative = false;
    /**
     * Records that the game asked for the banner. showBanner sets it and hideBanner clears it, and
     * banner onAdReady displays a newly loaded banner only while it is set.
     */
    private static boolean canShowBanner = false;
    private static boolean hasBanner = false;
    private static boolean hasInterstitial = false;
    private static boolean hasInterstitialVideo = false;
    private static boolean hasRewardVideoAd = false;
    /**
     * True from the moment a reward load starts until onAdReady, onVideoCached or onAdFailed.
     * isRewardVideoReady reads it so that it does not start a second load while one is pending.
     */
    private static boolean isRewardVideoLoading = false;
    static boolean mIsLoadedAndShowNative = false;
    /**
     * Kept so that every native load calls build() on the same builder and gets fresh params from
     * it.
     */
    private AdParams.Builder mNativeBuilder;

    /**
     * Stores the Activity used by every ad call and turns on hardware acceleration for its window.
     * Passing the flag as its own mask changes only that bit and leaves the other window flags as
     * they were.
     */
    public void setContent(Activity context) {
        mActivity = context;

        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public void loadAndShowSplashAd() {
        Log.d(TAG, " loadAndShowSplashAd ");

        try {
            // The listener is built once and reused for every splash. Skip and time-over both
            // destroy the splash, while show, failure and click are only reported with the splash
            // situation.
            if (null == mSplashAdListener) {
                mSplashAdListener = new UnifiedVivoSplashAdListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, " Splash onAdShow");

                        MainActivity.ThinkingTrackAdEvent("ad_show_success", "open", MainActivity.adSituationSplash);
                    }
                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        Log.d(TAG, " Splash onAdFailed" + vivoAdError.getMsg());

                        MainActivity.ThinkingTrackAdEvent("ad_show_failed", "open", MainActivity.adSituationSplash);
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, " Splash onAdClicked");

                        MainActivity.ThinkingTrackAdEvent("ad_click", "open", MainActivity.adSituationSplash);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, " Splash onAdSkip");
                        destroySplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, " Splash onAdTimeOver");
                        destroySplash();
                    }

                    @Override
                    public void onAdReady(View view) {

                    }
                };
            }
            // The params are built only while no splash exists, so later calls reuse the first
            // params. The fetch is given a 4000 ms timeout.
            if (null == mAdSplash) {
                String mSlotSplashStr = mActivity.getResources().getString(R.string.SPLASH_AD_ID);//开屏广告
                AdParams.Builder splashBuilder = new AdParams.Builder(mSlotSplashStr);
                splashBuilder.setFetchTimeout(4000);
                splashBuilder.setAppTitle(mActivity.getResources().getString(R.string.splashTitle));
                splashBuilder.setAppDesc(mActivity.getResources().getString(R.string.splashDesc));
                splashBuilder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com?i=12", "ok"));
                splashBuilder.setSplashOrientation(1);// 0：横向，1：纵向

                splashAdParams = splashBuilder.build();
            }
            // Each call creates a new splash object on the UI thread, replacing mAdSplash, and
            // starts loading it. The splash shows itself through the SDK, with no separate show
            // call.
            mActivity.runOnUiThread(() -> {
                mAdSplash = new UnifiedVivoSplashAd(mActivity, mSplashAdListener, splashAdParams);
                mAdSplash.loadAd();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the skip and time-over callbacks and by onDestroy. It does nothing when no splash
     * was ever created, and any exception from destroy is only printed.
     */
    public void destroySplash() {
        Log.i(TAG, " destroySplash ");
        mActivity.runOnUiThread(() -> {
            try {
                if (mAdSplash != null) {
                    mAdSplash.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void loadBanner() {
        Log.d(TAG, " loadBanner ");

        try {
            // On failure or close the banner is marked missing and a reload is scheduled after 30
            // s. On ready the view is stored, and it is shown at once only if showBanner has asked
            // for it.
            if (null == mAdBannerListener) {
                mAdBannerListener = new UnifiedVivoBannerAdListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, " Banner onAdShow");
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        Log.d(TAG, " Banner onAdFailed " + vivoAdError.getMsg());

                        hasBanner = false;
                        reloadBanner();
                    }

                    @Override
                    public void onAdReady(View adView) {
                        Log.i(TAG, " Banner onAdReady ");

                        hasBanner = true;
                        mBannerView = adView;
                        if (canShowBanner) {
                            showBanner();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, " Banner onAdClosed");
                        hasBanner = false;
                        reloadBanner();
                    }

                    @Override
                    public void onAdClick() {

                    }
                };
            }
            // Built once and reused by every banner load, including the timed reloads.
            if (null == bannerAdParams) {
                AdParams.Builder builder = new AdParams.Builder(mActivity.getResources().getString(R.string.BANNER_AD_ID));//Banner广告
                builder.setRefreshIntervalSeconds(30); //轮播间隔为30秒
                bannerAdParams = builder.build();
            }
            mActivity.runOnUiThread(() -> {

                // The container fills the whole content area and is added only once. showBanner
                // places the banner view at its bottom.
                if (null == mBannerAdContainer) {
                    mBannerAdContainer = new RelativeLayout(mActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mActivity.addContentView(mBannerAdContainer, params);
                }
                // The previous banner is destroyed and its view removed before the new one loads,
                // so only one banner object is alive at a time.
                if (null != mAdBanner) {
                    mAdBanner.destroy();
                    mBannerAdContainer.removeAllViews();//清除旧布局
                }
                mAdBanner = new UnifiedVivoBannerAd(mActivity, bannerAdParams, mAdBannerListener);
                mAdBanner.loadAd();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 30 000 ms on a new plain thread and then calls loadBanner, which moves the SDK work
     * back onto the UI thread. An interrupt only ends the wait early, and the load still runs.
     */
    private void reloadBanner() {
        new Thread(() -> {
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadBanner();
        }).start();
    }

    /**
     * canShowBanner is set first so that, when no banner is ready yet, the loadBanner call in the
     * else branch still displays the banner once its onAdReady fires. When a banner is ready, the
     * stored view is re-added at the bottom centre of the container and the container is made
     * visible.
     */
    public void showBanner() {
        Log.i(TAG, " showBanner ");
        canShowBanner = true;
        if (hasBanner && null != mAdBanner && null != mBannerView) {
            mActivity.runOnUiThread(() -> {
                if (null != mBannerAdContainer) {
                    mBannerAdContainer.setVisibility(View.VISIBLE);
                    mBannerAdContainer.removeAllViews();
                    if (mBannerView != null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mBannerAdContainer.addView(mBannerView, params);
                    }

                }
            });
        } else {
            loadBanner();
        }
    }

    /**
     * Only hides the container, and the banner object stays loaded. Clearing canShowBanner stops a
     * later onAdReady from showing it again.
     */
    public void hideBanner() {
        Log.i(TAG, " hideBanner ");
        canShowBanner = false;
        mActivity.runOnUiThread(() -> {
            if (mBannerAdContainer != null) {
                mBannerAdContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empties the container, destroys the banner and sets mAdBanner to null. Because of the null
     * check, a later showBanner then falls back to loadBanner.
     */
    public void destroyBanner() {
        Log.i(TAG, " removeBanner ");
        mActivity.runOnUiThread(() -> {
            try {
                if (mBannerAdContainer != null) {
                    mBannerAdContainer.removeAllViews();
                }
                if (mAdBanner != null) {
                    mAdBanner.destroy();
                    mAdBanner = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 加载插屏广告，如不成功，需重载
     */
    public void loadInterstitialAd(final boolean show) {
        Log.d(TAG, " loadInterstitialAd show:" + show);
        // The show argument goes into a static flag that onAdReady reads, so a later load call
        // with false, such as a timed reload, replaces an earlier request to show.
        mIsLoadedAndShowInterstitial = show;
        if (null == mInterstitialAdListener) {
            // On failure the event is reported and a retry is scheduled after 15 000 ms; on close
            // a retry follows after 5000 ms. onAdShow clears hasInterstitial so that a shown ad is
            // not offered again.
            mInterstitialAdListener = new UnifiedVivoInterstitialAdListener() {

                @Override
                public void onAdReady() {
                    // 广告加载成功。
                    Log.e(TAG, "load Interstitial Ad ad success ! ");
                    hasInterstitial = true;
                    if (mIsLoadedAndShowInterstitial) {
                        showInterstitialAd();
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.d(TAG, "Interstitial onAdFailed " + vivoAdError.getMsg());
                    hasInterstitial = false;

                    MainActivity.ThinkingTrackAdEvent("ad_show_failed", "interstitial", MainActivity.adSituationInter);

                    reloadInterstitialAd(15000);
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, " Interstitial onAdClick ");

                    MainActivity.ThinkingTrackAdEvent("ad_click", "interstitial", MainActivity.adSituationInter);
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, " Interstitial onAdShow ");
                    hasInterstitial = false;

                    MainActivity.ThinkingTrackAdEvent("ad_show_success", "interstitial", MainActivity.adSituationInter);
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, " Interstitial onAdClose ");
                    reloadInterstitialAd(5000);
                }

            };
        }

        if (null == interstitialAdParams) {
            AdParams.Builder builder = new AdParams.Builder(mActivity.getResources().getString(R.string.INTERSITITAL_AD_ID));
            builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "ok"));
            interstitialAdParams = builder.build();
        }

        // Example: with hasInterstitial true and show true, the cached ad is shown and nothing is
        // loaded. Any other case, such as show false with an ad already cached, clears the flag
        // and loads a fresh ad that replaces mAdInterstitial.
        if (hasInterstitial && mIsLoadedAndShowInterstitial)
            showInterstitialAd();
        else {
            hasInterstitial = false;
            mActivity.runOnUiThread(() -> {
                mAdInterstitial = new UnifiedVivoInterstitialAd(mActivity, interstitialAdParams, mInterstitialAdListener);
                mAdInterstitial.loadAd();
            });
        }

    }

    /**
     * Returns the static flag only and does not start a load.
     */
    public boolean hasInterstitialAd() {

        Log.d(TAG, "hasInterstitialAd: " + hasInterstitial);
        return hasInterstitial;
    }

    /**
     * hasInterstitial is cleared right after showAd, so a second call before the next onAdReady
     * does nothing. This method calls showAd on the caller's thread, not through runOnUiThread.
     */
    public void showInterstitialAd() {
        Log.d(TAG, " showInterstitialAd ");
        if (hasInterstitial && mAdInterstitial != null) {
            mAdInterstitial.showAd();
            hasInterstitial = false;
        }
    }

    /**
     * Sleeps for time milliseconds on a new thread and then loads without showing. An interrupt
     * only shortens the wait.
     */
    public void reloadInterstitialAd(long time) {
        new Thread(() -> {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadInterstitialAd(false);
        }).start();
    }

    /**
     * 加载插屏视频广告
     */
    public void loadInterstitialVideoAd(final boolean show) {
        Log.d(TAG, " loadInterstitialVideoAd show:" + show);
        // Follows the same scheme as the plain interstitial but with its own flags, params,
        // listener and ad object, so both kinds can be cached at the same time.
        mIsLoadedAndShowInterstitialVideo = show;
        if (null == mInterstitialVideoAdListener) {
            mInterstitialVideoAdListener = new UnifiedVivoInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    Log.e(TAG, " InterstitialVideoAd onAdReady ");
                    hasInterstitialVideo = true;
                    if (mIsLoadedAndShowInterstitialVideo) {
                        showInterstitialVideoAd();
                    }
                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    Log.d(TAG, " InterstitialVideoAd onAdFailed" + vivoAdError.getMsg());
                    hasInterstitialVideo = false;

                    MainActivity.ThinkingTrackAdEvent("ad_show_failed", "interstitial", MainActivity.adSituationInter);

                    reloadInterstitialVideoAd(15000);
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, " InterstitialVideoAd onAdClick");

                    MainActivity.ThinkingTrackAdEvent("ad_click", "interstitial", MainActivity.adSituationInter);
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, " InterstitialVideoAd onAdShow");
                    hasInterstitialVideo = false;

                    MainActivity.ThinkingTrackAdEvent("ad_show_success", "interstitial", MainActivity.adSituationInter);
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, " InterstitialVideoAd onAdClose");
                    reloadInterstitialVideoAd(5000);
                }
            };
            // Built together with the ad listener, so it exists only after the first call. It only
            // logs, and it is attached to each new interstitial video before loadVideoAd.
            mInterstitialVideoAdMediaListener = new MediaListener() {

                @Override
                public void onVideoStart() {
                    Log.d(TAG, " InterstitialVideoAd onVideoStart");
                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoPlay() {

                }

                @Override
                public void onVideoError(VivoAdError error) {
                    Log.d(TAG, " InterstitialVideoAd onVideoError " + error.getMsg());

                }

                @Override
                public void onVideoCompletion() {
                    Log.d(TAG, " InterstitialVideoAd onVideoCompletion");

                }

                @Override
                public void onVideoCached() {
                    Log.d(TAG, " InterstitialVideoAd onVideoCached");
                }
            };
        }

        if (null == interstitialVideoAdParams) {
            AdParams.Builder builder = new AdParams.Builder(mActivity.getResources().getString(R.string.INTERSITITAL_VIDEO_AD_ID));
            builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "ok"));
            interstitialVideoAdParams = builder.build();

        }
        // The video ad is loaded with loadVideoAd and shown with showVideoAd on the Activity,
        // where the plain interstitial uses loadAd and showAd.
        if (hasInterstitialVideo && mIsLoadedAndShowInterstitialVideo)
            showInterstitialVideoAd();
        else {
            hasInterstitialVideo = false;
            mActivity.runOnUiThread(() -> {
                mAdInterstitialVideo = new UnifiedVivoInterstitialAd(mActivity, interstitialVideoAdParams, mInterstitialVideoAdListener);
                mAdInterstitialVideo.setMediaListener(mInterstitialVideoAdMediaListener);
                mAdInterstitialVideo.loadVideoAd();
            });
        }
    }

    public boolean hasInterstitialVideoAd() {
        Log.d(TAG, "hasInterstitialVideoAd: " + hasInterstitialVideo);
        return hasInterstitialVideo;

    }

    public void showInterstitialVideoAd() {
        Log.d(TAG, " showInterstitialVideoAd ");
        // hasInterstitialVideo is cleared right after showVideoAd, so repeated calls show at most
        // once per load.
        if (hasInterstitialVideo && mAdInterstitialVideo != null) {
            mAdInterstitialVideo.showVideoAd(mActivity);
            hasInterstitialVideo = false;
        }
    }

    /**
     * Called after a failure with 15 000 ms and after a close with 5000 ms. It always reloads
     * without showing.
     */
    public void reloadInterstitialVideoAd(long time) {
        new Thread(() -> {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadInterstitialVideoAd(false);
        }).start();
    }

    public void loadRewardVideoAd(final boolean show) {
        Log.d(TAG, " loadRewardVideoAd ");
        // For this format the show request is acted on in onVideoCached, not in onAdReady, so an
        // ad that was asked to show appears only once its video is cached.
        mIsLoadedAndShowRewardVideo = show;
        if (null == mRewardedAdListener) {
            mRewardedAdListener = new UnifiedVivoRewardVideoAdListener() {

                // Marks the ad ready and ends the loading state, but never shows it, even when
                // show was requested.
                @Override
                public void onAdReady() {
                    Log.d(TAG, " RewardedAd onAdReady");

                    hasRewardVideoAd = true;
                    isRewardVideoLoading = false;
                }

                @Override
                public void onAdFailed(VivoAdError error) {
                    Log.d(TAG, " RewardedAd onAdFailed: " + error.getMsg());

                    MainActivity.ThinkingTrackAdEvent("ad_show_failed", "rewarded_video", MainActivity.adSituationReward);

                    hasRewardVideoAd = false;
                    isRewardVideoLoading = false;
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, " RewardedAd onAdClick");

                    MainActivity.ThinkingTrackAdEvent("ad_click", "rewarded_video", MainActivity.adSituationReward);
                }

                @Override
                public void onAdShow() {
                    Log.d(TAG, " RewardedAd onAdShow");

                    MainActivity.ThinkingTrackAdEvent("ad_show_success", "rewarded_video", MainActivity.adSituationReward);
                }

                // Each close starts a new load at once, with no delay and no show request.
                @Override
                public void onAdClose() {
                    Log.d(TAG, " RewardedAd onAdClose");

                    loadRewardVideoAd(false);
                }

                // Sends OnRewardVideoWatched with an empty argument to the Unity object
                // AdsVivoHandler. This is the only signal the game gets that the reward was
                // earned.
                @Override
                public void onRewardVerify() {
                    Log.d(TAG, " RewardedAd onRewardVerify");
                    UnityPlayer.UnitySendMessage("AdsVivoHandler", "OnRewardVideoWatched", "");//播放完成
                }

            };
            mRewardedAdMediaListener = new MediaListener() {

                @Override
                public void onVideoStart() {
                    Log.d(TAG, " RewardedAd onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, " RewardedAd onVideoPause");
                }

                @Override
                public void onVideoPlay() {
                    Log.d(TAG, " RewardedAd onVideoPlay");
                }

                @Override
                public void onVideoError(VivoAdError error) {
                    Log.d(TAG, " RewardedAd onVideoError: " + error.toString());
                }

                @Override
                public void onVideoCompletion() {
                    Log.d(TAG, " RewardedAd onVideoCompletion");
                }

                @Override
                public void onVideoCached() {
                    Log.d(TAG, " RewardedAd onVideoCached");

                    // The cached video also counts as ready, so the ad can become showable here
                    // even if onAdReady has already fired or does not fire.
                    hasRewardVideoAd = true;
                    isRewardVideoLoading = false;
                    if (mIsLoadedAndShowRewardVideo)
                        showRewardVideoAd();
                }
            };
        }
        // The first call builds the params once and starts a load. Every call marks a load as in
        // progress; later calls also clear hasRewardVideoAd before replacing mAdReward.
        if (null == rewardAdParams) {
            AdParams.Builder builder = new AdParams.Builder(mActivity.getResources().getString(R.string.REWARDVIDEO_AD_ID));
            builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "ok"));

            rewardAdParams = builder.build();
            isRewardVideoLoading = true;
            mActivity.runOnUiThread(() -> {
                mAdReward = new UnifiedVivoRewardVideoAd(mActivity, rewardAdParams, mRewardedAdListener);
                mAdReward.setMediaListener(mRewardedAdMediaListener);
                mAdReward.loadAd();
            });

        } else {
            // Clearing the flag here means showRewardVideoAd cannot show while the replacement
            // object is still loading, because it checks hasRewardVideoAd first.
            isRewardVideoLoading = true;
            hasRewardVideoAd = false;
            mActivity.runOnUiThread(() -> {
                mAdReward = new UnifiedVivoRewardVideoAd(mActivity, rewardAdParams, mRewardedAdListener);
                mAdReward.setMediaListener(mRewardedAdMediaListener);
                mAdReward.loadAd();
            });
        }

    }

    /**
     * Shows only when a loaded ad object is present and then clears the flag. The next load is
     * started from onAdClose.
     */
    public void showRewardVideoAd() {
        Log.d(TAG, " showRewardVideoAd ");
        if (hasRewardVideoAd && mAdReward != null) {
            mAdReward.showAd(mActivity);
            hasRewardVideoAd = false;
        }
    }

    /**
     * A poll that also keeps an ad coming. With no ad object it starts a load and returns false;
     * otherwise it returns the ready flag and starts a load only when the ad is not ready and none
     * is in progress. Example: after a failure both flags are false, so the next poll returns
     * false and reloads.
     */
    public boolean isRewardVideoReady() {
        if (mAdReward == null) {
            loadRewardVideoAd(false);
            return false;
        }

        boolean isReady = hasRewardVideoAd && mAdReward != null;

        if (!isReady && !isRewardVideoLoading) {
            loadRewardVideoAd(false);
        }

        return isReady;
    }

    /**
     * Starts a reward load at once and repeats it every milliseconds ms on a new Timer thread.
     * Each repeat asks for a load without showing.
     */
    private void LoopReloadRewardVideo(long milliseconds) {
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    loadRewardVideoAd(false);
                }
            };
            Timer timer = new Timer();
            timer.schedule(timerTask, 0, milliseconds);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeAd(final boolean show) {
        Log.d(TAG, " loadNativeAd ");
        // All native work, including building the listeners, runs inside a single UI-thread task,
        // and any exception there is only printed.
        mIsLoadedAndShowNative = show;
        mActivity.runOnUiThread(() -> {
            try {
                if (mNativeAdListener == null) {
                    // A ready callback with a null view is treated as a failure and retries after
                    // 20 000 ms, the same as onAdFailed. Click and close hide the overlay and
                    // retry after 3000 ms, and onAdShow clears hasNative.
                    mNativeAdListener = new UnifiedVivoNativeExpressAdListener() {

                        @Override
                        public void onAdReady(VivoNativeExpressView adView) {
                            Log.i(TAG, " Native onAdReady................");
                            mNativeExpressView = adView;
                            if (mNativeExpressView == null) {
                                Log.e(TAG, " Native onAdReady: ad is null!");

                                hasNative = false;
                                reloadNativeAd(20000);
                                return;
                            }
                            Log.e(TAG, " Native onAdReady: success!");

                            hasNative = true;
                            if (mIsLoadedAndShowNative) {
                                showNativeAd();
                            }
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            Log.i(TAG, " Native onAdFailed................" + vivoAdError.getMsg());

                            hasNative = false;
                            reloadNativeAd(20000);
                        }

                        @Override
                        public void onAdClick(VivoNativeExpressView adView) {
                            Log.i(TAG, " Native onAdClick................");
                            // mNativeContainer is never null here, because loadNativeAd creates it
                            // before the first native ad is requested.
                            mNativeContainer.removeAllViews();
                            mNativeContainer.setVisibility(View.GONE);
                            mNativeContainer.setEnabled(false);

                            hasNative = false;
                            reloadNativeAd(3000);
                        }

                        @Override
                        public void onAdShow(VivoNativeExpressView adView) {
                            Log.i(TAG, " Native onAdShow................");
                            hasNative = false;
                        }

                        @Override
                        public void onAdClose(VivoNativeExpressView adView) {
                            Log.i(TAG, " Native onAdClose................");
                            mNativeContainer.removeAllViews();
                            mNativeContainer.setVisibility(View.GONE);
                            mNativeContainer.setEnabled(false);

                            hasNative = false;
                            reloadNativeAd(3000);
                        }
                    };
                    mNativeAdMediaListener = new MediaListener() {

                        @Override
                        public void onVideoStart() {
                            Log.i(TAG, " Native onVideoStart....");
                        }

                        @Override
                        public void onVideoPause() {
                            Log.i(TAG, " Native onVideoPause......");
                        }

                        @Override
                        public void onVideoPlay() {
                            Log.i(TAG, " Native onVideoPlay.......");
                        }

                        @Override
                        public void onVideoError(VivoAdError error) {
                            Log.i(TAG, " Native onVideoError:" + error.getCode() + "  " + error.getMsg());
                        }

                        @Override
                        public void onVideoCompletion() {
                            Log.i(TAG, " Native onVideoCompletion......");
                        }

                        @Override
                        public void onVideoCached() {
                            Log.i(TAG, " Native onVideoCached......");
                        }
                    };
                }
                if (null == mNativeContainer) {
                    mNativeContainer = new RelativeLayout(mActivity);
                    mNativeContainer.setGravity(Gravity.CENTER);
                    // swallows clicks so they don't reach the views underneath
                    mNativeContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mActivity.addContentView(mNativeContainer, params);
                }

                if (null == mNativeBuilder) {
                    mNativeBuilder = new AdParams.Builder(mActivity.getResources().getString(R.string.NATIVE_AD_ID));
                }

                // The previous native view is destroyed and the overlay is hidden and disabled
                // before the new request, so an old ad does not stay on screen while the next one
                // loads.
                if (null != mNativeExpressView) {
                    mNativeExpressView.destroy();
                }
                mNativeContainer.removeAllViews();
                mNativeContainer.setVisibility(View.GONE);
                mNativeContainer.setEnabled(false);

                // Cleared here so that hasNativeAd reports false until the new ad's onAdReady
                // fires.
                hasNative = false;
                mNativeAd = new UnifiedVivoNativeExpressAd(mActivity, mNativeBuilder.build(), mNativeAdListener);
                mNativeAd.loadAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Attaches the media listener and shows the overlay only when a view is ready. Otherwise it
     * does nothing, and unlike showBanner it does not start a load.
     */
    public void showNativeAd() {
        Log.d(TAG, " showNativeAd ");
        mActivity.runOnUiThread(() -> {
            if (hasNative && null != mNativeExpressView) {
                mNativeExpressView.setMediaListener(mNativeAdMediaListener);
                mNativeContainer.setVisibility(View.VISIBLE);
                mNativeContainer.removeAllViews();
                mNativeContainer.setEnabled(true);
                // The ad is full width, its own height, and centred in the full-screen
                // container.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mNativeContainer.addView(mNativeExpressView, params);
            }
        });

    }

    /**
     * Hiding also starts a fresh native load without showing it, so the next showNativeAd can find
     * an ad ready.
     */
    public void hideNativeAd() {
        Log.d(TAG, " hideNativeAd ");
        mActivity.runOnUiThread(() -> {
            // The container exists only once a native load has run.
            if (mNativeContainer != null) {
                mNativeContainer.removeAllViews();
                mNativeContainer.setVisibility(View.GONE);
                mNativeContainer.setEnabled(false);
            }
            loadNativeAd(false);
        });
    }

    /**
     * This is a one-shot delay of time ms. Each call creates its own Timer, whose thread ends once
     * the load is asked for.
     */
    public void reloadNativeAd(int time) {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                loadNativeAd(false);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, time);
    }

    /**
     * Returns the static flag only and does not start a load.
     */
    public boolean hasNativeAd() {
        Log.d(TAG, "hasNativeAd: " + hasNative);
        return hasNative;
    }

    /**
     * Releases the splash, the banner and the current native view. The splash and banner work runs
     * later on the UI thread.
     */
    public void onDestroy() {
        destroySplash();
        destroyBanner();
        if (null != mNativeExpressView) {
            mNativeExpressView.destroy();
        }
    }

    /**
     * Posts a short toast to the UI thread, so it can be called from any thread.
     */
    void ShowToastText(String text) {
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show());
    }
}
