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
    public void drawBackground(Canvas canvas, Paint paint, int i, int i1, int i2, int baseline, int i4, CharSequence charSequence, int i6, int i7, int j) {

        Resources res = MainApplication.getContext().getResources();
        // Decoded from resources on every draw call.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.supplement_sign);

        // Centered between left i and right i1, and vertically between 0 and bottom i4. For
        // example, bottom 60 with a 40px icon gives y = 10.
        int centerXOffset = (i+i1-bmp.getWidth()) / 2;
        int centerYOffset = (i4-bmp.getHeight()) / 2;
        canvas.drawBitmap(bmp, centerXOffset,centerYOffset, paint);
    }

}
