package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.unified.base.StandIn;

/**
 * Stand-in for the vivo ad SDK's splash (ad service, not rebuilt): a load covers the activity with
 * a placeholder showing the title and description (onADPresent), a tap reports onADClicked, and
 * after StandIn.PLAY_MILLIS it is dismissed (onADDismissed). An empty slot id answers onNoAD.
 */
public class VivoSplashAd {
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private View splashView;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            close();
            listener.onADDismissed();
        }
    };

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        StandIn.onMain(() -> {
            if (StandIn.hasNoPosition(params.getPositionId())) {
                listener.onNoAD(new AdError(StandIn.NO_POSITION_ID, "广告位ID为空"));
                return;
            }
            splashView = StandIn.label(activity, "开屏广告\n" + params.getAppTitle() + "\n" + params.getAppDesc(), Color.rgb(38, 50, 56));
            splashView.setOnClickListener(v -> listener.onADClicked());
            activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            StandIn.postDelayed(dismiss, StandIn.PLAY_MILLIS);
        });
    }

    public void close() {
        StandIn.cancel(dismiss);
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }
}
