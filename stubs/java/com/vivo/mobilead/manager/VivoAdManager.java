package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

import com.vivo.mobilead.unified.base.StandIn;

/**
 * Stand-in for the vivo ad SDK's entry point (ad service, not rebuilt): init logs the media id and
 * answers success on the main thread.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String mediaId, final VInitCallback callback) {
        Log.i("VivoAdSDK", "init mediaId=" + mediaId);
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                callback.suceess();
            }
        });
    }
}
