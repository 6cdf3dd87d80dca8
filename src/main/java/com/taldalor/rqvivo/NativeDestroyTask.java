/*
 * Tears down the current native express view and then starts a fresh load; expressView must be
 * non-null when this runs, and stays null until the next onAdReady.
 */
package com.taldalor.rqvivo;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class NativeDestroyTask implements Runnable {
    final VivoNativeExpressAd nativeAd;

    public NativeDestroyTask(VivoNativeExpressAd nativeAd)
    {
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        if (nativeAd.expressView.getParent() != null) {
            ((ViewGroup) nativeAd.expressView.getParent()).removeView(nativeAd.expressView);
        }
        nativeAd.expressView.destroy();
        // Cleared so that rebuild sees no view and returns early.
        nativeAd.expressView =null;

        // New params drop anything set on the old ones. loadAd copies the margins back in.
        nativeAd.layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nativeAd.loadAd();
    }
}
