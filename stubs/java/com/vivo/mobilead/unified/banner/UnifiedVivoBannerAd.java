package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;

/**
 * Stand-in for the vivo ad SDK's banner (ad service, not rebuilt): a load answers on the main
 * thread with a plain placeholder view that reports onAdClick when tapped; an empty slot id fails.
 */
public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.load(params.getPositionId(), listener::onAdFailed, () -> {
            View view = StandIn.label(activity, "Banner 广告 " + params.getPositionId(), Color.rgb(21, 101, 192));
            view.setOnClickListener(v -> listener.onAdClick());
            listener.onAdReady(view);
        });
    }
}
