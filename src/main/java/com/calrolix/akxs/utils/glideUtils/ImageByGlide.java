/*
 * Loads book covers, avatars and other images into an ImageView through Glide. Each method picks a
 * crop shape (fit, rounded, circle or per-corner rounding) and decides whether to add placeholder
 * and error drawables or to bypass caches. Each method that builds a request itself, except
 * setEmptyCover, first casts the Context to Activity and returns early if that Activity is
 * destroyed, so callers must pass an Activity. The shorter overloads fill in default resource ids
 * and delegate to the longer ones. Where a resource-id parameter is tested, a value of zero or
 * less means that drawable is left out.
 */
package com.calrolix.akxs.utils.glideUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.FirebaseEventUtils;

public class ImageByGlide {
    /**
     * Mipmap drawable id, not a color value, used as the default placeholder and passed on by the
     * short overloads as their errorDrawable argument.
     */
    private static int DEFAULT_COVER_COLOR = R.mipmap.default_book_cover;

    /**
     * Drawable id given to error(...) whenever a method attaches an error image without a
     * caller-supplied one; it names the same mipmap as DEFAULT_COVER_COLOR, so a failed load looks
     * like the loading state.
     */
    private static int FAIL_COVER_COLOR = R.mipmap.default_book_cover;


    public static void setImageNotCache(Context context, String uri, ImageView imageView) {
        // The unchecked cast throws ClassCastException for a non-Activity Context, and Glide
        // refuses to start a load for a destroyed Activity, so the request is dropped here
        // instead.
        if(((Activity) context).isDestroyed()){
            return;
        }
        // skipMemoryCache only bypasses the in-memory cache; the disk cache is still read and
        // written, unlike the isClear branch of setCircleImage.
        Glide.with(context).load(uri).fitCenter().placeholder(ContextCompat.getDrawable(context, DEFAULT_COVER_COLOR)).skipMemoryCache(true).into(imageView);
    }

    /**
     * Loads the default cover drawable itself rather than a URL and has no destroyed-Activity
     * check, so no cast is made and any Context that Glide.with accepts works.
     */
    public static void setEmptyCover(Context context, ImageView imageView) {
        Glide.with(context).load(ContextCompat.getDrawable(context, DEFAULT_COVER_COLOR)).fitCenter().into(imageView);
    }

    public static void setImage(Context context, String uri, ImageView imageView) {
        // Passing DEFAULT_COVER_COLOR as errorDrawable means the cover shows while loading and,
        // through FAIL_COVER_COLOR, again on failure.
        setImage(context, uri, imageView, DEFAULT_COVER_COLOR);
    }

    public static void setImage(Context context, String uri, ImageView imageView, int errorDrawable) {
        if(((Activity) context).isDestroyed()){
            return;
        }
        // errorDrawable is used as the placeholder, while the error image is always
        // FAIL_COVER_COLOR; zero or less drops both, leaving only fitCenter and the failure event.
        if (errorDrawable <= 0) {
            Glide.with(context).load(uri).fitCenter().addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide continue its normal failure handling, such as
                    // showing the error drawable; the listener only adds the analytics event.
                    FirebaseEventUtils.sendImageLoadEvent("glide_load_fail",uri);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        } else {
            Glide.with(context).load(uri).fitCenter().placeholder(ContextCompat.getDrawable(context, errorDrawable)).error(ContextCompat.getDrawable(context, FAIL_COVER_COLOR)).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    FirebaseEventUtils.sendImageLoadEvent("glide_load_fail",uri);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        }
    }

    public static void setRoundImage(Context context, String uri, ImageView imageView, int dimen) {
        setRoundImage(context, uri, imageView, dimen, DEFAULT_COVER_COLOR);
    }

    /**
     * Loads a local resource id rather than a URL; dimen is a corner radius in dp that
     * DpiUtils.dipTopx converts to pixels.
     */
    public static void setRoundImage(Context context, int res, ImageView imageView, int dimen) {
        setRoundImage(context, res, imageView, dimen, DEFAULT_COVER_COLOR);
    }

    public static void setRoundImage(Context context, int res, ImageView imageView, int dimen,int errorDrawable) {
        if(((Activity) context).isDestroyed()){
            return;
        }
        if (errorDrawable <= 0) {
            // CenterCrop runs before RoundedCorners, so the corners are cut from the already
            // cropped bitmap that fills the view.
            Glide.with(context).load(res)
                    .transform(new CenterCrop(), new RoundedCorners(DpiUtils.dipTopx(dimen))).into(imageView);
        } else {
            Glide.with(context).load(res)
                    .transform(new CenterCrop(), new RoundedCorners(DpiUtils.dipTopx(dimen))).placeholder(ContextCompat.getDrawable(context, errorDrawable)).error(ContextCompat.getDrawable(context, FAIL_COVER_COLOR)).into(imageView);
        }
    }

