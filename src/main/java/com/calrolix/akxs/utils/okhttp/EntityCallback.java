/*
 * Turns an OkHttp response body into the type argument that a concrete subclass fixes.
 * parseNetworkResponse reads that argument by reflection and hands the body text to the
 * JsonGenericsSerializable given at construction; onError only logs, and subclasses may override
 * it.
 */
package com.calrolix.akxs.utils.okhttp;

import com.calrolix.akxs.utils.LogUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 把响应体按子类写明的 T（new EntityCallback<X>(..){}）转成实体
 */
public abstract class EntityCallback<T> extends Callback<T> {
    private final JsonGenericsSerializable mSerializable;

    public EntityCallback(JsonGenericsSerializable serializable) {
        mSerializable = serializable;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // A subclass that extends EntityCallback without a type argument makes this cast throw
        // ClassCastException; with a subclass of a subclass, getGenericSuperclass describes the
        // intermediate class instead.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        return mSerializable.transform(response.body().string(), type);
    }

    //不关心失败的调用方可以不写
    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.e("request failed: " + e);
    }
}
