/*
 * Converts between dp and pixels and gives the screen size, reading the display metrics of the
 * application context afresh on each call.
 */
package com.calrolix.akxs.utils;

import android.util.DisplayMetrics;

import com.calrolix.akxs.MainApplication;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DpiUtils {

    private static DisplayMetrics metrics() {
        return MainApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dipTopx(float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int pxTodip(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    //屏幕宽度 px
    public static int getWidth() {
        return metrics().widthPixels;
    }

    //屏幕高度 px
    public static int getHeight() {
        return metrics().heightPixels;
    }
}
