/*
 * View helpers that keep no state of their own and act on the views they are given. Both
 * changeViewDrawableColor overloads go through changeDrawableColor, which wraps and mutates a
 * drawable before tinting it. isViewCovered walks up the view tree comparing screen rectangles,
 * and getDialogBitmapFromView measures, lays out and draws a view into a bitmap of the given size.
 * The refresh-layout helpers only switch the over-scroll header and footer flags of a
 * TwinklingRefreshLayout.
 */
package com.calrolix.akxs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * 控件工具：防连点、图标着色、刷新控件的头尾
 */
public class ViewsUtils {

    //点击后 500ms 内不再响应
    public static void setViewNotDoubleClick(final View view) {
        view.setEnabled(false);
        // The view is disabled, not just ignored, so clicks are dropped until the posted runnable
        // re-enables it on the view's own handler.
        view.postDelayed(() -> view.setEnabled(true), 500);
    }

    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    //把图片控件的图标染成 colorId
    public static void changeViewDrawableColor(int colorId, ImageView... views) {
        for (ImageView view : views) {
            // The colour is resolved with each view's own context, so themed colour resources
            // follow that view's theme.
            view.setImageDrawable(changeDrawableColor(view.getDrawable(), ContextCompat.getColor(view.getContext(), colorId)));
        }
    }

    //给文字控件放一个染成 colorId 的图标，position：1 左、2 上、3 右、4 下
    public static void changeViewDrawableColor(int drawableId, int colorId, TextView view, int position) {
        Context context = view.getContext();
        Drawable drawable = changeDrawableColor(ContextCompat.getDrawable(context, drawableId), ContextCompat.getColor(context, colorId));
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds as
        // set, so they have to be given here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] drawables = new Drawable[4];
        // position is 1-based: 2 fills index 1, the top slot. Any value outside 1 to 4 throws
        // ArrayIndexOutOfBoundsException. The other three slots stay null, which clears any
        // drawables there.
        drawables[position - 1] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void CheckBoxNullDrawable(CheckBox checkBox) {
        // A transparent ColorDrawable fills the button slot but draws nothing, so only the text
        // and background show.
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void RadioButtonNullDrawable(RadioButton radioButton) {
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //控件没有完整显示，或被后画的兄弟控件（如悬浮的标题栏）挡住
    public static boolean isViewCovered(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view is on screen. A visible
        // height below the full height means it is clipped, for example 60 of 100 pixels shown
        // counts as covered; width is not checked.
        if (!view.getGlobalVisibleRect(rect) || rect.height() < view.getHeight()) return true;
        View current = view;
        // With the default drawing order, siblings later in child order are drawn after the
        // current view and so lie on top of it.
        while (current.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) current.getParent();
            // Starting at indexOfChild + 1 skips the view itself and every sibling drawn before
            // it.
            for (int i = parent.indexOfChild(current) + 1; i < parent.getChildCount(); i++) {
                View other = parent.getChildAt(i);
                Rect otherRect = new Rect();
                // Any visible later sibling whose on-screen rectangle overlaps counts, even a
                // transparent one or a one-pixel overlap; rectangles that only share an edge do
                // not intersect.
                if (other.getVisibility() == View.VISIBLE && other.getGlobalVisibleRect(otherRect) && Rect.intersects(rect, otherRect)) {
                    return true;
                }
            }
            // Moving up checks the parent's later siblings too, which can overlap the whole branch
            // the view sits in.
            current = parent;
        }
        return false;
    }

    public static void removeFootViewForListView(ListView listView, View footView) {
        // removeFooterView returns false when footView is not among the footers, so a footer not
        // in the list leaves the ListView as it was.
        if (listView.getFooterViewsCount() > 0) listView.removeFooterView(footView);
    }

    //把控件按 width x height 画成图片
    public static Bitmap getDialogBitmapFromView(View view, int width, int height) {
        // Bitmap.createBitmap throws for a width or height of zero or less, so those return null
        // first.
        if (width <= 0 || height <= 0) return null;
        // EXACTLY specs force the view to width x height whatever its layout params say; layout
        // then places it at the origin, since an unlaid view has no size to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    //下拉时显示刷新头
    public static void setRefreshLayoutHead(Context context, TwinklingRefreshLayout layout) {
        layout.setOverScrollRefreshShow(true);
    }

    //还有下一页：上拉时显示加载尾
    public static void initRefreshLayoutFoot(Context context, TwinklingRefreshLayout layout) {
        layout.setOverScrollBottomShow(true);
    }

    //没有更多了：上拉不再显示加载尾
    public static void setRefreshLayoutFoot(Context context, TwinklingRefreshLayout layout) {
        layout.setOverScrollBottomShow(false);
    }
}
