package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's interstitial listener (ad service, not rebuilt).
 */
public interface UnifiedVivoInterstitialAdListener {
    void onAdReady(boolean isVideoAd);

    void onAdFailed(VivoAdError vivoAdError);

    void onAdClick();

    void onAdShow();

    void onAdClose();
}
