/*
 * A Glide transformation that centre-crops to the target size, then draws the image through a
 * rounded-rectangle path in which each corner has either the configured radius or none. The radius
 * is turned from dp into pixels once in the constructor. id() folds the pixel radius and the four
 * corner flags into one string, which drives equals, hashCode and the disk cache key, so instances
 * with the same settings share cache entries.
 */
package com.calrolix.akxs.utils.glideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 居中裁剪后只把选中的角做成 radius dp 的圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float mRadius;
    private final boolean mTopLeft, mTopRight, mBottomRight, mBottomLeft;

    public GlideRoundTransform(Context context, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // Example: radius 8 at density 2.75 gives 22.0 pixels.
        mRadius = radius * context.getResources().getDisplayMetrics().density;
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomRight = bottomRight;
        mBottomLeft = bottomLeft;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // BitmapPool.get hands back a cleared bitmap, so the corners cut away by the path stay
        // transparent; setHasAlpha marks it as having transparency.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints source pixels one-to-one inside the path, because source and result
        // have the same size and origin.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float tl = mTopLeft ? mRadius : 0, tr = mTopRight ? mRadius : 0, br = mBottomRight ? mRadius : 0, bl = mBottomLeft ? mRadius : 0;
        Path path = new Path();
        // The array holds an x and a y radius for each corner, clockwise from top-left: with only
        // the top corners set and a radius of 22 it is {22, 22, 22, 22, 0, 0, 0, 0}.
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String id() {
        // The float prints with a decimal point, so radius 22 with only the top corners set gives
        // a string ending in "22.0truetruefalsefalse".
        return "com.calrolix.akxs.GlideRoundTransform" + mRadius + mTopLeft + mTopRight + mBottomRight + mBottomLeft;
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by id, so instances built from different Contexts compare equal when the
        // density and flags match.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }
}
