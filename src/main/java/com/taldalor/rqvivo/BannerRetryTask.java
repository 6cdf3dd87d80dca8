package com.taldalor.rqvivo;

/**
 * Waits defaultTimeoutMs, then reloads the banner. An interrupt only cuts the wait short.
 */
final class BannerRetryTask implements Runnable {
    final VivoBannerAd banner;

    public BannerRetryTask(VivoBannerAd banner)
    {
        this.banner = banner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(VivoSdkManager.instance.defaultTimeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        banner.loadAd2();
    }
}
