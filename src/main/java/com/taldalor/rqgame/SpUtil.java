/*
 * Writes and reads single values in a named private SharedPreferences file, choosing the typed put
 * or get from the runtime class of the value or of the default. Anything that is not an Integer,
 * Boolean, Float or Long is stored as its toString(), so a Double 1.5 is saved as the string
 * "1.5", and a null value is stored as a null string.
 */
package com.taldalor.rqgame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access typed by the value: String, Integer, Boolean, Float and Long. get
 * answers with the type of the default value.
 */
public final class SpUtil {
    private SpUtil() { }

    public static void put(Context context, String prefsName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    public static Object get(Context context, String prefsName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // With a null default, an absent key reads as null; a key stored under another type read
        // with a mismatched default throws ClassCastException from SharedPreferences.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
