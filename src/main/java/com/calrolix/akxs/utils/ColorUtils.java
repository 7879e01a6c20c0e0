package com.calrolix.akxs.utils;

public class ColorUtils {

    //反色，透明度不变
    public static int getFanColor(int color) {
        return (color & 0xFF000000) | (~color & 0x00FFFFFF);
    }
}
