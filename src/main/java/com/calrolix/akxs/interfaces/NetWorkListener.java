/*
 * Reports network outcomes: typed success, failure with message, or bare error.
 */
package com.calrolix.akxs.interfaces;

public interface NetWorkListener<T> {
    void netWorkSuccess(T t);

    void netWorkFail(String msg);

    void netWorkError();
}
