package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;

/**
 * Stand-in for the vivo ad SDK's native express ad (ad service, not rebuilt): a load answers on the
 * main thread with a placeholder view of the asked width and height (an empty slot id fails).
 */
public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.load(params.getPositionId(), listener::onAdFailed, () -> {
            int width = params.getNativeExpressWidth() > 0 ? params.getNativeExpressWidth() : -1;
            int height = params.getNativeExpressHeight() > 0 ? params.getNativeExpressHeight() : -2;
            listener.onAdReady(new VivoNativeExpressView(activity, "原生广告 " + params.getPositionId(), width, height, listener));
        });
    }
}
