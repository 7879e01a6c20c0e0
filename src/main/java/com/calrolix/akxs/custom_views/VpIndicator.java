/*
 * Draws a centred row of num equal bars as a page indicator, painting the bar at selector_point
 * with selector_color and the others with color. Sizes and colours come from styled attributes in
 * the constructor. setNum and setSelector_point change the state and invalidate so that onDraw
 * repaints.
 */
package com.calrolix.akxs.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.LogUtil;

/**
 * Vp切换的指示器
 **/
public class VpIndicator extends View {
    private Paint mPaint;
    private int num;//总点
    private float lWidth;//宽度
    private float lHeight;//高度
    private float lMargin;//间隔
    private int selector_point = 0;//选中的点
    private int color;//颜色
    private int selector_color;//选中的颜色

    public VpIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into R.styleable.VpIndicator. The defaults are 5 bars, 10
        // px wide, 2 px high and 5 px apart, because getDimension returns a default value as
        // given, in pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VpIndicator);
        if (typedArray != null) {
            num = typedArray.getInt(3, 5);
            color = typedArray.getColor(0,
                            ContextCompat.getColor(context, R.color.colorPrimary));
            selector_color = typedArray.getColor(4,
                            ContextCompat.getColor(context, R.color.colorPrimaryDark));
            lWidth = typedArray.getDimension(5, 10);
            LogUtil.d(lWidth);
            lHeight = typedArray.getDimension(1, 2);
            LogUtil.d(lHeight);
            lMargin = typedArray.getDimension(2, 5);
            LogUtil.d(lMargin);
            typedArray.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置总点数
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    /**
     * 设置选中的点
     */
    public void setSelector_point(int selector_point) {
        this.selector_point = selector_point;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the bar height plus the top and bottom padding, so the bars fill the space
        // between the paddings.
        setMeasuredDimension(widthMeasureSpec, (int) (getPaddingTop() + getPaddingBottom() + lHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 5 bars of 10 px with 5 px gaps span 5 * 10 + 4 * 5 = 70 px.
        int lWidthAll = (int) (num * lWidth + (num - 1) * lMargin);
        // Subtracting paddingLeft cancels the paddingLeft added to each bar, so the row is centred
        // on the whole measured width. A 270 px view gives left edges at 100, 115, 130, 145 and
        // 160, and the halving is integer division.
        float left_offset = (getMeasuredWidth() - lWidthAll) / 2 - getPaddingLeft();//初始的左边到中心
        // With num at 0 the loop draws nothing.
        for (int i = 0; i < num; i++) {
            // If selector_point lies outside 0 to num - 1, no bar gets the selected colour.
            if (i == selector_point) {//选择和非选择的绘制不一样
                mPaint.setColor(selector_color);
            } else {
                mPaint.setColor(color);
            }
            Rect rect = new Rect(
                            (int) (getPaddingLeft() + i * lWidth + i * lMargin + left_offset),
                            getPaddingTop(),
                            (int) (getPaddingLeft() + (i + 1) * lWidth + i * lMargin + left_offset),
                            (int) (getPaddingTop() + lHeight));
            canvas.drawRect(rect, mPaint);
        }
    }
}
