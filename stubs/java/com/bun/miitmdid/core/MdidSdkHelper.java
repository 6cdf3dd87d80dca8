package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (a device service, not served): this stand-in device supports OAID,
 * makes one up the first time it is asked, reports it through the listener and returns 0.
 */
public class MdidSdkHelper {
    private static String oaid;

    public static synchronized int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        final String deviceOaid = oaid;
        listener.OnSupport(true, () -> deviceOaid);
        return 0;
    }
}
