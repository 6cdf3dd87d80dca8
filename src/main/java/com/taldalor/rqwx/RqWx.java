/*
 * Static entry points for the WeChat login module, each delegating to RqWxMgr.instance. Every call
 * is wrapped so that any exception is logged instead of thrown. Calls that return a value then
 * give a fallback: null for objects, false for isBind, -1 for sex. Because the log goes through
 * RqWxMgr.log, exceptions pass silently when logging is off.
 */
package com.taldalor.rqwx;

import android.app.Activity;
import android.content.Context;

import com.taldalor.rqwx.Datas.RqWxListener;
import com.taldalor.rqwx.Datas.RqWxMgr;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class RqWx {

    public final static String TAG = "RqWx";

    //初始化，传入appid等参数
    public static void initWx(Context mContext, String appId, String appSecret, boolean isLog) {
        try {
            // A failure is only logged, and this void method gives callers no signal of it.
            RqWxMgr.instance.initWx(mContext, appId, appSecret, isLog);
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
        }
    }

    //发送授权登录请求以获取openId等信息
    public static void bind(Activity activity) {
        try {
            // The authorization result is not returned here, and the code must be passed back
            // later through getWxInfo.
            RqWxMgr.instance.bind(activity);
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
        }
    }

    //通过code获取用户微信信息
    public static void getWxInfo(String code, RqWxListener.getWxInfo getWxInfoCallBack) {
        try {
            // The outcome comes through getWxInfoCallBack. An exception caught here is only
            // logged, so the callback may never hear of it.
            RqWxMgr.instance.getWxInfo(code, getWxInfoCallBack);
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
        }
    }

    public static IWXAPI getWxApi() {
        try {
            return RqWxMgr.instance.getWxApi();
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
            return null;
        }
    }

    public static boolean isBind() {
        try {
            return RqWxMgr.instance.isBind();
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
            return false;
        }
    }

    public static String getOpenId() {
        try {
            return RqWxMgr.instance.getOpenId();
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
            return null;
        }
    }

    public static String getNickname() {
        try {
            return RqWxMgr.instance.getNickname();
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
            return null;
        }
    }

    public static String getIconAddress() {
        try {
            return RqWxMgr.instance.getIconAddress();
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
            return null;
        }
    }

    public static int getSex() {
        try {
            return RqWxMgr.instance.getSex();
        } catch (Exception e) {
            RqWxMgr.instance.log(RqWxMgr.logType.error, e.toString());
            // -1 matches what RqWxMgr.getSex returns when no user is bound.
            return -1;
        }
    }
}
