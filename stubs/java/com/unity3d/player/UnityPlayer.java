package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge. Each message to a game object is logged under the
 * tag "Unity" as "object.method(message)", so a run can read what reached Unity.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
