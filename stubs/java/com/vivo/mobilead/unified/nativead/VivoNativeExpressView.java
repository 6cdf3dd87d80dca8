package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's native express view (ad service, not rebuilt): a plain placeholder
 * of the asked size that reports onAdShow when it is attached and onAdClick when tapped.
 */
public class VivoNativeExpressView extends FrameLayout {
    private final UnifiedVivoNativeExpressAdListener listener;
    private MediaListener mediaListener;

    VivoNativeExpressView(Context context, String label, int width, int height, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        this.listener = listener;
        addView(StandIn.label(context, label, Color.rgb(0, 105, 92)), new LayoutParams(width, height));
        setOnClickListener(v -> listener.onAdClick(this));
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdShow(this);
    }

    public void destroy() {
        removeAllViews();
        mediaListener = null;
    }
}
