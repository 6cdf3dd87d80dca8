/*
 * Wraps one SDK native express placement and keeps its view, size and margins. The constructor
 * stores the options and prepares a reused AdParams.Builder, the ad listener, the media listener
 * and wrap-content layout params, then loads. onAdReady keeps the delivered view and attaches the
 * media listener. A failure starts a NativeRetryTask thread, and a close calls rebuild. rebuild
 * and NativeDestroyTask both detach and destroy the view and load again, and loadAd reapplies the
 * size and margins before each load.
 */
package com.taldalor.rqvivo;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

//native express
public final class VivoNativeExpressAd {

    public boolean loaded=false;
    /**
     * Starts true; rebuild acts only after something sets it to false, and sets it back to true.
     */
    public boolean closed=true;
    /**
     * Cleared by rebuild when it tears the view down.
     */
    public boolean showing=false;
    public String posId="";
    /**
     * -1 width or height means unset. loadAd passes only positive sizes to the SDK.
     */
    public int expressWidth=-1, expressHeight=-1, topMargin=0, leftMargin=0;

    public RqVivoAdListener.NativeAdListener nativeListener=null;

    /**
     * The ready view; null before the first onAdReady and after a teardown, until the next
     * onAdReady.
     */
    VivoNativeExpressView expressView;

    private UnifiedVivoNativeExpressAd nativeAd;
    private AdParams.Builder adParamsBuilder;
    private UnifiedVivoNativeExpressAdListener adListener;

    /**
     * Package-private so NativeDestroyTask can replace it; loadAd writes the margins into
     * whichever instance is current.
     */
    FrameLayout.LayoutParams layoutParams;

    MediaListener videoListener;

    public VivoNativeExpressAd(String posId, RqVivoAdListener.NativeAdListener nativeListener, int topMargin, int leftMargin, int width, int height)
    {
        this.posId=posId;
        this.nativeListener=nativeListener;
        this.topMargin=topMargin;
        this.leftMargin=leftMargin;
        this.expressWidth =width;
        this.expressHeight =height;

        adParamsBuilder=new AdParams.Builder(posId);
        // Set once on the shared builder, so it applies to every load.
        adParamsBuilder.setVideoPolicy(1);

        adListener=new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                // A null view is ignored: loaded stays as it was, there is no listener call and no
                // retry.
                if(vivoNativeExpressView!=null) {
                    loaded=true;
                    expressView =vivoNativeExpressView;
                    // videoListener is assigned later in the constructor, but it is set before
                    // loadAd starts the load, so it is not null here.
                    expressView.setMediaListener(videoListener);

                    if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onAdReady();
                    RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onAdReady");
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onAdFailed(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.error,"RqVivo","Native:onAdFailed, vivoAdError:" + vivoAdError);

                // Each failure starts its own thread running a NativeRetryTask for this wrapper.
                Thread thread=new Thread(new NativeRetryTask(VivoNativeExpressAd.this));
                thread.start();
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onAdClick();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onAdClick");
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onAdShow();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onAdShow");
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onAdClose();
                // rebuild acts only while closed and loaded are both false and a view is held.
                rebuild();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onAdClose");
            }
        };

        // Every video callback forwards to nativeListener when it is set, then logs.
        videoListener =new MediaListener() {
            @Override
            public void onVideoCached() {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onVideoCached();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native: onVideoCached");
            }

            @Override
            public void onVideoStart() {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onVideoStart();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onVideoStart");
            }

            @Override
            public void onVideoPause() {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onVideoPause();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onVideoPause");
            }

            @Override
            public void onVideoPlay() {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onVideoPlay();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onVideoPlay");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onVideoError(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.error,"RqVivo","Native:onVideoError, vivoAdError:" + vivoAdError);
            }

            @Override
            public void onVideoCompletion() {
                if (VivoNativeExpressAd.this.nativeListener!=null) VivoNativeExpressAd.this.nativeListener.onVideoCompletion();
                RqGameInside.log(RqGameInside.LogType.info,"RqVivo","Native:onVideoCompletion");
            }
        };

        // No gravity is set, so FrameLayout places the view from the top-left, offset by the
        // margins that loadAd writes.
        layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        loadAd();
    }

    void loadAd(){
        // Example: width 300 and height -1 call only setNativeExpressWidth(300).
        if (this.expressWidth >0) adParamsBuilder.setNativeExpressWidth(this.expressWidth);
        if (this.expressHeight >0) adParamsBuilder.setNativeExpressHegiht(this.expressHeight);

        // Example: topMargin 120 and leftMargin 40 place the view 120 px down and 40 px right of
        // the frame's top-left corner.
        layoutParams.topMargin=topMargin;
        layoutParams.leftMargin=leftMargin;

        // Each load makes a new SDK ad and drops the reference to the previous one.
        nativeAd=new UnifiedVivoNativeExpressAd(VivoSdkManager.instance.currentActivity, adParamsBuilder.build(), adListener);
        nativeAd.loadAd();
    }

    public void rebuild()
    {
        // Both flags must be false; for example, closed false with loaded true returns without
        // change.
        if (closed==false&&loaded==false){
            // Returning here leaves closed false, so a later call can still rebuild once a view
            // exists.
            if (expressView==null) return;

            // The flags change on the calling thread before the runnable runs, so a second call in
            // the meantime sees closed true and returns.
            closed=true;
            showing=false;

            // Detaching and destroying a view must happen on the UI thread, so the teardown and
            // the reload are posted.
            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    if (expressView.getParent() != null) {
                        ((ViewGroup) expressView.getParent()).removeView(expressView);
                    }
                    expressView.destroy();
                    expressView =null;
                    // Reloading inside the runnable keeps the reload after the old view is
                    // destroyed.
                    loadAd();
                }
            };
            VivoSdkManager.instance.currentActivity.runOnUiThread(runnable);
        }
    }
}
