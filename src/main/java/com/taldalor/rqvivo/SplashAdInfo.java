/*
 * Plain mutable holder for one splash slot's settings, filled once by the constructor. The
 * constructor's adId parameter is kept as posId; the other arguments are stored under their own
 * names.
 */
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

    public SplashAdInfo(String adId, RqVivoAdListener.SplashAdListener listener, String appTitle, String appDesc, int fetchTimeout)
    {
        this.posId = adId;
        this.listener = listener;
        this.appTitle = appTitle;
        this.appDesc = appDesc;
        this.fetchTimeout = fetchTimeout;
    }
}
