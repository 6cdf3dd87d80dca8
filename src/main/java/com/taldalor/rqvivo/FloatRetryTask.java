package com.taldalor.rqvivo;

/**
 * Waits defaultTimeoutMs, then reloads the float ad. An interrupt only cuts the wait short.
 */
final class FloatRetryTask implements Runnable {
    final VivoFloatIconAd floatIcon;

    public FloatRetryTask(VivoFloatIconAd floatIcon)
    {
        this.floatIcon = floatIcon;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(VivoSdkManager.instance.defaultTimeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        floatIcon.loadAd3();
    }
}
