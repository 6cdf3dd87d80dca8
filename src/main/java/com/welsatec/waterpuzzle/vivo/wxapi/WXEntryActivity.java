/*
 * Activity that receives WeChat SDK callbacks and sits in the package path that WeChat calls back
 * into. onCreate hands its intent to the WeChat API, which calls onResp, and onResp finishes the
 * activity whatever the result. A successful authorization carrying the bind state exchanges the
 * code for the user's WeChat profile through RqWx, sends the nickname to the Unity object
 * AndroidHandler, and binds the openId through RqRedPacket. An existing player id returned by that
 * binding replaces MainActivity.playerId, is reported as an actorid event and is passed on to
 * Unity.
 */
package com.welsatec.waterpuzzle.vivo.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welsatec.sdk.MainActivity;
import com.taldalor.rqgame.RqGame;
import com.taldalor.rqredpacket.Datas.RqRedPacketListener;
import com.taldalor.rqredpacket.RqRedPacket;
import com.taldalor.rqwx.Datas.RqWxListener;
import com.taldalor.rqwx.RqWx;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d( TAG, "onCreate");
        // The WeChat API reports the result back through onResp on this object; the activity sets
        // no layout.
        RqWx.getWxApi().handleIntent(getIntent(), this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onReq(BaseReq req) {
    }
    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d( TAG, "onResp  errCode " + baseResp.errCode+" "+baseResp.errStr+" ");
        // Cancelled and denied results are only logged. Any other code except ERR_OK goes straight
        // to finish.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d( TAG, " ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d( TAG, " ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_OK:

                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                String code = authResp.code;

                // The state string from the auth request picks the follow-up. Only wechat_sdk_bind
                // is handled; any other state just finishes.
                switch (authResp.state){
                    case "wechat_sdk_bind":
                        RqWx.getWxInfo(code, new RqWxListener.getWxInfo() {
                            @Override
                            public void success(String openId, String nickname, String icon, int sex) {
                                Log.d(TAG," openid:"+openId+" , nickname:"+nickname+", iconAddress:"+icon+ ", sex:"+sex );
                                // Kept in a static field of MainActivity so it outlives this
                                // activity.
                                MainActivity.openId = openId;
                                //返回玩家微信名称
                                UnityPlayer.UnitySendMessage("AndroidHandler", "OnUpdateWeChatName", nickname);

                                RqRedPacket.bindWxOpenId(openId, new RqRedPacketListener.BindWxOpenIdCallBack() {
                                    @SuppressLint("LongLogTag")
                                    @Override
                                    public void success(String response) {
                                        Log.d( TAG, " success: "+response);
                                        // -1 means no withdrawal is waiting; any other value is
                                        // passed to MainActivity.Withdraw once binding succeeds.
                                        if(MainActivity.withDrawDegree != -1){
                                            MainActivity.Withdraw(MainActivity.withDrawDegree);
                                        }
                                    }
                                    @SuppressLint("LongLogTag")
                                    @Override
                                    public void fail(String msg) {
                                        Log.d( TAG, " fail: "+msg);
                                    }
                                    @SuppressLint("LongLogTag")
                                    @Override
                                    public void getOldPlayerId(String actorId) {
                                        Log.d( TAG, " getOldPlayerId: "+actorId);
                                        //更新MainActivity的playerId
                                        MainActivity.playerId = actorId;
                                        // Queued as an actorid event, but only if RqGame was
                                        // opened and initialized.
                                        RqGame.instance.sendEvent(RqGame.SendEventName.actorid, actorId);
                                        //更新unity的playerId名字
                                        UnityPlayer.UnitySendMessage("AndroidHandler", "OnUpdatePlayerId", actorId);
                                    }
                                });
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void fail() {
                                Log.d( TAG, " onFail");
                            }
                        });
                        break;

                }
                break;
        }
        // Called without waiting for the RqWx or RqRedPacket callbacks. Those callbacks use only
        // static fields and UnityPlayer, so they do not need this activity to stay open.
        finish();
    }
}
