package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.graphics.Color;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK's reward video (ad service, not rebuilt): a load answers ready on
 * the main thread (an empty slot id fails); a shown video covers the screen and plays to its end
 * (completion, reward verified, close), or closes early without a reward from its close button.
 */
public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        StandIn.load(params.getPositionId(), listener::onAdFailed, () -> {
            if (mediaListener != null) mediaListener.onVideoCached();
            listener.onAdReady();
        });
    }

    public void showAd(final Activity host) {
        StandIn.onMain(() -> StandIn.showFullScreen(host, "激励视频 " + params.getPositionId(), Color.rgb(230, 81, 0),
                () -> {
                    listener.onAdShow();
                    if (mediaListener != null) mediaListener.onVideoStart();
                },
                () -> {
                    if (mediaListener != null) mediaListener.onVideoCompletion();
                    listener.onRewardVerify();
                },
                listener::onAdClose));
    }
}
