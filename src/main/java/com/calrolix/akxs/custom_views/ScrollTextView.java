/*
 * Shows one title at a time from a list of BookCityEntity.ResultBean.A2Bean items and cycles
 * through them in a loop. After delayTime the current title slides up and fades out, then the next
 * title is swapped in and slides up from below while fading in. The index id is shared between
 * starAnimator and its animation listeners, which advance it and wrap it around. Callers set the
 * list with setTexts and then call starAnimator, and detaching the view stops the loop.
 */
package com.calrolix.akxs.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.calrolix.akxs.entitys.BookCityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直滚动的TextView
 **/
public class ScrollTextView extends AppCompatTextView {
    /**
     * Duration in ms applied to each child animation, so one swap (out phase then in phase) takes
     * twice this value.
     */
    private long offsetTime = 600;//移动时间
    /**
     * Start delay of the whole set, so with the defaults one cycle lasts 5000 + 600 + 600 = 6200
     * ms.
     */
    private long delayTime = 5000;//延迟换下一个值的时间
    /**
     * Read by the set's end listener to decide whether to start another cycle.
     */
    public boolean isRunning = false;//是否正在滚动中
    private List<BookCityEntity.ResultBean.A2Bean> mSpannableStrings = new ArrayList<>();//滚动文本集合
    private AnimatorSet mAnimatorSet;//动画集合
    /**
     * Index into mSpannableStrings of the title now shown; it wraps to 0 when it reaches the list
     * size.
     */
    int id = 0;//当前文本角标

    public void setOffsetTime(long offsetTime) {//外部设置滚动时间
        this.offsetTime = offsetTime;
        // Builds and starts a new animation set through starAnimator so the new duration is used.
        starAnimator();
    }

    public void setDelayTime(long delayTime) {//外部设置延迟时间
        this.delayTime = delayTime;
        // Like setOffsetTime, this goes through starAnimator so the new delay is used.
        starAnimator();
    }

    public void setTexts(List<BookCityEntity.ResultBean.A2Bean> spannableStrings) {//设置滚动文本集合
        this.mSpannableStrings = spannableStrings;
        // Only resets the index; nothing animates until starAnimator is called. The list must not
        // be null, because starAnimator calls isEmpty on it.
        id = 0;
    }

    @Override
    public int getId() {
        // Returns the current title index, not a view id.
        return id;
    }

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 启动动画
     */
    public void starAnimator() {
        if (mSpannableStrings.isEmpty()) {
            return;
        }
        // UNSPECIFIED specs make the text report its natural height whatever the parent allows.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: a measured height of 60 px gives a travel of 40 px, so the old title moves from
        // 0 to -40 and the new one from 40 to 0.
        int travelHeight = getMeasuredHeight() * 2 / 3;
        // A single title is shown without animation, and isRunning is left unchanged.
        if (mSpannableStrings.size() == 1) {
            this.setText(mSpannableStrings.get(0).getTitle());
        } else {
            this.setText(mSpannableStrings.get(id).getTitle());
            ObjectAnimator translationY0 = ObjectAnimator.ofFloat(this, "translationY", 0, -travelHeight);
            ObjectAnimator alpha0 = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            ObjectAnimator translationY1 = ObjectAnimator.ofFloat(this, "translationY", travelHeight, 0);
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.setDuration(offsetTime);
            mAnimatorSet.setStartDelay(delayTime);
            AnimatorSet mAnimatorSet1 = new AnimatorSet();
            mAnimatorSet1.play(translationY1).with(alpha1);
            // The out pair (move up, fade out) runs together, and the in pair starts only after it
            // ends.
            mAnimatorSet.play(translationY0).with(alpha0).before(mAnimatorSet1);
            mAnimatorSet.start();
            isRunning = true;
            translationY0.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Swapping the text at the end of the out move makes the new title the one
                    // that slides in. With 3 titles, id goes 0, 1, 2, 0.
                    id++;
                    if (id >= mSpannableStrings.size()) {
                        id = 0;
                    }
                    ScrollTextView.this.setText(mSpannableStrings.get(id).getTitle());
                }
            });
            // Restarting on end loops, each cycle waiting delayTime again, until
            // onDetachedFromWindow clears isRunning and cancels the set.
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isRunning) {
                        mAnimatorSet.start();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before cancel because cancelling an AnimatorSet also delivers onAnimationEnd,
        // and the listener would otherwise start the set again.
        isRunning = false;
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }
}
