package com.taldalor.rqvivo;

/**
 * Waits retryDelayMs, then reloads the native ad. An interrupt only cuts the wait short.
 */
final class NativeRetryTask extends AdRetryTask {
    final VivoNativeExpressAd nativeAd;

    public NativeRetryTask(VivoNativeExpressAd nativeAd)
    {
        this.nativeAd = nativeAd;
    }

    @Override
    void reload() {
        nativeAd.loadAd();
    }
}
