/*
 * Draws an accent-coloured x20 label centred 5dp below the decorated day's line, then a bitmap
 * icon resting on that line's baseline. Both use the paint the calendar supplies, whose colour and
 * text size are put back once drawing ends.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.DpiUtils;

public class CustomTwrSpan implements LineBackgroundSpan{
    int color = 0;
    public CustomTwrSpan(Context context) {
        // The accent colour is resolved once per span instance.
        color = ContextCompat.getColor(context,R.color.colorAccent);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {

        int oldColor = paint.getColor();
        float oldFontSize = paint.getTextSize();

        // These size and colour changes are undone at the end, since the same paint object goes
        // back to the caller.
        paint.setTextSize(DpiUtils.dipTopx(7.0F));
        paint.setColor(color);
        Rect targetRect = new Rect();
        String text = "x20";
        paint.getTextBounds(text, 0, text.length(), targetRect);

        // The label is centered horizontally, and its baseline is placed 5dp below the line
        // bottom.
        int centerXOffset = (left+right-targetRect.right) / 2;
        int centerYOffset = bottom+DpiUtils.dipTopx(5.0F);

        canvas.drawText(text,centerXOffset,centerYOffset,paint);

        //绘制图形
        Resources res = MainApplication.getContext().getResources();
        // The bitmap is decoded from resources through the application context on each draw.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.times_icon);

        centerXOffset = (left+right-bmp.getWidth()) / 2;
        // Subtracting the icon height from the baseline puts the icon's bottom edge on the
        // baseline: baseline 50 with a 30px icon gives 20.
        centerYOffset = baseline-bmp.getHeight() ;
        canvas.drawBitmap(bmp, centerXOffset,centerYOffset, paint);


        paint.setColor(oldColor);
        paint.setTextSize(oldFontSize);
    }
}
