package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;

/**
 * Stand-in for the vivo ad SDK's banner (ad service, not rebuilt): a load answers on the main
 * thread with a plain placeholder view that reports onAdClick when tapped and onAdClose from its
 * "关闭" button; an empty slot id fails. destroy empties the view.
 */
public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private FrameLayout view;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.load(params.getPositionId(), listener::onAdFailed, () -> {
            view = new FrameLayout(activity);
            view.addView(StandIn.label(activity, "Banner 广告 " + params.getPositionId(), Color.rgb(21, 101, 192)));
            view.setOnClickListener(v -> listener.onAdClick());
            Button close = new Button(activity);
            close.setText("关闭");
            close.setOnClickListener(v -> listener.onAdClose());
            view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            listener.onAdReady(view);
        });
    }

    public void destroy() {
        if (view != null) view.removeAllViews();
    }
}
