package com.taldalor.rqgame;

/**
 * Marks the start of the reporting SDK in the log.
 */
final class SdkStarter {
    private SdkStarter() { }

    static void start() {
        RqGameInside.log(RqGameInside.LogType.info, null, "RqGame启动，服务器地址:" + Constants.getApiBaseUrl());
    }
}
