/*
 * Singleton that drives WeChat login and keeps the resulting profile. initWx must run first: it
 * restores a saved binding from SharedPreferences or, when none exists, creates and registers the
 * IWXAPI. bind then starts the authorization request and remembers the activity. getWxInfo turns
 * the returned code into an access token and openid, then into nickname, avatar and sex, through
 * two chained RqWxApi GET calls. A successful second call marks the user bound and saves the
 * profile, so the next initWx skips the network.
 */
package com.taldalor.rqwx.Datas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.taldalor.rqwx.RqWx;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RqWxMgr {

    public enum logType{
        info,
        error
    }

    public static RqWxMgr instance = new RqWxMgr();

    private RqWxMgr(){ }

    private Activity mActivity;

    public Context mContext = null; //上下文
    public String mAppId = null; //微信AppId
    public String mAppSecret = null; //微信AppSecret
    public IWXAPI mWXApi = null; //微信API实例
    private String mAccessToken = null; //微信access_token
    private String mRefreshToken = null; //微信refresh_token

    //微信用户信息
    private String wxOpenId = null;
    private String wxNickname = null;
    private String wxIconAddress = null;
    private int wxSex = 0;

    private SharedPreferences sharedPreferences;
    private boolean isLog = true; //是否打印log，true打印，false不打印
    private boolean isBind = false; //是否已绑定微信
    private boolean isInit = false; //是否已初始化

    //初始化
    public void initWx(Context context, String appId, String appSecret, boolean isLog) {
        // isLog is set before the null check so that the check's error follows the caller's log
        // setting.
        this.isLog = isLog;
        // On null ids the method returns before isInit is set, so bind, getWxInfo and getWxApi all
        // refuse with an initialization error afterwards.
        if(appId == null || appSecret == null){
            log(logType.error, "初始RqWx，appId或appSecret为null");
            return ;
        }
        isInit = true;

        mContext = context;
        mAppId = appId;
        mAppSecret = appSecret;

        sharedPreferences = mContext.getSharedPreferences("androidLocalData", Context.MODE_PRIVATE);
        isBind = sharedPreferences.getBoolean("isWxBind", false);
        // A saved binding skips creating the API, so mWXApi stays null and getWxApi returns null
        // in that case; bind returns early anyway because isBind is true.
        if(isBind){
            wxOpenId = sharedPreferences.getString("wxOpenId", "");
            wxNickname = sharedPreferences.getString("wxNickname", "");
            wxIconAddress = sharedPreferences.getString("wxIconAddress", "");
            // -1 is the default for a missing sex entry, the same value getSex returns when
            // unbound.
            wxSex = sharedPreferences.getInt("wxSex", -1);
        }else{
            // 实例化（通过 WXAPIFactory 工厂来创建 IWXAPI 类型的对象）
            mWXApi = WXAPIFactory.createWXAPI(mContext, mAppId, true);
            // 将应用注册到微信
            mWXApi.registerApp(mAppId);
        }

    }

    //发送授权登录请求以获取openId等信息
    public void bind(Activity activity) {
        // Checked before isInit, so a restored binding returns quietly.
        if(isBind) return ;

        if(!isInit){
            log(logType.error, "未进行初始rqwx");
            return ;
        }

        // Stored for the toasts in the network callbacks. getWxInfo refuses to run until this is
        // set, so bind must be called first in the same process.
        this.mActivity = activity;

        if (!mWXApi.isWXAppInstalled()) {
            // The toast is posted to the UI thread so that bind can be called from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "未安装微信客户端", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // 发起请求获取openId等信息
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回
        req.state = "wechat_sdk_bind";
        //向微信终端发送一个SendAuth.Req消息,唤起微信终端登录界面进行登录
        mWXApi.sendReq(req);

        log(logType.info, "进行绑定wx");
    }
    //通过code获取openId及用户信息
    public void getWxInfo(String code, RqWxListener.getWxInfo getWxInfoCallBack) {
        if(!isInit){
            log(logType.error, "未进行初始rqwx");
            return ;
        }

        if(mActivity == null){
            log(logType.error, "未进行初始微信绑定");
            return ;
        }

        getOpenId(code, getWxInfoCallBack);
    }

    private void getOpenId(String code, RqWxListener.getWxInfo getWxInfoCallBack){
        // 获取openId的URL
        String openIdUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + mAppId + "&secret=" + mAppSecret + "&code=" + code + "&grant_type=authorization_code";

        // The code is exchanged for openid and access_token, and the profile request is made only
        // from this success path, so it never starts without an openid.
        RqWxApi.instance.get(openIdUrl, new RqWxListener.rqWxApiCallBack() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                     wxOpenId = jsonObject.getString("openid");
                    mAccessToken = jsonObject.getString("access_token");
                    log(logType.info, "获取到 openid:" + wxOpenId);
                    getUserInfo(mAccessToken, getWxInfoCallBack);
                } catch (JSONException e) {
                    e.printStackTrace(); // 捕获可能的JSON解析异常
                    // A response missing either field lands here and is reported through this
                    // callback's own fail, which shows a toast and notifies the caller.
                    fail();
                }
            }
            @Override
            public void fail() {
                // The toast is posted through runOnUiThread, so it does not depend on which thread
                // RqWxApi delivers on. mActivity is the one saved by bind.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, "网络连接失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                });
                if(getWxInfoCallBack != null){
                    getWxInfoCallBack.fail();
                }
            }
        });
    }

    private void getUserInfo(String accessToken, RqWxListener.getWxInfo getWxInfoCallBack){
        // 获取用户信息的URL
        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + wxOpenId;

        // Uses the access token passed in and the wxOpenId field that getOpenId sets just before
        // this call.
        RqWxApi.instance.get(userInfoUrl, new RqWxListener.rqWxApiCallBack() {
            @Override
            public void success(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    wxNickname = jsonObject.getString("nickname");
                    wxIconAddress = jsonObject.getString("headimgurl");
                    wxSex = jsonObject.getInt("sex");

                    log(logType.info, "获取到 nickname:" + wxNickname + ", iconAddress:" + wxIconAddress + ", sex:" + wxSex);
                    // Binding is recorded only after nickname, headimgurl and sex all parse; a
                    // JSONException before this point leaves isBind false and nothing saved.
                    isBind = true;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isWxBind", isBind);
                    editor.putString("wxNickname", wxNickname);
                    editor.putString("wxIconAddress", wxIconAddress);
                    editor.putString("wxOpenId", wxOpenId);
                    editor.putInt("wxSex", wxSex);
                    // apply writes in the background, so the caller's success callback can run
                    // before the data reaches storage, though the in-memory fields are already
                    // updated.
                    editor.apply();//异步提交
                    if(getWxInfoCallBack != null){
                        getWxInfoCallBack.success(wxOpenId, wxNickname, wxIconAddress, wxSex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace(); // 捕获可能的JSON解析异常
                    fail();
                }
            }

            @Override
            public void fail() {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, "网络连接失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                });
                if(getWxInfoCallBack != null){
                    getWxInfoCallBack.fail();
                }
            }
        });
    }

    public IWXAPI getWxApi() {
        // Returns null before init, and also after an init that restored a saved binding, since
        // the API is not created then.
        if(isInit){
            return mWXApi;
        }else{
            log(logType.error, "未初始wx");
            return null;
        }
    }

    //是否已绑定微信
    public boolean isBind() {
        return isBind;
    }
    //获取openId
    public String getOpenId() {
        // Each profile getter returns data only while the user is bound; otherwise it logs and
        // returns null, or -1 for sex.
        if(isBind){
            return wxOpenId;
        }else{
            log(logType.error, "未绑定wx");
            return null;
        }
    }

    //获取微信用户昵称
    public String getNickname() {
        if(isBind){
            return wxNickname;
        }else{
            log(logType.error, "未绑定wx");
            return null;
        }
    }

    //获取微信用户头像地址
    public String getIconAddress() {
        if(isBind){
            return wxIconAddress;
        }else{
            log(logType.error, "未绑定wx");
            return null;
        }
    }

    //获取微信用户性别
    public int getSex() {
        if(isBind){
            return wxSex;
        }else{
            log(logType.error, "未绑定wx");
            return -1;
        }
    }

    public void log(logType logLevel, String msg) {
        // With isLog false every message, including errors, is dropped.
        if (isLog) {
            switch (logLevel) {
                case error:
                    Log.e(RqWx.TAG, msg);
                    break;
                case info:
                    Log.i(RqWx.TAG, msg);
                    break;
            }
        }
    }
}
