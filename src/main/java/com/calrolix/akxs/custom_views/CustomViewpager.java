/*
 * ViewPager whose height follows one page. Pages are registered by position with
 * setObjectForPosition, resetHeight picks the position, and onMeasure measures that page's natural
 * height and applies it as an exact height.
 */
package com.calrolix.akxs.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度跟随当前页内容的ViewPager（放在ScrollView里用），页面由adapter通过setObjectForPosition登记
 */
public class CustomViewpager extends ViewPager {
    private final Map<Integer, View> mChildrenViews = new HashMap<>();
    private int mCurrentPosition;

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 第一次measure让adapter生成页面，再按当前页的内容高度重新measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = mChildrenViews.get(mCurrentPosition);
        if (child != null) {
            // An UNSPECIFIED height gives the page's full content height, which the second pass
            // applies with EXACTLY. With no registered page, the first measurement stands.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void resetHeight(int position) {
        // mCurrentPosition starts at 0; callers pass the newly selected page so the next layout
        // uses its height.
        mCurrentPosition = position;
        requestLayout();
    }

    public void setObjectForPosition(View view, int position) {
        // Registering a position again replaces its earlier view.
        mChildrenViews.put(position, view);
    }
}
