package com.taldalor.rqvivo;

/**
 * Waits retryDelayMs, then reloads the ad. An interrupt only cuts the wait short.
 */
abstract class AdRetryTask implements Runnable {
    @Override
    public void run() {
        try {
            Thread.sleep(VivoSdkManager.instance.retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        reload();
    }

    abstract void reload();
}
