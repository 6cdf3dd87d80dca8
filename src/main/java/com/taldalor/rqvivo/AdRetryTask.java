package com.taldalor.rqvivo;

/**
 * Waits defaultTimeoutMs, then reloads the ad. An interrupt only cuts the wait short.
 */
abstract class AdRetryTask implements Runnable {
    @Override
    public void run() {
        try {
            Thread.sleep(VivoSdkManager.instance.defaultTimeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        reload();
    }

    abstract void reload();
}
