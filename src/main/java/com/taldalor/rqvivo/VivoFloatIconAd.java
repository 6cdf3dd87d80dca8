/*
 * Wraps one SDK floating icon placement: the constructor builds one AdParams.Builder and a
 * listener, then loads. Callbacks forward to floatListener when it is set, then log. A failure
 * starts a FloatRetryTask thread, and a close calls rebuild. rebuild destroys the icon and loads a
 * new one, but only while closed and loaded are both false.
 */
package com.taldalor.rqvivo;

import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

//float
public final class VivoFloatIconAd {

    public boolean loaded=false;
    /**
     * Reset to false by rebuild.
     */
    public boolean visible=false;
    /**
     * Starts true, so rebuild does nothing until something sets it to false.
     */
    public boolean closed=true;
    public String posId="";
    /**
     * -1 means unset. loadAd does not pass width or height to AdParams.
     */
    public int width=-1, height=-1;

    public RqVivoAdListener.FloatAdListener floatListener=null;

    public UnifiedVivoFloatIconAd floatAd;
    private AdParams.Builder adParamsBuilder;
    private UnifiedVivoFloatIconAdListener adListener;

    public VivoFloatIconAd(String posId, RqVivoAdListener.FloatAdListener floatListener, int width, int height)
    {
        this.posId=posId;
        this.floatListener=floatListener;
        this.width=width;
        this.height=height;

        // One builder for the object's lifetime: each loadAd builds its params from it, so every
        // load uses the same posId.
        adParamsBuilder=new AdParams.Builder(posId);

        adListener=new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                loaded=true;

                if (VivoFloatIconAd.this.floatListener!=null) VivoFloatIconAd.this.floatListener.onAdReady();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Float :onAdReady");
            }

            @Override
            public void onAdShow() {
                if (VivoFloatIconAd.this.floatListener!=null) VivoFloatIconAd.this.floatListener.onAdShow();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Float :onAdShow");
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                if (VivoFloatIconAd.this.floatListener!=null) VivoFloatIconAd.this.floatListener.onAdFailed(vivoAdError);
                RqGameInside.log(RqGameInside.LogType.error,"RqVivo", "Float :onAdFailed, vivoAdError:" + vivoAdError);

                Thread thread=new Thread(new FloatRetryTask(VivoFloatIconAd.this));
                thread.start();
            }

            @Override
            public void onAdClick() {
                if (VivoFloatIconAd.this.floatListener!=null) VivoFloatIconAd.this.floatListener.onAdClick();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Float :onAdClick");
            }

            @Override
            public void onAdClose() {
                if (VivoFloatIconAd.this.floatListener!=null) VivoFloatIconAd.this.floatListener.onAdClose();
                // Example: with closed false and loaded true, rebuild returns without doing
                // anything and the icon stays as it is.
                rebuild();
                RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Float :onAdClose");
            }
        };

        loadAd();
    }

    public void loadAd(){
        // Replaces floatAd without destroying the old instance; rebuild destroys it before calling
        // here.
        floatAd=new UnifiedVivoFloatIconAd(VivoSdkManager.instance.currentActivity, adParamsBuilder.build(), adListener);
        floatAd.loadAd();
    }

    public void rebuild()
    {
        if (closed==false&&loaded==false&&floatAd!=null){
            // The flags are updated before the destroy, so a second call finds closed true and
            // returns.
            closed=true;
            visible=false;
            // Destroyed and nulled before loadAd creates the replacement.
            floatAd.destroy();
            floatAd=null;

            loadAd();
        }
    }
}
