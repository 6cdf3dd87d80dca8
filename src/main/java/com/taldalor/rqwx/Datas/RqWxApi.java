package com.taldalor.rqwx.Datas;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GET for WeChat's web API: the body goes to success, a network failure to fail. The client
 * can be replaced.
 */
public class RqWxApi {
    public static RqWxApi instance = new RqWxApi();

    public OkHttpClient client = new OkHttpClient();

    private RqWxApi() { }

    public void get(String url, RqWxListener.rqWxApiCallBack callBack) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RqWxMgr.instance.log(RqWxMgr.logType.error, "请求失败:" + e);
                callBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBack.success(response.body().string());
            }
        });
    }
}
