package com.taldalor.rqvivo;

/**
 * Waits retryDelayMs, then reloads the banner. An interrupt only cuts the wait short.
 */
final class BannerRetryTask extends AdRetryTask {
    final VivoBannerAd banner;

    public BannerRetryTask(VivoBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    void reload() {
        banner.loadAd();
    }
}
