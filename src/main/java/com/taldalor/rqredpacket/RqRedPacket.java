/*
 * Public static facade over RedPacketManager.instance; each method catches every exception and
 * logs it instead of throwing to the caller. init starts the login flow, and getPlayerId either
 * returns the current id or registers a one-time callback. bindWxOpenId sends a bindopenid request
 * carrying the current id. The two sendApi variants forward a caller-built JSON string, masked by
 * default or as the flag says.
 */
package com.taldalor.rqredpacket;

import android.content.Context;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RqRedPacket {

    public static final String TAG = "RqRedPacket";

    public static void init(Context context, boolean testEnv, int port, String channel, int version,int xorKey,int xorSeed,boolean logEnable)
    {
        try {
            RedPacketManager.instance.init(context,testEnv, port, channel,version,xorKey,xorSeed,logEnable);
        }catch (Exception e)
        {
            RedPacketManager.instance.log(RedPacketManager.LogLevel.error, e.toString());
        }
    }


    /**
     * 获取用户ID
     * @return 用户ID
     */
    public static int getPlayerId() {
        try {
            // Returns 0 until login or saved preferences supply an id.
            return  RedPacketManager.instance.playerId;
        }catch (Exception e)
        {
            RedPacketManager.instance.log(RedPacketManager.LogLevel.error, e.toString());
            return 0;
        }
    }


    /**
     * 获取PlayerId回调
     * @param callBack 回调
     */
    public static void getPlayerId(RqRedPacketListener.GetPlayerIdCallBack callBack) {
        try {
            synchronized (RedPacketManager.instance) {
                // Only the first registered callback is kept; later calls do nothing, even with a
                // different callback.
                if (RedPacketManager.instance.playerIdCallBack == null) {
                    RedPacketManager.instance.playerIdCallBack = callBack;
                    // If an id is already known, the callback fires at once under the lock;
                    // otherwise LoginResponseCallBack fires it when login returns ec 0.
                    if (RedPacketManager.instance.playerId != 0 && !RedPacketManager.instance.playerIdNotified) {
                        RedPacketManager.instance.playerIdNotified = true;
                        callBack.getPlayerId("" + RedPacketManager.instance.playerId);
                    }
                }
            }
        }catch (Exception e)
        {
            RedPacketManager.instance.log(RedPacketManager.LogLevel.error, e.toString());
        }
    }

    public static void bindWxOpenId(String openId,RqRedPacketListener.BindWxOpenIdCallBack callBack){
        try {
            RedPacketManager manager = RedPacketManager.instance;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "bindopenid");
                // Uses the id current at call time, which is 0 if nothing was saved and login has
                // not yet answered.
                jsonObject.put("playerid", manager.playerId);
                jsonObject.put("openid", openId);
                // The adapter may replace manager.playerId with the server's old id when the reply
                // arrives.
                manager.sendApi(jsonObject.toString(),new BindWxOpenIdCallBackAdapter(manager,callBack));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e)
        {
            RedPacketManager.instance.log(RedPacketManager.LogLevel.error, e.toString());
        }
    }


    public static void sendApi(String apiRequest, RqRedPacketListener.ApiCallBack apiCallBack) {
        try {
            RedPacketManager.instance.sendApi(apiRequest,apiCallBack);
        }catch (Exception e)
        {
            RedPacketManager.instance.log(RedPacketManager.LogLevel.error, e.toString());
        }
    }


    public static void sendApi(String apiRequest, RqRedPacketListener.ApiCallBack apiCallBack, boolean encrypt) {
        try {
            // encrypt false sends plain JSON over the separate client, and the reply is passed
            // back without decoding.
            RedPacketManager.instance.sendRequest(apiRequest,apiCallBack,encrypt);
        }catch (Exception e)
        {
            RedPacketManager.instance.log(RedPacketManager.LogLevel.error, e.toString());
        }
    }
}
