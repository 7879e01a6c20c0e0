/*
 * Writes debug, info and error messages to the Android log under one tag, and String.valueOf lets
 * null or any object be passed.
 */
package com.calrolix.akxs.utils;

import android.util.Log;

/**
 * 日志工具，任何对象都按 String.valueOf 打印
 */
public class LogUtil {
    private static final String TAG = "akxs";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
