package com.calrolix.akxs.read.views.loadding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：一圈圆点，最亮的点顺时针转动；放进窗口就开始转
 */
public class LoadingView extends View {
    private static final int DOT_COUNT = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private int mHead;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void start() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, DOT_COUNT);
            mAnimator.setDuration(800);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mHead = (int) animation.getAnimatedValue() % DOT_COUNT;
                invalidate();
            });
        }
        if (!mAnimator.isStarted()) mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dotRadius = Math.min(cx, cy) / 6;
        float radius = Math.min(cx, cy) - dotRadius;
        for (int i = 0; i < DOT_COUNT; i++) {
            // 落在亮点后面越远的点越淡
            int distance = (mHead - i + DOT_COUNT) % DOT_COUNT;
            mPaint.setAlpha(255 - distance * 255 / DOT_COUNT);
            double angle = 2 * Math.PI * i / DOT_COUNT;
            canvas.drawCircle(cx + radius * (float) Math.sin(angle), cy - radius * (float) Math.cos(angle), dotRadius, mPaint);
        }
    }
}
