/*
 * Process-wide OkHttp clients, created on first use by RedPacketManager.sendRequest.
 */
package com.taldalor.rqredpacket;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public static OkHttpClient httpClient = null;
    public static OkHttpClient binaryHttpClient = null;
}
