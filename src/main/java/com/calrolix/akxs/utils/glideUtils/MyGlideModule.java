/*
 * Configures Glide once for the whole app through an annotation-processed AppGlideModule. It sets
 * a bounded disk cache in internal storage and ARGB_8888 decoding as the default for requests. It
 * also routes network image loads through an OkHttp client that logs traffic and enforces
 * timeouts.
 */
package com.calrolix.akxs.utils.glideUtils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.MyGlideHttpLoggingInterceptor;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    /**
     * Returning false stops Glide from scanning the manifest for older GlideModule declarations.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }


    /**
     * The cache sits in the app's internal cache directory under GlideImgCache, capped at 100 *
     * 1024 * 1024 = 104,857,600 bytes; PREFER_ARGB_8888 asks for 4-byte-per-pixel bitmaps by
     * default.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置 缓存硬盘可用大小 100M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "GlideImgCache", 100 * 1024 * 1024));
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Each OkHttp log line is forwarded to LogUtil.i with a fixed prefix; at BODY level this
        // includes headers and response bodies.
        MyGlideHttpLoggingInterceptor loggingInterceptor = new MyGlideHttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.i( "Glide message：" + message);
            }
        });

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The 20-second connect, write and read timeouts apply to every image fetch made through
        // this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // Replacing the GlideUrl-to-InputStream loader sends Glide's URL loads through this
        // OkHttpClient instead of its built-in HTTP stack.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