    public static void setRoundImage(Context context, String uri, ImageView imageView, int dimen, int errorDrawable) {
        setRoundImage(context, uri, imageView, dimen, errorDrawable, FAIL_COVER_COLOR);
    }

    public static void setRoundImage(Context context, String uri, ImageView imageView, int dimen, int errorDrawable, int failDrawable) {
        if(((Activity) context).isDestroyed()){
            return;
        }
        // Ids of zero or less become null, so placeholder and error can each be switched off on
        // its own; for example, errorDrawable 0 with the default failDrawable shows nothing while
        // loading but the cover on failure.
        Drawable mDrawable = errorDrawable > 0 ? ContextCompat.getDrawable(context, errorDrawable) : null;
        Drawable fDrawable = failDrawable > 0 ? ContextCompat.getDrawable(context, failDrawable) : null;
        Glide.with(context).load(uri)
                .placeholder(mDrawable)
                .error(fDrawable)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpiUtils.dipTopx(dimen))))
                .into(imageView);
    }

    /**
     * Delegates with isClear false, so cached copies of the uri may be reused.
     */
    public static void setCircleImage(Context context, String uri, ImageView imageView, int errorDrawable) {
        setCircleImage(context, uri, imageView, errorDrawable, false);
    }

    public static void setCircleImage(Context context, int res, ImageView imageView) {
        if(((Activity) context).isDestroyed()){
            return;
        }
        // No placeholder or error image is set; the resource is only circle-cropped.
        Glide.with(context).load(res).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public static void setCircleImage(Context context, String uri, ImageView imageView, int errorDrawable, boolean isClear) {
        if(((Activity) context).isDestroyed()){
            return;
        }
        // isClear bypasses both memory and disk caches so a changed image at the same uri is
        // fetched again; errorDrawable again acts as the placeholder, with FAIL_COVER_COLOR as the
        // error image.
        if (errorDrawable <= 0) {
            if (isClear) {
                Glide.with(context).load(uri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
            } else {
                Glide.with(context).load(uri).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
            }
        } else {
            if (isClear) {
                Glide.with(context).load(uri).placeholder(ContextCompat.getDrawable(context, errorDrawable)).error(ContextCompat.getDrawable(context, FAIL_COVER_COLOR)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
            } else {
                Glide.with(context).load(uri).placeholder(ContextCompat.getDrawable(context, errorDrawable)).error(ContextCompat.getDrawable(context, FAIL_COVER_COLOR)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
            }
        }
    }

    public static void setAvatarImage(Context context, String imgUrl, ImageView avatarImageView){
        if(((Activity) context).isDestroyed()){
            return;
        }
        // Both caches are skipped and the signature is the current time in milliseconds, so every
        // call gets a new cache key and the avatar is downloaded again; bookshelf_head covers both
        // loading and failure.
        Glide.with(context).load(imgUrl).placeholder(R.drawable.bookshelf_head).error(R.drawable.bookshelf_head).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarImageView);
    }

    /**
     * placeholder here is a color resource id, turned into a ColorDrawable through
     * ContextCompat.getColor; dimen and the four corner flags are passed unchanged to
     * GlideRoundTransform, and an error image is added only when placeholder is positive.
     */
    public static void setCornerImage(Context context, String uri, ImageView imageView, int placeholder, int dimen, boolean isTopLeftRadius, boolean isTopRightRadius, boolean isBottomRightRadius, boolean isBottomLeftRadius) {
        if(((Activity) context).isDestroyed()){
            return;
        }
        if (placeholder <= 0) {
            Glide.with(context).load(uri).transform(new GlideRoundTransform(context, dimen, isTopLeftRadius, isTopRightRadius, isBottomRightRadius, isBottomLeftRadius)).into(imageView);
        } else {
            Glide.with(context).load(uri).placeholder(new ColorDrawable(ContextCompat.getColor(context, placeholder))).transform(new GlideRoundTransform(context, dimen, isTopLeftRadius, isTopRightRadius, isBottomRightRadius, isBottomLeftRadius)).error(ContextCompat.getDrawable(context, FAIL_COVER_COLOR)).into(imageView);
        }
    }
}
