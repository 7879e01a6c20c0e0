/*
 * ViewPager whose swipe paging can be switched off with setScroll.
 */
package com.calrolix.akxs.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以关闭手势滑动的ViewPager，关闭后只能通过setCurrentItem切换
 */
public class CustomScrollViewPager extends ViewPager {
    private boolean isScroll = true;

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, both handlers return false without calling ViewPager. Touches then
        // go on to the children, no swipe changes the page, and setCurrentItem still works.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScroll && super.onTouchEvent(ev);
    }
}
