/*
 * Shows a vivo splash ad built from VivoSdkManager.instance.splashConfig, relays each ad callback
 * to that config's listener, logs it, and closes the page once the ad is over. The clicked and
 * paused flags tie ad callbacks to the activity lifecycle. After a click the page finishes 200 ms
 * later if it is still in front, or on the next onResume if the click took the user elsewhere.
 * splashConfig must be set before showSplash runs, because every path dereferences it.
 */
package com.taldalor.rqvivo;

import android.os.Handler;
import android.view.KeyEvent;

import com.taldalor.rqgame.RqGameInside;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

//开屏广告页，广告关闭或点击后结束
public class VivoSplashActivity extends BaseAdActivity {
    protected VivoSplashAd splashAd;
    protected SplashAdParams.Builder paramsBuilder;

    public boolean clicked = false;
    public boolean paused = false;

    private int  startCount = 0;
    private Handler handler = new Handler();

    @Override
    protected final void showSplash() {
        // Parameters are rebuilt on every call, so changes to splashConfig take effect on the next
        // splash.
        initSplashParams();

        splashAd = new VivoSplashAd(this, splashAdListener, paramsBuilder.build());

        splashAd.loadAd();
        //仅首次展示时登录vivo
        if( !VivoSdkManager.instance.adInitialized ){
            VivoSdkManager.instance.adInitialized = true;
            VivoSdkManager.loginVivo(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCount++;
    }


    private SplashAdListener splashAdListener = new SplashAdListener(){
        @Override
        public void onADPresent() {
            if (VivoSdkManager.instance.splashConfig.listener != null){
                VivoSdkManager.instance.splashConfig.listener.onADPresent();
            }
            RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Splash :onADPresent");
        }

        public void onADClicked() {
            if (VivoSdkManager.instance.splashConfig.listener != null){
                VivoSdkManager.instance.splashConfig.listener.onADClicked();
            }
            RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Splash :onADClicked");
            clicked = true;
            // The delay gives a click that opens another screen time to pause this activity; if it
            // is paused by then, onResume does the finish instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if( !paused ){
                        finish();
                    }
                }
            }, 200);
        }

        public void onADDismissed() {
            if (VivoSdkManager.instance.splashConfig.listener != null){
                VivoSdkManager.instance.splashConfig.listener.onADDismissed();
            }
            RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "Splash :onADDismissed");
            // After a click the dismissal does not finish the page here, which leaves the finish
            // to the delayed check or to onResume.
            if( !clicked){
                finish();
            }
        }


        @Override
        public void onNoAD(AdError adError) {
            if (VivoSdkManager.instance.splashConfig.listener != null){
                VivoSdkManager.instance.splashConfig.listener.onNoAD(adError);
            }
            RqGameInside.log(RqGameInside.LogType.error, "RqVivo", "Splash :onNoAD, adError:"+adError);

            if (splashAd != null) {
                splashAd.close();
            }

            finish();
        }
    };



    /**
     * 初始化splash的广告位id、超时时间、标题、描述及方向等参数
     */
    protected void initSplashParams() {
        paramsBuilder = new SplashAdParams.Builder(VivoSdkManager.instance.splashConfig.posId);
        paramsBuilder.setFetchTimeout(VivoSdkManager.instance.splashConfig.fetchTimeout);
        paramsBuilder.setAppTitle(VivoSdkManager.instance.splashConfig.appTitle);
        paramsBuilder.setAppDesc(VivoSdkManager.instance.splashConfig.appDesc);
        paramsBuilder.setSplashOrientation(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Returning from whatever a click opened lands here with clicked set, so the splash ends
        // instead of staying on screen.
        if ( clicked) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed so the user cannot leave the splash early, and all other keys
        // get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


}
