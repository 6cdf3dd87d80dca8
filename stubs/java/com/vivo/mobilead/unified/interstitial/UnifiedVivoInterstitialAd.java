package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.graphics.Color;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's interstitial (ad service, not rebuilt): a load answers ready on
 * the main thread (an empty slot id fails); a shown ad covers the screen, plays its video (if any)
 * to the end and closes, or closes early from its close button.
 */
public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        load(false);
    }

    public void loadVideoAd() {
        load(true);
    }

    private void load(final boolean video) {
        StandIn.load(params.getPositionId(), listener::onAdFailed, () -> {
            if (video && mediaListener != null) {
                mediaListener.onVideoCached();
            }
            listener.onAdReady(video);
        });
    }

    public void showAd() {
        show(activity, false);
    }

    public void showVideoAd(Activity activity) {
        show(activity, true);
    }

    private void show(final Activity host, final boolean video) {
        final MediaListener media = video ? mediaListener : null;
        StandIn.onMain(() -> StandIn.showFullScreen(host, "插屏广告 " + params.getPositionId(), Color.rgb(106, 27, 154),
                () -> {
                    listener.onAdShow();
                    if (media != null) media.onVideoStart();
                },
                () -> {
                    if (media != null) media.onVideoCompletion();
                },
                listener::onAdClose));
    }
}
