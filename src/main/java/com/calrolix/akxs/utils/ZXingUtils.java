/*
 * Encodes text into a QR code with ZXing's QRCodeWriter and paints the resulting bit matrix into a
 * square ARGB bitmap, black modules on white, with an optional logo scaled into the centre.
 * createQRCode is the call without a logo, at 200 dp.
 */
package com.calrolix.akxs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片
 */
public class ZXingUtils {

    public static Bitmap createQRCode(String content) {
        return createQRCodeWithLogo5(content, DpiUtils.dipTopx(200), null);
    }

    //size x size 的二维码，logo 不为空时画在中间，占五分之一边长
    public static Bitmap createQRCodeWithLogo5(String content, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H lets about 30 percent of the modules be lost and still decode, which leaves room
        // for the logo over the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of one module keeps a thin quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            LogUtil.e("createQRCode: " + e);
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major order: pixel (x, y) lives at y * size + x, which matches setPixels
                // with stride size.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // half is a tenth of the side, so the logo square is a fifth of it: for size 500 it
            // spans 200 to 300 on both axes.
            int half = size / 10;
            // A null source rectangle draws the whole logo, scaled into that square whatever its
            // own size or aspect.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(size / 2 - half, size / 2 - half, size / 2 + half, size / 2 + half), null);
        }
        return bitmap;
    }
}
