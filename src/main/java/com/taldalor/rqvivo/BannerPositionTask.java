/*
 * Shows the banner pinned to the bottom or top edge of the current activity's content, moving it
 * only when the requested edge differs from bottomPosition. It rewrites the banner's shared
 * bottomPosition and layoutParams and touches views, so it must run on the UI thread after
 * onAdReady has set bannerView.
 */
package com.taldalor.rqvivo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class BannerPositionTask implements Runnable {
    final VivoBannerAd banner;
    final boolean bottom;

    public BannerPositionTask(VivoBannerAd banner, boolean bottom)
    {
        this.banner = banner;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        if (banner.bottomPosition==bottom){
            banner.bannerView.setVisibility(View.VISIBLE);
        }
        else
        {
            banner.bottomPosition=bottom;
            banner.layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if(banner.bottomPosition) {
                banner.layoutParams.gravity = Gravity.BOTTOM;
                banner.layoutParams.bottomMargin=0;
            }
            else
            {
                banner.layoutParams.gravity = Gravity.TOP;
                banner.layoutParams.topMargin=0;
            }

            // Detach first, since a view that still has a parent cannot be added again.
            if (banner.bannerView.getParent()!=null){
                ((ViewGroup)banner.bannerView.getParent()).removeView(banner.bannerView);
            }
            VivoSdkManager.instance.currentActivity.addContentView(banner.bannerView,banner.layoutParams);

            banner.bannerView.setVisibility(View.VISIBLE);
        }
    }
}
