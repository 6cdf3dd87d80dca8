/*
 * Wraps one SDK interstitial placement in either plain or video mode, chosen by the constructor.
 * The constructor builds a reused AdParams.Builder and the ad listener, plus a MediaListener only
 * in video mode, then loads. Each callback forwards to interListener when it is set, then logs. A
 * show also sends the intervedio event to RqGame, a failure starts an InterRetryTask thread, and a
 * close reloads at once. loadAd makes a new SDK interstitial on each call and picks the video or
 * plain load from videoMode.
 */
package com.taldalor.rqvivo;

import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

//inter
public final class VivoInterstitialAd {

    public boolean loaded=false;
    public String posId="";
    /**
     * Read by loadAd on every load to choose between loadVideoAd with mediaListener and a plain
     * loadAd.
     */
    public boolean videoMode=false;

    public RqVivoAdListener.InterAdListener interListener=null;

    public UnifiedVivoInterstitialAd interstitialAd;
    private AdParams.Builder adParamsBuilder;
    private UnifiedVivoInterstitialAdListener adListener;
    /**
     * Null unless videoMode was true at construction.
     */
    private MediaListener mediaListener;

    public VivoInterstitialAd(String posId, boolean videoMode, RqVivoAdListener.InterAdListener interListener)
    {
        this.posId=posId;
        this.videoMode=videoMode;
        this.interListener=interListener;

        // Built once; every load reuses it, so each new ad is built from the same posId.
        adParamsBuilder=new AdParams.Builder(posId);

        adListener = new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady(boolean isVideoAd) {
                // Set on the ready callback whether or not the ad is a video ad.
                loaded=true;

                // isVideoAd is passed through to the listener unchanged.
                if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onAdReady(isVideoAd);
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onAdReady, isVideoAd:" + isVideoAd);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onAdFailed(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.error, "RqVivo", "Inter: onAdFailed, vivoAdError:" + vivoAdError);

                // Each failure starts its own thread running an InterRetryTask for this wrapper.
                Thread thread=new Thread(new InterRetryTask(VivoInterstitialAd.this));
                thread.start();
            }

            @Override
            public void onAdClick() {
                if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onAdClick();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onAdClick");
            }

            @Override
            public void onAdShow() {
                if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onAdShow();
                // The intervedio event goes to RqGame on every show, after the listener has been
                // told.
                RqGame.instance.sendEvent(RqGame.SendEventName.intervedio, null);
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onAdShow");
            }

            @Override
            public void onAdClose() {
                if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onAdClose();
                // Reloads straight after the close so the next interstitial is prepared; loadAd
                // replaces interstitialAd.
                loadAd();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onAdClose");
            }
        };

        // The media listener is built only in video mode, since only loadAd's video branch
        // attaches it.
        if (this.videoMode)
        {
            // Every video callback forwards to interListener when it is set, then logs.
            mediaListener=new MediaListener() {
                @Override
                public void onVideoCached() {
                    if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onVideoCached();
                    RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onVideoCached");
                }

                @Override
                public void onVideoStart() {
                    if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onVideoStart();
                    RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onVideoPause();
                    RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onVideoPause");
                }

                @Override
                public void onVideoPlay() {
                    if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onVideoPlay();
                    RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onVideoPlay");
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onVideoError(vivoAdError);
                    RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onVideoError, vivoAdError:" + vivoAdError);
                }

                @Override
                public void onVideoCompletion() {
                    if (VivoInterstitialAd.this.interListener!=null) VivoInterstitialAd.this.interListener.onVideoCompletion();
                    RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Inter: onVideoCompletion");
                }
            };
        }

        loadAd();
    }

    void loadAd(){
        // Each load creates a new SDK interstitial and drops the reference to the previous one.
        interstitialAd=new UnifiedVivoInterstitialAd(VivoSdkManager.instance.currentActivity, adParamsBuilder.build(), adListener);

        if (videoMode) {
            // The media listener is attached before loadVideoAd, so video callbacks from this load
            // reach it.
            interstitialAd.setMediaListener(mediaListener);

            interstitialAd.loadVideoAd();
        }
        else{
            // In plain mode no media listener is attached.
            interstitialAd.loadAd();
        }
    }
}
