/*
 * ScrollView that passes each scroll change, with itself as the source, to the listener set by
 * setScrollViewListener.
 */
package com.calrolix.akxs.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.calrolix.akxs.interfaces.ScrollViewListener;

/**
 * 把滚动位置回调给ScrollViewListener的ScrollView
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // ScrollView updates first, then the listener gets the new and old positions; with no
        // listener set, nothing more happens.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
