package com.taldalor.rqvivo;

import com.taldalor.rqvivo.Data.RqVivoAdListener;

/**
 * A registered splash slot: VivoSplashActivity builds its ad from these fields.
 */
public final class SplashAdInfo {
    public String posId;
    public RqVivoAdListener.SplashAdListener listener;
    public String appTitle;
    public String appDesc;
    public int fetchTimeout;

    public SplashAdInfo(String adId, RqVivoAdListener.SplashAdListener listener, String normalMsg, String errorMessage, int defaultTimeOut)
    {
        this.posId = adId;
        this.listener = listener;
        this.appTitle = normalMsg;
        this.appDesc = errorMessage;
        this.fetchTimeout = defaultTimeOut;
    }
}
