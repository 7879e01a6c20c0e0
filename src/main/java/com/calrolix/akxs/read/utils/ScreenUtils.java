package com.calrolix.akxs.read.utils;

import android.provider.Settings;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.utils.DpiUtils;

/**
 * 阅读器用的屏幕工具，尺寸换算交给 DpiUtils
 */
public class ScreenUtils {

    public static int dpToPxInt(int dp) {
        return DpiUtils.dipTopx(dp);
    }

    public static int getScreenWidth() {
        return DpiUtils.getWidth();
    }

    public static int getScreenHeight() {
        return DpiUtils.getHeight();
    }

    //系统屏幕亮度 0-255
    public static int getScreenBrightness() {
        return Settings.System.getInt(MainApplication.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}
