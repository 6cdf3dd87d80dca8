package com.taldalor.rqvivo;

/**
 * Waits defaultTimeoutMs, then reloads the interstitial. An interrupt only cuts the wait short.
 */
final class InterRetryTask implements Runnable {
    final VivoInterstitialAd interstitial;

    public InterRetryTask(VivoInterstitialAd interstitial)
    {
        this.interstitial = interstitial;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(VivoSdkManager.instance.defaultTimeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        interstitial.loadAd();
    }
}
