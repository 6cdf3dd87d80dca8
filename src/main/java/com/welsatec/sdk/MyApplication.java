/*
 * Initializes the RqVivo SDK at process start using the appId, mediaId and debug values read from
 * the config.json asset. If the asset cannot be read, or any of those three keys is missing or has
 * the wrong type, the exception is printed and initRqVivo is never called.
 */
package com.welsatec.sdk;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.taldalor.rqvivo.RqVivo;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    public static MyApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the config is read, so instance is set even when SDK
        // initialization fails.
        instance = this;
        String vAppId , vMediaId;
        boolean vTest;
        try {
            AssetManager am = getAssets();
            InputStream is = am.open("config.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            vAppId = jsonObject.getString("appId");
            vMediaId = jsonObject.getString("mediaId");
            vTest = jsonObject.getBoolean("debug");

            RqVivo.initRqVivo(this,vAppId,vMediaId,vTest);
            Log.d("Rq测试", "初始sdk " + vAppId + " " + vMediaId + " "+ vTest);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }


}
