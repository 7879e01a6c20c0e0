// Stand-in for okhttputils (not served by any registry): runs a built request and answers its callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /**
     * Unlike okhttputils, this stub never calls the callback's onBefore or onAfter and always
     * passes id 0, where the library passes the request's id.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, call, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.request().url());
                    deliver(handler, call, callback, callback.parseNetworkResponse(r, 0), null);
                } catch (Exception e) {
                    deliver(handler, call, callback, null, e);
                }
            }
        });
    }

    // A cancelled call (cancelTag) gets no answer.
    private static <T> void deliver(Handler handler, Call call, Callback<T> callback, T result, Exception e) {
        handler.post(() -> {
            if (call.isCanceled()) return;
            if (e == null) callback.onResponse(result, 0);
            else callback.onError(call, e, 0);
        });
    }
}
