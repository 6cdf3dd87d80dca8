package com.taldalor.rqredpacket;

import android.content.SharedPreferences;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallBack implements RqRedPacketListener.ApiCallBack
{

    private final RedPacketManager manager;

    LoginResponseCallBack(RedPacketManager manager) {
        this.manager = manager;
    }

    @Override
    public void success(String data) {
        manager.log(RedPacketManager.LogLevel.info,"调用login成功返回："+data);

        try {
            JSONObject jsonObject = new JSONObject(data);
            int ec = jsonObject.getInt("ec");
            if (ec != 0)
            {
                return;
            }
            manager.playerId = jsonObject.getInt("playerid");
            if (manager.playerIdCallBack != null && !manager.playerIdNotified)
            {
                manager.playerIdNotified = true;
                manager.playerIdCallBack.getPlayerId(manager.playerId + "");
                SharedPreferences.Editor editor =  manager.preferences.edit();
                editor.putInt("playerId",manager.playerId);
                editor.apply();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String data) {
        // 登录失败时重新发送登录请求
        manager.sendApi(manager.loginRequest,manager.loginCallBack);
    }


}
