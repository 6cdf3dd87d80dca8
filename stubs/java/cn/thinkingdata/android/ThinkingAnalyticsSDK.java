/*
 * Logs each call under the tag ThinkingData instead of sending events; sharedInstance keeps one
 * instance, replacing it for another app id.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for ThinkingData's analytics SDK (an analytics service, not served): one instance per
 * app id, and everything it is given is logged under the tag "ThinkingData".
 */
public class ThinkingAnalyticsSDK {
    public static final String TAG = "ThinkingData";
    private static ThinkingAnalyticsSDK instance;
    private final String appId;

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new ThinkingAnalyticsSDK(appId);
            Log.i(TAG, "sharedInstance appId=" + appId + " serverUrl=" + serverUrl);
        }
        return instance;
    }

    public void identify(String distinctId) {
        Log.i(TAG, "identify " + distinctId);
    }

    public void login(String accountId) {
        Log.i(TAG, "login " + accountId);
    }

    public void setSuperProperties(JSONObject properties) {
        Log.i(TAG, "setSuperProperties " + properties);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        Log.i(TAG, "enableAutoTrack " + eventTypes);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }
}
