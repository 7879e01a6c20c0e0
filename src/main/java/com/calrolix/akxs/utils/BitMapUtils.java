package com.calrolix.akxs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.publics.Constants;

import java.io.ByteArrayOutputStream;

public class BitMapUtils {

    //按 JPEG 质量 quality（0-100）压缩
    public static Bitmap compressQuality(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //本地导入的书没有封面：书架封面大小的色块上写书名
    public static Bitmap getLocalBookCover(Context context, String title) {
        int width = Constants.BookCase_CoverWidth;
        Bitmap bitmap = Bitmap.createBitmap(width, Constants.BookCase_CoverHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(context, R.color.colorAccent));
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(width / 7f);
        int padding = width / 10;
        StaticLayout layout = new StaticLayout(title, paint, width - 2 * padding, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.translate(padding, padding * 2);
        layout.draw(canvas);
        return bitmap;
    }
}
