/*
 * Wraps one SDK banner placement: the constructor fixes the layout and the listener, then starts
 * the first load. When a banner is ready, its view is swapped into the current activity's content
 * frame but hidden. BannerPositionTask shows or moves it and BannerHideTask hides it, both reading
 * bannerView, layoutParams and bottomPosition directly. A failed load hands a reload to
 * BannerRetryTask on a new thread, and a close reloads at once. loadAd therefore runs from the
 * constructor, from onAdClose and from the retry thread.
 */
package com.taldalor.rqvivo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

//banner
public final class VivoBannerAd {

    /**
     * Set by onAdReady and cleared by onAdFailed; a close does not clear it before reloading.
     */
    public boolean loaded=false;
    public String posId="";

    /**
     * Compared by BannerPositionTask with the requested edge to decide whether the view must be
     * moved.
     */
    public boolean bottomPosition=true;

    public RqVivoAdListener.BannerAdListener bannerListener=null;

    private UnifiedVivoBannerAd bannerAd;
    private AdParams.Builder adParamsBuilder;
    private UnifiedVivoBannerAdListener adListener;

    /**
     * Shared with BannerPositionTask, which replaces it on a move; onAdReady attaches the view
     * with whichever instance is current.
     */
    FrameLayout.LayoutParams layoutParams;

    /**
     * The SDK's ready view; null until the first onAdReady.
     */
    View bannerView;

    public VivoBannerAd(String posId, RqVivoAdListener.BannerAdListener bannerListener, boolean bottomPosition)
    {
        this.posId=posId;
        this.bottomPosition=bottomPosition;
        this.bannerListener=bannerListener;

        // Full width and wrap-content height, pinned by gravity to the bottom or top edge of the
        // content frame.
        layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if(this.bottomPosition) {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin=0;
        }
        else
        {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin=0;
        }

        adListener=new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdShow() {
                if (VivoBannerAd.this.bannerListener!=null) VivoBannerAd.this.bannerListener.onAdShow();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Banner :onAdShow");
            }

            @Override
            public void onAdReady(View view) {
                loaded=true;
                // Captured before bannerView is overwritten, so the posted runnable removes the
                // previous view and not the new one.
                final View oldView=bannerView;
                bannerView=view;

                // addContentView changes the view hierarchy, so it is posted to the UI thread
                // rather than run in the SDK callback. The new view replaces the previous one.
                VivoSdkManager.instance.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (oldView!=null && oldView.getParent()!=null){
                            ((ViewGroup)oldView.getParent()).removeView(oldView);
                        }
                        VivoSdkManager.instance.currentActivity.addContentView(bannerView, layoutParams);
                        // Added hidden; BannerPositionTask is what makes the banner visible.
                        bannerView.setVisibility(View.GONE);
                    }
                });

                if (VivoBannerAd.this.bannerListener!=null) VivoBannerAd.this.bannerListener.onAdReady();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Banner :onAdReady");
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                loaded=false;
                if (VivoBannerAd.this.bannerListener!=null) VivoBannerAd.this.bannerListener.onAdFailed(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.error, "RqVivo", "Banner :onAdFailed, vivoAdError:" + vivoAdError);

                // Each failure starts one thread that waits retryDelayMs and loads again, so
                // retries repeat until a load succeeds.
                Thread thread=new Thread(new BannerRetryTask(VivoBannerAd.this));
                thread.start();
            }

            @Override
            public void onAdClick() {
                if (VivoBannerAd.this.bannerListener!=null) VivoBannerAd.this.bannerListener.onAdClick();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Banner :onAdClick");
            }

            @Override
            public void onAdClose() {
                if (VivoBannerAd.this.bannerListener!=null) VivoBannerAd.this.bannerListener.onAdClose();

                // Reloads at once; loadAd destroys this SDK banner before creating the next one.
                loadAd();

                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Banner :onAdClose");
            }
        };

        // Called last, so adListener exists before the SDK can call back.
        loadAd();
    }

    /**
     * Builds new AdParams and a new SDK banner on every call, destroying and replacing bannerAd.
     * Also called from the retry thread.
     */
    void loadAd(){
        // The previous SDK banner is destroyed before a new one is built in its place.
        if (bannerAd!=null) bannerAd.destroy();
        adParamsBuilder=new AdParams.Builder(posId);

        // The refresh interval is read from the manager on each load, so a change applies from the
        // next load.
        adParamsBuilder.setRefreshIntervalSeconds(VivoSdkManager.instance.bannerRefreshIntervalSeconds);

        bannerAd=new UnifiedVivoBannerAd(VivoSdkManager.instance.currentActivity, adParamsBuilder.build(), adListener);
        bannerAd.loadAd();
    }
}
