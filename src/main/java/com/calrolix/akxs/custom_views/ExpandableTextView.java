/*
 * Vertical layout of a content TextView and a toggle TextView built in code. setText and onClick
 * set mRelayout, and the next onMeasure uses the full line count to decide whether to show the
 * toggle and clip the content to COLLAPSED_LINES. A click anywhere on the layout flips the state,
 * but only while the toggle is visible.
 */
package com.calrolix.akxs.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;

/**
 * 可展开的文字：收起时只显示前几行，超过时出现“展开/收起”，点击切换
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private final TextView mContentTv;
    private final TextView mToggleTv;
    private boolean isCollapsed = true;
    /**
     * Stays true only until the next measure; later measures keep the max lines and toggle
     * visibility chosen then.
     */
    private boolean mRelayout = false;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentTv = new TextView(context);
        mContentTv.setTextSize(14);
        mContentTv.setLineSpacing(0, 1.2f);
        mContentTv.setTextColor(ContextCompat.getColor(context, R.color.md_grey_800));
        addView(mContentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleTv = new TextView(context);
        mToggleTv.setTextSize(13);
        mToggleTv.setGravity(Gravity.END);
        mToggleTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        addView(mToggleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setText(String text, boolean collapsed) {
        isCollapsed = collapsed;
        mToggleTv.setText(isCollapsed ? R.string.expand_text : R.string.collapse_text);
        // Set before setText, so the layout pass the text change requests runs the line check.
        mRelayout = true;
        mContentTv.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 文字或状态变了才重新判断：先按全部行数测量，行数不超过COLLAPSED_LINES时不需要展开按钮
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Example: collapsed 5-line text first measures 5 lines with no toggle, then shows the
        // toggle, clips to 3 lines and measures again. A 2-line text stops after the first pass,
        // shown in full with no toggle.
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        mToggleTv.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContentTv.getLineCount() <= COLLAPSED_LINES) return;
        mToggleTv.setVisibility(VISIBLE);
        if (isCollapsed) mContentTv.setMaxLines(COLLAPSED_LINES);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Text within three lines has a hidden toggle, so clicks on it do nothing.
        if (mToggleTv.getVisibility() != VISIBLE) return;
        isCollapsed = !isCollapsed;
        mToggleTv.setText(isCollapsed ? R.string.expand_text : R.string.collapse_text);
        mRelayout = true;
        requestLayout();
    }
}
