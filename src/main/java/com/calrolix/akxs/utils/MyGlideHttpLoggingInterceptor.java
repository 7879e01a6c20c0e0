/*
 * Adds no behaviour of its own: it passes the logger straight to MyHttpLoggingInterceptor, giving
 * Glide's client its own interceptor type.
 */
package com.calrolix.akxs.utils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Glide 图片请求的日志拦截器
 */
public class MyGlideHttpLoggingInterceptor extends MyHttpLoggingInterceptor {

    public MyGlideHttpLoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        super(logger);
    }
}
