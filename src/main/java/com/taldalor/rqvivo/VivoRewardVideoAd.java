/*
 * Wraps one SDK reward video placement and tracks whether the viewer earned the reward. The
 * constructor builds a reused AdParams.Builder, the ad listener and a media listener, then loads.
 * Callbacks forward to rewardListener when it is set, then log. A video completion sets rewarded
 * and sends rewardvediofinish, and a close without it sends rewardvediounfinish before reloading.
 * Failures go through scheduleLoad, which sets retrying until the next onAdReady clears it.
 */
package com.taldalor.rqvivo;

import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

//reward
public final class VivoRewardVideoAd {

    public boolean loaded=false;
    /**
     * Set by onVideoCompletion; onAdClose reads it to decide whether to report an unfinished
     * video.
     */
    public boolean rewarded=false;
    /**
     * True from a scheduleLoad call until the next onAdReady; a failed load leaves it true.
     */
    public boolean retrying=false;
    public String posId="";

    public RqVivoAdListener.RewardAdListener rewardListener=null;

    public UnifiedVivoRewardVideoAd rewardAd;
    private AdParams.Builder adParamsBuilder;
    private UnifiedVivoRewardVideoAdListener adListener;
    private MediaListener videoListener;

    public VivoRewardVideoAd(String posId, RqVivoAdListener.RewardAdListener rewardListener)
    {
        this.posId=posId;
        this.rewardListener=rewardListener;

        // Built once; each loadAd builds its params from it.
        adParamsBuilder=new AdParams.Builder(posId);

        adListener = new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                loaded=true;
                // A successful load ends any retry sequence.
                retrying=false;

                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onAdReady();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onAdReady");
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onAdFailed(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.error,"RqVivo","Reward:onAdFailed, vivoAdError:" + vivoAdError);

                // Failures reload after retryDelayMs through scheduleLoad, which sets retrying
                // first.
                scheduleLoad(false);
            }

            @Override
            public void onRewardVerify() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onRewardVerify();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onRewardVerify");
            }

            @Override
            public void onAdClick() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onAdClick();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onAdClick");
            }

            @Override
            public void onAdShow() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onAdShow();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onAdShow");
            }

            @Override
            public void onAdClose() {
                // Example: the viewer closes before the video ends, rewarded is still false, so
                // the unfinished event is sent before the listener's onAdClose.
                if (rewarded==false){
                    RqGame.instance.sendEvent(RqGame.SendEventName.rewardvediounfinish,null);
                }
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onAdClose();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onAdClose");

                // Reloads at once without scheduleLoad, so retrying is not touched.
                loadAd();
            }
        };

        // Every video callback forwards to rewardListener when it is set, then logs.
        videoListener=new MediaListener() {
            @Override
            public void onVideoCached() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onVideoCached();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward: onVideoCached");
            }

            @Override
            public void onVideoStart() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onVideoStart();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onVideoStart");
            }

            @Override
            public void onVideoPause() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onVideoPause();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onVideoPause");
            }

            @Override
            public void onVideoPlay() {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onVideoPlay();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onVideoPlay");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onVideoError(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onVideoError, vivoAdError:" + vivoAdError);
            }

            @Override
            public void onVideoCompletion() {
                // Set before the finish event and the listener call, so any code they run already
                // sees the reward as earned.
                rewarded=true;
                // The finish event is sent before the listener hears of the completion.
                RqGame.instance.sendEvent(RqGame.SendEventName.rewardvediofinish,null);

                if (VivoRewardVideoAd.this.rewardListener!=null) VivoRewardVideoAd.this.rewardListener.onVideoCompletion();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Reward:onVideoCompletion");
            }
        };

        loadAd();
    }

    /**
     * Sets retrying, then loads now (immediate) or after retryDelayMs on a new thread. Each
     * call starts its own load, so calls are not merged.
     */
    public void scheduleLoad(boolean immediate)
    {
        // Set first, so it is true while the delayed thread is still waiting.
        retrying = true;
        if (immediate){
            // Immediate mode loads on the calling thread.
            loadAd();
        }
        else{
            // Each delayed call gets its own thread and task, whose reload runs loadAd from that
            // thread.
            Thread thread=new Thread(new AdRetryTask() {
                @Override
                void reload() {
                    loadAd();
                }
            });
            thread.start();
        }
    }

    void loadAd(){
        // Each load creates a new SDK reward ad in place of the reference to the previous one.
        rewardAd = new UnifiedVivoRewardVideoAd(VivoSdkManager.instance.currentActivity,adParamsBuilder.build(),adListener);
        // The media listener is attached before loadAd, so callbacks from this load reach it.
        rewardAd.setMediaListener(videoListener);
        rewardAd.loadAd();
    }
}
