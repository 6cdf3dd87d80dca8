/*
 * Hides the banner's view without detaching it; run it on the UI thread, since it touches a view.
 */
package com.taldalor.rqvivo;

import android.view.View;

public final class BannerHideTask implements Runnable {
    final VivoBannerAd banner;

    public BannerHideTask(VivoBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.bannerView.setVisibility(View.GONE);
    }
}
