/*
 * Process-wide singleton holding the SDK's runtime state: the context, the initialized flag, the
 * pid callback, the OAID callback and the last values that RqGame.sendEvent uses for
 * deduplication. The OAID callback, the MSA result check and the timeout thread all reach
 * EventReporter.register through startRegistration, which lets only the first call through. It
 * also formats debug logs and forwards timer and JsonStore calls.
 */
package com.taldalor.rqgame;

import android.content.Context;
import android.util.Log;

import com.taldalor.rqgame.Datas.JsonStrObject;

import java.util.HashMap;
import java.util.Map;

public final class SdkCore {
    public static SdkCore instance = new SdkCore();
    private SdkCore(){}
    public  Context context;
    public  boolean initialized = false;
    /**
     * Set by the first startRegistration call and never cleared, so later triggers are ignored
     * even if that first request failed.
     */
    private boolean started = false;
    public  RqGame.Event eventCallback = null;
    /**
     * Stores the OAID in memory and in preferences, then starts registration. If registration has
     * already started, the OAID is still saved but no new request is sent.
     */
    public OaidListener.Callback oaidCallback = new OaidListener.Callback() {
        @Override
        public void onOaidReady(String oaid) {

            // 设置OAID
            DeviceInfo.setOaid(oaid);
            RqGameInside.log(RqGameInside.LogType.info,null, "OAID:" + DeviceInfo.getOaid());

            // 缓存OAID
            EventCache.saveValue("oaid", oaid);

            // 启动注册流程
            startRegistration();


        }
    };

    /**
     * 启动注册过程
     */
    public void startRegistration() {
        if (started) {
            return;
        }
        started = true;

        // 注册请求
        EventReporter.register();
    }


    /**
     * In-process memory of the last value for wxname, maxlevel and target, checked before the copy
     * in preferences.
     */
    public Map<String, String> lastEventValues = new HashMap<String, String>();


    /**
     * 日志 type:info/error  tag:前缀(可选) 为null则默认为RqGame content:日志内容 为null则输出“输出日志内容为null”
     */
    public static void log(RqGameInside.LogType type,String tag,String content) {
        //未打开Debug
        if(!RqGame.DEBUG){
            return ;
        }
        //检查如果tag为null则 前缀为“RqGame:  ”
        if(tag == null){
            tag = "RqGame";
        }
        // Example: a null tag with content x logs "RqGame:  x" under the Android log tag TaldaLor.
        tag += ":  ";

        //检查如果content为null则日志输出为“输出日志内容为null”
        if(content == null){
            content = tag + "输出日志内容为null";
        }else{
            content = tag + content;
        }

        if(type == RqGameInside.LogType.info){
            Log.i("TaldaLor", content);
        }else if(type == RqGameInside.LogType.error){
            Log.e("TaldaLor", content);
        }
    }

    public static String getRqChannel(){
        return DeviceInfo.getChannel();
    }

    public static void pauseOnlineTimer(){
        EventCache.pauseOnlineTimer();
    }
    public static void resumeOnlineTimer(){
        EventCache.resumeOnlineTimer();
    }

    public static JsonStrObject getJsonStrObject(){
        return JsonStore.load();
    }
    public static void revertJsonStrObject(JsonStrObject jsonStrObject){
        JsonStore.store(jsonStrObject);
    }
}
