/*
 * Holds the preference-file names, log message texts and API base URL that the rest of the SDK
 * shares. setApiBaseUrl has to run before any request reads getApiBaseUrl, which returns null
 * until then.
 */
package com.taldalor.rqgame;

public final class Constants {
    // Preference names
    public static String localPrefsName = "spLocalData";
    public static String eventPrefsName = "spEventApiData";

    // Messages
    public static String    registerMessage         = "进行注册";
    public static String    registerFeedbackPrefix  = "注册信息反馈：";

    public static String    notInitMessage          = "未进行RqGame.init()";

    public static String    loginMessage            = "进行登录";
    public static String    loginFailMessage        = "进行登录失败,当前用户PID异常";
    public static String    loginFeedbackPrefix     = "登录信息反馈：";

    public static String    cacheSendMessage        = "发送本地缓存事件数据";
    public static String    cacheSendFailMessage    = "发送本地缓存事件失败，当前用户PID异常";
    public static String    cacheFeedbackPrefix     = "发送本地缓存事件反馈信息：";

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public static void setApiBaseUrl(String url) {
        // Adds the version path to the URL, so a base of X gives X/api/v1. A trailing slash on X
        // would leave a double slash.
        apiBaseUrl = url + "/api/v1";
    }

    private static String apiBaseUrl;
}
