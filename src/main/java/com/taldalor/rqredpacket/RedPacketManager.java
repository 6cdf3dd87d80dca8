/*
 * Singleton core of the red-packet client. init records the configuration, loads the saved player
 * id from private preferences, builds a login request and sends it at once. sendRequest posts a
 * JSON string to the single endpoint, either as plain JSON or as XOR-masked bytes, each over its
 * own lazily built OkHttp client, and hands the reply to RequestCallback. Fields are
 * package-visible, so the callbacks and the public facade read and write them directly. Any send
 * made before init fails through the caller's callback.
 */
package com.taldalor.rqredpacket;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class RedPacketManager
{

    static RedPacketManager instance = new RedPacketManager();

    private boolean initialized = false;

    private Context context;
    private String baseUrl;
    SharedPreferences preferences;

    /**
     * xorKey masks outgoing bytes in sendRequest, and xorSeed is read by RequestCallback to unmask
     * replies.
     */
    int xorKey;
    int xorSeed;

    boolean testEnv = true;
    String channel;
    int version;
    int playerId = 0;
    /**
     * Set once a GetPlayerIdCallBack has been given an id, so the login path and getPlayerId never
     * report it twice.
     */
    boolean playerIdNotified = false;
    boolean logEnabled = true;
    RqRedPacketListener.GetPlayerIdCallBack playerIdCallBack;

    //auto login
    String loginRequest;
    RqRedPacketListener.ApiCallBack loginCallBack;

    //-----------http-----------------
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    void init(Context context, boolean testEnv, int port, String channel, int version, int xorKey, int xorSeed,boolean logEnable)
    {
        // A second init is ignored, so the port, channel and keys from the first call stay in
        // force.
        if (initialized)
        {
            log(LogLevel.error,"已经初始过了");
            return;
        }
        initialized = true;
        this.context = context;
        this.testEnv = testEnv;
        // Test mode picks a plain HTTP host and otherwise an HTTPS host; the port and the same
        // path are appended to either.
        baseUrl = (testEnv ? "http://dev.sdkhost.example:" : "https://ad.sdkhost.example:") + port + "/wx/v1";
        this.channel = channel;
        this.version = version;
        this.xorKey = xorKey;
        this.xorSeed = xorSeed;
        this.logEnabled = logEnable;
        this.preferences = context.getSharedPreferences("rqRedPacketData", Context.MODE_PRIVATE);
        // Reads 0 when nothing was saved, so a first launch logs in with playerid 0.
        this.playerId = preferences.getInt("playerId",0);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "login");
            jsonObject.put("playerid", playerId);
            jsonObject.put("channel", this.channel);
            jsonObject.put("version", this.version);
            loginRequest = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        loginCallBack= new LoginResponseCallBack(this);
        // Login goes out masked through sendApi, and its result reaches LoginResponseCallBack
        // asynchronously.
        sendApi(loginRequest,loginCallBack);

    }

    void sendRequest(String requestText, RqRedPacketListener.ApiCallBack callback, boolean encrypted)
    {
        // Checked here as well as in sendApi because the public three-argument sendApi calls this
        // method directly.
        if (!initialized)
        {
            log(LogLevel.error,"未调用初始");
            if (callback != null)
                callback.fail("未调用初始");
            return;
        }

        if (!encrypted) {
            RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, requestText);
            if (HttpClientHolder.httpClient == null) {
                HttpClientHolder.httpClient = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build();
            }
            HttpClientHolder.httpClient.newCall(new Request.Builder().url(baseUrl).post(requestBody).build())
                    .enqueue(new RequestCallback(this,callback, requestText,false));
        } else {
            byte[] requestBytes = requestText.getBytes(StandardCharsets.UTF_8);
            byte[] postData = new byte[requestBytes.length];

            // Each byte is XORed with request length plus index plus xorKey, and the result keeps
            // only the low 8 bits. For example, in a 3-byte request with xorKey 10, byte 1 is
            // XORed with 3+1+10 = 14.
            for (int i = 0; i < requestBytes.length; i++) {
                postData[i] = (byte) ((requestBytes[i] ^ (requestBytes.length + i + xorKey)) & 0xFF);
            }

            RequestBody requestBody = RequestBody.create(OCTET_STREAM_MEDIA_TYPE, postData);
            if (HttpClientHolder.binaryHttpClient == null) {
                HttpClientHolder.binaryHttpClient = new OkHttpClient.Builder().addInterceptor(new BinaryRequestInterceptor()).build();
            }
            HttpClientHolder.binaryHttpClient.newCall(new Request.Builder().url(baseUrl).post(requestBody).build())
                    .enqueue(new RequestCallback(this,callback, requestText,true));
        }
    }

    enum LogLevel {
        info,error
    }

    void log(LogLevel level,String message)
    {
        // When logging is disabled, both levels are dropped, including init errors.
        if (!logEnabled)
            return;
        switch (level)
        {
            case info:
                Log.i(RqRedPacket.TAG,message);
                break;
            case error:
                Log.e(RqRedPacket.TAG,message);
                break;
            default:
                break;
        }
    }

    void sendApi(String apiRequest, RqRedPacketListener.ApiCallBack apiCallBack) {
        if (!initialized)
        {
            log(LogLevel.error,"未调用初始");
            if (apiCallBack != null)
                apiCallBack.fail("未调用初始");
            return;
        }

        // This path always masks the request; only RqRedPacket's three-argument sendApi can send
        // plain JSON.
        sendRequest(apiRequest,apiCallBack,true);
    }
}
