package com.taldalor.rqvivo;

/**
 * Waits defaultTimeoutMs, then reloads the native ad. An interrupt only cuts the wait short.
 */
final class NativeRetryTask implements Runnable {
    final VivoNativeExpressAd nativeAd;

    public NativeRetryTask(VivoNativeExpressAd nativeAd)
    {
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(VivoSdkManager.instance.defaultTimeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        nativeAd.loadAd4();
    }
}
