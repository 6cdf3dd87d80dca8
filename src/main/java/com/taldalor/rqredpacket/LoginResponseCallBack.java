/*
 * Handles the reply to the automatic login. On ec 0 it stores the returned playerid in the
 * manager, notifies the registered GetPlayerIdCallBack at most once, and saves the id to
 * preferences. On transport failure it sends the same login request again after five seconds.
 */
package com.taldalor.rqredpacket;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallBack implements RqRedPacketListener.ApiCallBack
{

    private static final long RETRY_DELAY_MS = 5000;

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
            // A nonzero ec ends here with no retry, and playerId keeps the value loaded from
            // preferences.
            if (ec != 0)
            {
                return;
            }
            // RqRedPacket.getPlayerId registers the callback on the main thread under the same lock.
            synchronized (manager) {
                manager.playerId = jsonObject.getInt("playerid");
                // If getPlayerId already reported a cached nonzero id, the flag is set and this is
                // skipped, so a changed id from the server is not reported again.
                if (manager.playerIdCallBack != null && !manager.playerIdNotified)
                {
                    manager.playerIdNotified = true;
                    manager.playerIdCallBack.getPlayerId(manager.playerId + "");
                }
            }
            SharedPreferences.Editor editor =  manager.preferences.edit();
            editor.putInt("playerId",manager.playerId);
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String data) {
        // 登录失败时等待后重新发送登录请求
        new Handler(Looper.getMainLooper()).postDelayed(() -> manager.sendApi(manager.loginRequest,manager.loginCallBack), RETRY_DELAY_MS);
    }


}
