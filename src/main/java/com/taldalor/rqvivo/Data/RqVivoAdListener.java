/*
 * Groups six callback interfaces, one per vivo ad format: banner, splash, interstitial, reward
 * video, float icon and native. Each is a plain contract with no shared state, and the implementer
 * receives lifecycle events such as ready, show, click, close and failure. The splash contract
 * reports failure with AdError, while the other five use VivoAdError. The three formats that carry
 * video (interstitial, reward, native) add the same six video playback callbacks, and reward also
 * adds a reward-verification event.
 */
package com.taldalor.rqvivo.Data;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Only a namespace with no fields or methods, so the interfaces are referenced as
 * RqVivoAdListener.BannerAdListener and so on.
 */
public class RqVivoAdListener{

    /**
     * Banner events separate a load failure (onAdFailed with an error) from a successful response
     * with nothing to serve (onNoAd), so both must be handled to cover every empty outcome.
     */
    public interface BannerAdListener{
        /**
         * 广告数据准备充分，可以进行展示了
         */
        void onAdReady();
        /**
         * 广告点击事件回调
         */
        void onAdClick();
        /**
         * 广告关闭回调
         */
        void onAdClose();
        /**
         * 广告加载失败回调
         * @param vivoAdError 错误信息，VivoAdError
         */
        void onAdFailed(VivoAdError vivoAdError);
        /**
         * 广告正常下发，但无广告可以投放
         */
        void onNoAd();
        /**
         * 广告展示成功
         * */
        void onAdShow();
    }

    /**
     * Its four method names match the callbacks VivoSplashActivity forwards to
     * splashConfig.listener. It has no ready or no-ad split, so any load failure arrives through
     * onNoAD with an AdError.
     */
    public interface SplashAdListener{
        /**
         * 广告展示
         */
        void onADPresent();
        /**
         * 广告点击
         */
        void onADClicked();
        /**
         * 广告关闭
         */
        void onADDismissed();
        /**
         * 广告加载失败，失败原因通过adError回调
         *
         * @param adError 错误信息，AdError
         */
        void onNoAD(AdError adError);
    }

    /**
     * The only interface whose onAdReady takes an argument; isVideoAd tells the implementer
     * whether the video callbacks below can follow for this ad.
     */
    public interface InterAdListener{
        /**
         * 广告数据拉取成功，是否准备展示
         *
         * @param isVideoAd 是否为视频广告
         */
        void onAdReady(boolean isVideoAd);
        /**
         * 广告点击事件回调
         */
        void onAdClick();
        /**
         * 广告关闭回调
         */
        void onAdClose();
        /**
         * 广告展示成功
         */
        void onAdShow();
        /**
         * 广告加载失败回调
         * @param vivoAdError 错误信息，VivoAdError
         */
        void onAdFailed(VivoAdError vivoAdError);
        /**
         * 广告视频播放完成回调
         */
        void onVideoCompletion();
        /**
         * 广告正常下发，但无广告可以投放
         */
        void onNoAd();
        /**
         * 广告视频播放错误回调
         *  @param vivoAdError 错误信息，VivoAdError
         */
        void onVideoError(VivoAdError vivoAdError);
        /**
         * 广告视频缓存成功回调
         */
        void onVideoCached();
        /**
         * 广告视频播放暂停回调
         */
        void onVideoPause();
        /**
         * 广告视频播放开始回调
         */
        void onVideoStart();
        /**
         * 广告视频播放回调
         * */
        void onVideoPlay();
    }

    /**
     * Adds onRewardVerify to the twelve callbacks NativeAdListener declares, and the other twelve
     * match that interface name for name.
     */
    public interface RewardAdListener{
        /**
         * 广告数据拉取成功，是否准备展示
         */
        void onAdReady();
        /**
         * 广告点击事件回调
         */
        void onAdClick();
        /**
         * 广告关闭回调
         */
        void onAdClose();
        /**
         * 广告展示成功
         */
        void onAdShow();
        /**
         * 广告加载失败回调
         * @param vivoAdError 错误信息，VivoAdError
         */
        void onAdFailed(VivoAdError vivoAdError);
        /**
         * 奖励视频完成回调
         */
        void onRewardVerify();
        /**
         * 广告视频播放完成回调
         */
        void onVideoCompletion();
        /**
         * 广告正常下发，但无广告可以投放
         */
        void onNoAd();
        /**
         * 广告视频播放错误回调
         *  @param vivoAdError 错误信息，VivoAdError
         */
        void onVideoError(VivoAdError vivoAdError);
        /**
         * 广告视频缓存成功回调
         */
        void onVideoCached();
        /**
         * 广告视频播放暂停回调
         */
        void onVideoPause();
        /**
         * 广告视频播放开始回调
         */
        void onVideoStart();
        /**
         * 广告视频播放回调
         * */
        void onVideoPlay();
    }

    /**
     * Declares the same six methods as BannerAdListener and no playback callbacks, so one
     * implementation class could satisfy both.
     */
    public interface FloatAdListener{
        /**
         * 广告数据拉取成功，是否准备展示
         */
        void onAdReady();
        /**
         * 广告点击事件回调
         */
        void onAdClick();
        /**
         * 广告关闭回调
         */
        void onAdClose();
        /**
         * 广告展示成功
         */
        void onAdShow();
        /**
         * 广告加载失败回调
         * @param vivoAdError 错误信息，VivoAdError
         */
        void onAdFailed(VivoAdError vivoAdError);
        /**
         * 广告正常下发，但无广告可以投放
         */
        void onNoAd();
    }

    /**
     * Twelve methods: the six banner-style events plus six video playback events, matching
     * InterAdListener except that onAdReady takes no isVideoAd flag.
     */
    public interface NativeAdListener{
        /**
         * 广告数据拉取成功，是否准备展示
         */
        void onAdReady();
        /**
         * 广告点击事件回调
         */
        void onAdClick();
        /**
         * 广告关闭回调
         */
        void onAdClose();
        /**
         * 广告展示成功
         */
        void onAdShow();
        /**
         * 广告加载失败回调
         * @param vivoAdError 错误信息，VivoAdError
         */
        void onAdFailed(VivoAdError vivoAdError);
        /**
         * 广告视频播放完成回调
         */
        void onVideoCompletion();
        /**
         * 广告正常下发，但无广告可以投放
         */
        void onNoAd();
        /**
         * 广告视频播放错误回调
         *  @param vivoAdError 错误信息，VivoAdError
         */
        void onVideoError(VivoAdError vivoAdError);
        /**
         * 广告视频缓存成功回调
         */
        void onVideoCached();
        /**
         * 广告视频播放暂停回调
         */
        void onVideoPause();
        /**
         * 广告视频播放开始回调
         */
        void onVideoStart();
        /**
         * 广告视频播放回调
         * */
        void onVideoPlay();
    }
}
