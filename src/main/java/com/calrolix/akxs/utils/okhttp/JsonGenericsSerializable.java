package com.calrolix.akxs.utils.okhttp;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 用 Gson 把 JSON 转成 EntityCallback 要的类型
 */
public class JsonGenericsSerializable {
    private final Gson mGson = new Gson();

    public <T> T transform(String response, Type type) {
        return mGson.fromJson(response, type);
    }
}
