package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's game statistics (an analytics service, not served): logs what it is given.
 */
public class UMGameAgent {
    public static void init(Context context) {
        Log.i("Umeng", "UMGameAgent.init");
    }
}
