package com.taldalor.rqvivo;

/**
 * Adds the loaded express view to the current activity at layoutParams. Needs expressView, so only
 * after onAdReady, on the UI thread.
 */
public final class NativeShowTask implements Runnable {
    final VivoNativeExpressAd nativeAd;

    public NativeShowTask(VivoNativeExpressAd nativeAd)
    {
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        VivoSdkManager.instance.currentActivity.addContentView(nativeAd.expressView, nativeAd.layoutParams);
    }
}
