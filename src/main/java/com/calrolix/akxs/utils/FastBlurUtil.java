/*
 * Imitates a Gaussian blur by running a moving-average blur three times on an int ARGB array of
 * the pixels, each time along the rows and then along the columns, and writes the result back to
 * the bitmap at the end.
 */
package com.calrolix.akxs.utils;

import android.graphics.Bitmap;

/**
 * 模糊：横竖各做三遍半径为 radius 的均值模糊
 */
public class FastBlurUtil {

    //canReuseInBitmap 为 true 时直接改原图（原图须可改），否则改副本
    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // A copy is made when reuse is off or the source is immutable, so an immutable source is
        // left unchanged even when canReuseInBitmap is true.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius of 0 or less returns the bitmap unblurred, which may be the copy.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, tmp, w, h, radius, 1, w);
            // The column pass swaps len and lines and steps by w. It writes back into pixels, so
            // pixels holds the result after each round.
            blur(tmp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    //沿一个方向做均值：lines 条线，每条 len 个点，点距 step，线距 lineStep
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Out-of-range indices are clamped to the border pixel. With r = 2, the first
                // window counts in[0] three times, plus in[1] and in[2].
                int p = in[base + Math.min(len - 1, Math.max(0, i)) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                // Integer division truncates the average. The window then slides by adding the
                // clamped pixel at i+r+1 and dropping the one at i-r, so each output costs the
                // same whatever r is.
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int sub = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
