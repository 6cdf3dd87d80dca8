package com.mobilekit.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small working replacement for the mobilekit preference helper (not served): booleans kept in the
 * running application's SharedPreferences.
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ActivityThread.currentApplication().getSharedPreferences("mobilekit_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
