/*
 * Receives the OkHttp outcome of one sendRequest call. Transport errors go to the caller's fail
 * with the exception text. For masked requests the body is read as a JSON object whose keys "0",
 * "1" and so on hold integers; each is XORed with xorSeed plus its index, cut to a byte, and the
 * bytes are decoded as UTF-8 before success is called. Plain replies pass through unchanged, and
 * both outcomes are logged with the request text.
 */
package com.taldalor.rqredpacket;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RequestCallback implements Callback {

    private final RedPacketManager manager;
    private final RqRedPacketListener.ApiCallBack callback;
    private final String requestText;
    private final boolean encrypted;

    RequestCallback(RedPacketManager manager,RqRedPacketListener.ApiCallBack callBack, String requestText,boolean encrypted)
    {
        this.manager = manager;
        this.callback = callBack;
        this.requestText = requestText;
        this.encrypted = encrypted;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        if (callback != null) {
            callback.fail(e.toString());
        }

        manager.log(RedPacketManager.LogLevel.error,"RqRedPacket 发送API: \n" +
                " 发送参数:"+requestText +", \n + e:" +e );
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The HTTP status is not checked, so the body of any response is processed here.
        String responseText = response.body().string();
        if (encrypted) {
            final int key = manager.xorSeed;
            List<Integer> encryptedResponse = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(responseText);
                // Keys are read in order from 0 to length minus 1. A missing or non-integer key
                // throws and ends in fail, with no success call.
                for (int i = 0; i < jsonObject.length(); i++) {
                    encryptedResponse.add(jsonObject.getInt("" + i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.fail(e.toString());
                }
                return;
            }
            byte[] json = new byte[encryptedResponse.size()];
            for (int i = 0; i < encryptedResponse.size(); i++) {
                // For example, with xorSeed 20, an element at index 2 holding 87 becomes 87 ^ 22 =
                // 65.
                json[i] = (byte) ((encryptedResponse.get(i) ^ (key + i)) & 0xFF);
            }
            responseText = new String(json, "UTF-8");
        }

        if (callback != null) {
            callback.success(responseText);
        }

        manager.log(RedPacketManager.LogLevel.info,"RqRedPacket 发送API: \n" +
                " 发送参数:"+requestText +", \n + 返回结果:" +responseText);

    }
}
