// Stand-in for okhttputils (not served by any registry): builds a POST request with form parameters.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private Map<String, String> mParams;

    public PostFormBuilder params(Map<String, String> params) {
        mParams = params;
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        // A null params map throws here. The library then sends an empty form.
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return new RequestCall(new Request.Builder().url(mUrl).tag(mTag).post(form.build()).build());
    }
}
