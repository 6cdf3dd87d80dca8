/*
 * Adapts the generic API callback for the bindopenid request. On a body whose ec is 0 and which
 * carries oldplayerid, it switches the manager's player id to that value, reports it through
 * getOldPlayerId and saves it under the playerId preference key. It then forwards the raw body to
 * the caller. Unparseable bodies and transport failures go to fail.
 */
package com.taldalor.rqredpacket;

import android.content.SharedPreferences;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;

import org.json.JSONException;
import org.json.JSONObject;

class BindWxOpenIdCallBackAdapter implements RqRedPacketListener.ApiCallBack
{

    private final RedPacketManager manager;
    private final RqRedPacketListener.BindWxOpenIdCallBack callback;

    BindWxOpenIdCallBackAdapter(RedPacketManager manager, RqRedPacketListener.BindWxOpenIdCallBack callback)
    {

        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void success(String data) {

        try {

            JSONObject jsonObject = new JSONObject(data);
            //旧玩家
            if (jsonObject.getInt("ec") == 0 && jsonObject.has("oldplayerid")) {
                // The id is adopted before getOldPlayerId runs, so RqRedPacket.getPlayerId()
                // already returns the old id inside that callback.
                manager.playerId = jsonObject.getInt("oldplayerid");
                if (callback != null)
                    callback.getOldPlayerId(manager.playerId + "");
                SharedPreferences.Editor editor =  manager.preferences.edit();
                editor.putInt("playerId",manager.playerId);
                editor.apply();
            }
            // This runs for every parsed body, including ones with a nonzero ec, so the caller
            // must check ec itself.
            if (callback != null)
                callback.success(data);

        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null)
                callback.fail(data);
        }
    }

    @Override
    public void fail(String data) {
        if (callback != null)
            callback.fail(data);
    }
}
