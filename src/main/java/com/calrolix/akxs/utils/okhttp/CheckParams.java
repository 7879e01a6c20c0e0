/*
 * Prepares String parameter maps for form requests. checkNull replaces null values with empty
 * strings in the map itself, haveNull reports whether any null value is left, and changeMap2String
 * cleans the map the same way and builds an OkHttp FormBody from it.
 */
package com.calrolix.akxs.utils.okhttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 请求参数检查
 */
public class CheckParams {

    //把 null 值就地换成 ""（表单不能带 null），返回同一个 map
    public static Map<String, String> checkNull(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // setValue writes through to the map, so the caller's own map is changed; an
            // unmodifiable map throws here.
            if (entry.getValue() == null) entry.setValue("");
        }
        return map;
    }

    public static boolean haveNull(Map<String, String> map) {
        return map.containsValue(null);
    }

    //Retrofit 接口（interfaces.NetApi）用：参数转成表单请求体
    public static RequestBody changeMap2String(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : checkNull(map).entrySet()) {
            // Fields follow the map's iteration order, which for a HashMap is not insertion order.
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
