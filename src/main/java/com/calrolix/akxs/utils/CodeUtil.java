package com.calrolix.akxs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形校验码：4 个字符，带干扰线
 */
public class CodeUtil {
    //去掉了易混的 0 O 1 I l
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static CodeUtil sInstance;
    private final Random mRandom = new Random();
    private int mWidth = 200;
    private int mHeight = 80;
    private String mCode = "";

    public static synchronized CodeUtil getInstance() {
        if (sInstance == null) sInstance = new CodeUtil();
        return sInstance;
    }

    public static CodeUtil getInstance(int width, int height) {
        CodeUtil util = getInstance();
        util.mWidth = width;
        util.mHeight = height;
        return util;
    }

    //每次生成新码
    public Bitmap createBitmap() {
        StringBuilder code = new StringBuilder();
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mHeight * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < 4; i++) {
            char c = CHARS.charAt(mRandom.nextInt(CHARS.length()));
            code.append(c);
            paint.setColor(randomColor());
            canvas.save();
            float x = mWidth * (i + 0.3f) / 4;
            float y = mHeight * 0.7f;
            canvas.rotate(mRandom.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(c), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(mWidth), mRandom.nextInt(mHeight), mRandom.nextInt(mWidth), mRandom.nextInt(mHeight), paint);
        }
        mCode = code.toString();
        return bitmap;
    }

    public String getCodeStr() {
        return mCode;
    }

    private int randomColor() {
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
