/*
 * Looks up the platform dimen "status_bar_height" by name and returns its size in pixels, or 0
 * when no such resource exists (getIdentifier gives 0).
 */
package com.calrolix.akxs.utils;

import android.content.Context;

/**
 * 状态栏高度
 */
public class StatusBarCompat {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
