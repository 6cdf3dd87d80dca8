package com.taldalor.rqvivo;

/**
 * Waits retryDelayMs, then reloads the interstitial. An interrupt only cuts the wait short.
 */
final class InterRetryTask extends AdRetryTask {
    final VivoInterstitialAd interstitial;

    public InterRetryTask(VivoInterstitialAd interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    void reload() {
        interstitial.loadAd();
    }
}
