package com.vivo.mobilead.unified.banner;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the vivo ad SDK's banner listener (ad service, not rebuilt).
 */
public interface UnifiedVivoBannerAdListener {
    void onAdShow();

    void onAdReady(View view);

    void onAdFailed(VivoAdError vivoAdError);

    void onAdClick();

    void onAdClose();
}
