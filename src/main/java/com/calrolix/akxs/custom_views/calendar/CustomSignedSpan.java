package com.calrolix.akxs.custom_views.calendar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.DpiUtils;

public class CustomSignedSpan implements LineBackgroundSpan {
    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {

        // The icon is decoded from resources on every draw call.
        Resources res = MainApplication.getContext().getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon_had_sign);

        // The icon is centered horizontally between left and right. It is centered vertically
        // between 0 and the line bottom, then moved 2dp down.
        int centerXOffset = (left+right-bmp.getWidth()) / 2;
        int centerYOffset = (bottom-bmp.getHeight()) / 2+DpiUtils.dipTopx(2);
        canvas.drawBitmap(bmp, centerXOffset,centerYOffset, paint);
    }

}
