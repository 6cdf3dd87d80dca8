/*
 * Static facade through which other SDK packages reach logging, the channel value and the
 * JsonStore-backed JsonStrObject. Every method only delegates to SdkCore.
 */
package com.taldalor.rqgame;

import com.taldalor.rqgame.Datas.JsonStrObject;

/**
 * 提供给其他包内类调用的静态类
 */
public class RqGameInside {
    public static RqGameInside instance = new RqGameInside();
    private RqGameInside(){ }
    public enum LogType{
        info,error
    }

    public static void log(LogType type, String prefix, String content) {
        SdkCore.log(type,prefix,content);
    }

    public JsonStrObject getJsonStrObject(){
        return SdkCore.getJsonStrObject();
    }
    public String getRqChannel(){
        return SdkCore.getRqChannel();
    }
    public void revertJsonStrObject(JsonStrObject jsonStrObject){
        SdkCore.revertJsonStrObject(jsonStrObject);
    }

}
