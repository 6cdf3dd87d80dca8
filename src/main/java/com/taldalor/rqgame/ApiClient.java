/*
 * Sends device registration and single cached events as JSON POSTs to Constants.getApiBaseUrl()
 * plus a path, through one shared OkHttp client. sendRegistration and sendCachedEvent each build a
 * JSONObject, from DeviceInfo or from their arguments, and hand it to post, which enqueues the
 * call so it runs off the caller's thread. Both outcomes are posted to the main looper. A 2xx
 * answer calls the caller's Callback, and a network error or a non-2xx status runs the caller's
 * onFail Runnable instead, so the Callback never hears of failures. For events, onFail sets the
 * shared flag EventCache.sending back to false.
 */
package com.taldalor.rqgame;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts registrations and cached events as JSON to Constants.getApiBaseUrl(). Answers come back on
 * the main thread, where the event queue lives.
 */
public final class ApiClient {
    /**
     * The methods are all static, so this instance carries no state of its own.
     */
    public static ApiClient instance = new ApiClient();
    private ApiClient() { }

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every post, so OkHttp's connection pool and dispatcher threads are shared
     * rather than rebuilt per request.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Called on the main thread only after a 2xx answer; alreadyRegistered is true when the body
     * text contains 反查记录.
     */
    public interface Callback {
        void success(boolean alreadyRegistered, String response);
    }

    /**
     * 发送设备注册信息
     */
    public static void sendRegistration(Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("source", String.valueOf(DeviceInfo.getSource()));
            body.put("appid", DeviceInfo.getAppId());
            body.put("packagename", DeviceInfo.getProduct());
            body.put("imei", DeviceInfo.getImei());
            body.put("mac", DeviceInfo.getMac());
            body.put("channel", DeviceInfo.getChannel());
            body.put("oaid", DeviceInfo.getOaid());
            body.put("androidid", DeviceInfo.getAndroidId());
        } catch (JSONException e) {
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
        post("/register", body, callback, () ->
                RqGameInside.log(RqGameInside.LogType.error, null, "注册失败，下次启动时重新注册"));
    }

    /**
     * 发送一个缓存事件，失败时清除发送标记，等待下次flush重试
     */
    public static void sendCachedEvent(String eventId, String eventValue, String eventTime, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("pid", DeviceInfo.getPid());
            body.put("event", eventId);
            body.put("value", eventValue);
            body.put("time", eventTime);
        } catch (JSONException e) {
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
        post("/event", body, callback, () -> EventCache.sending = false);
    }

    private static void post(String path, JSONObject body, final Callback callback, final Runnable onFail) {
        // OkHttp calls back on its own worker threads, so both outcomes are handed to this
        // main-looper Handler before they touch the callback or the flag.
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(Constants.getApiBaseUrl() + path)
                .post(RequestBody.create(JSON_MEDIA_TYPE, body.toString()))
                .build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RqGameInside.log(RqGameInside.LogType.error, null, path + " 请求失败:" + e);
                main.post(onFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so the error text can be logged;
                // ResponseBody.string() also closes the body.
                final String text = response.body().string();
                if (!response.isSuccessful()) {
                    RqGameInside.log(RqGameInside.LogType.error, null, path + " 请求失败:" + response.code() + " " + text);
                    main.post(onFail);
                    return;
                }
                // Worked out for every success, event posts included, where the Callback may
                // ignore it.
                final boolean alreadyRegistered = text.contains("反查记录");
                main.post(() -> callback.success(alreadyRegistered, text));
            }
        });
    }
}
