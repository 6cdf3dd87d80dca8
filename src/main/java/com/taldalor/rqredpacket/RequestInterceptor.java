/*
 * Rewrites each outgoing request so its Content-Type says JSON in UTF-8 and its Accept says
 * application/json, with header() replacing any earlier value of those names.
 */
package com.taldalor.rqredpacket;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks plain API requests as JSON.
 */
class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Content-Type", "application/json; charset=utf-8")
                .header("Accept", "application/json")
                .build());
    }
}
