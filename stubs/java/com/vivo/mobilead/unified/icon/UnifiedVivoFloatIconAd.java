package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;

/**
 * Stand-in for the vivo ad SDK's float icon (ad service, not rebuilt): a load answers ready on the
 * main thread (an empty slot id fails); a shown icon is a small placeholder on the activity that
 * reports onAdShow, and onAdClick when tapped; destroy takes it away.
 */
public class UnifiedVivoFloatIconAd {
    private static final int DEFAULT_SIZE = 150;
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.load(params.getPositionId(), listener::onAdFailed, listener::onAdReady);
    }

    public void showAd(Activity host) {
        showAd(host, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public void showAd(Activity host, int width, int height) {
        iconView = StandIn.label(host, "图标", Color.rgb(46, 125, 50));
        iconView.setOnClickListener(v -> listener.onAdClick());
        host.addContentView(iconView, new FrameLayout.LayoutParams(width, height, Gravity.END | Gravity.CENTER_VERTICAL));
        StandIn.onMain(listener::onAdShow);
    }

    public void destroy() {
        if (iconView != null && iconView.getParent() != null) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
