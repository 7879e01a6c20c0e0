/*
 * Wraps OkHttp's HttpLoggingInterceptor behind the app's own Interceptor type. The constructor
 * builds the wrapped instance around the given logger, setLevel passes the level through to it,
 * and intercept hands it the whole chain.
 */
package com.calrolix.akxs.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 请求日志拦截器，按 level 把请求和响应交给 logger
 */
public class MyHttpLoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor mInterceptor;

    public MyHttpLoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        mInterceptor = new HttpLoggingInterceptor(logger);
    }

    public void setLevel(HttpLoggingInterceptor.Level level) {
        mInterceptor.setLevel(level);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The wrapped interceptor proceeds the chain itself, so the response returned is the real
        // network response, logged on the way.
        return mInterceptor.intercept(chain);
    }
}
