/*
 * Draws a small grey text label centred below each decorated day. It borrows the paint the
 * calendar passes in and restores that paint's colour and text size afterwards.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.DpiUtils;

public class CustomNotSignSpan implements LineBackgroundSpan {
    int color = 0;
    public CustomNotSignSpan(Context context) {
        color = ContextCompat.getColor(context,R.color.md_grey_400);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
        int oldColor = paint.getColor();
        float oldFontSize = paint.getTextSize();
        paint.setTextSize(DpiUtils.dipTopx(7.0F));
        paint.setColor(color);
        Rect targetRect = new Rect();
        String text = "未签";
        paint.getTextBounds(text, 0, text.length(), targetRect);

        // The text bounds' right edge serves as the label width: with left 0, right 100 and a
        // 20px-wide label, x is 40.
        int centerXOffset = (left+right-targetRect.right) / 2;
        // The baseline sits 5dp below the line bottom, so the label falls under the line that
        // holds the day number.
        int centerYOffset = bottom+DpiUtils.dipTopx(5.0F);

        canvas.drawText(text,centerXOffset,centerYOffset,paint);
        paint.setColor(oldColor);
        paint.setTextSize(oldFontSize);
    }
}
