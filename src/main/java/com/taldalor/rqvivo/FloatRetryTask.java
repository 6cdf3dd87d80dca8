package com.taldalor.rqvivo;

/**
 * Waits retryDelayMs, then reloads the float icon. An interrupt only cuts the wait short.
 */
final class FloatRetryTask extends AdRetryTask {
    final VivoFloatIconAd floatIcon;

    public FloatRetryTask(VivoFloatIconAd floatIcon)
    {
        this.floatIcon = floatIcon;
    }

    @Override
    void reload() {
        floatIcon.loadAd();
    }
}
