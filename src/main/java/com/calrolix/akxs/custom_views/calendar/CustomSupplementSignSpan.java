/*
 * Draws a bitmap icon centred within the day's line area as that line's background.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;

public class CustomSupplementSignSpan implements LineBackgroundSpan {
    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {

        Resources res = MainApplication.getContext().getResources();
        // The bitmap is decoded from resources through the application context on every draw call,
        // not cached.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.supplement_sign);

        // Centered between left and right, and vertically between 0 and bottom. For
        // example, bottom 60 with a 40px icon gives y = 10.
        int centerXOffset = (left+right-bmp.getWidth()) / 2;
        int centerYOffset = (bottom-bmp.getHeight()) / 2;
        // The icon is drawn with the calendar's own paint, which this span leaves unchanged.
        canvas.drawBitmap(bmp, centerXOffset,centerYOffset, paint);
    }

}
