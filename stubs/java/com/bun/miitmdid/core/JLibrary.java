package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MSA OAID SDK's native loader (a device service, not served): nothing to load.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("MdidSdk", "InitEntry");
    }
}
