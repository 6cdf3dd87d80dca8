/*
 * Rewrites each outgoing request so its Content-Type says application/octet-stream and its Accept
 * says application/json, with header() replacing any earlier value of the same name, then passes
 * it on.
 */
package com.taldalor.rqredpacket;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks encrypted API requests as an octet stream.
 */
class BinaryRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Content-Type", "application/octet-stream")
                .header("Accept", "application/json")
                .build());
    }
}
