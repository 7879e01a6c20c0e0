/*
 * A horizontal row of star ImageViews shows a rating. The constructor reads sizes, count,
 * drawables and the clickable flag from XML attributes, builds the stars, then applies the initial
 * rating. setStar fills stars up to the rating's integer part and empties the rest. When clicking
 * is enabled, tapping a star calls setStar with that star's one-based position, and the listener
 * hears each new value.
 */
package com.calrolix.akxs.custom_views.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrolix.akxs.R;

import java.math.BigDecimal;

/**
 * 星星评分
 */
public class CustomRatingBar extends LinearLayout{


    private boolean mClickable;
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private float starStep;
    private float starImageSize;
    private float starPadding;
    private StepSize stepSize;
    private int starCount;
    private OnRatingChangeListener onRatingChangeListener;

    public float getStarStep() {
        return starStep;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }
    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }
    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }
    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }


    public CustomRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // Defaults apply when an attribute is absent: size 20px, padding 0, rating 0, step code 0
        // (Half), five stars, not clickable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

        starImageSize = a.getDimension(R.styleable.RatingBar_starImageSize, 20);
        starPadding = a.getDimension(R.styleable.RatingBar_starPadding, 0);
        starStep = a.getFloat(R.styleable.RatingBar_starStep, 0);
        stepSize = StepSize.fromStep(a.getInt(R.styleable.RatingBar_stepSize, 0));
        starCount = a.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = a.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = a.getDrawable(R.styleable.RatingBar_starFill);
        mClickable = a.getBoolean(R.styleable.RatingBar_clickable, false);

        a.recycle();

        // initView has to run before setStar, because setStar looks up the child star views it
        // creates.
        initView();
        setStar(starStep);
    }

    private void initView() {
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);//设置默认的背景
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // posCheck starts as the index of the star holding the current rating: 3.0
                        // gives 3 and 2.5 gives 2.
                        int posCheck = (int) starStep;
                        // Subtracting the integer part through BigDecimal decimal strings tests
                        // whether starStep is a whole number. If it is, the last filled star is
                        // one index lower, so 3.0 ends at index 2.
                        if (new BigDecimal(Float.toString(starStep)).subtract(new BigDecimal(Integer.toString(posCheck))).floatValue() == 0) {
                            posCheck--;
                        }

                        // Both branches set the rating to the clicked star's position, so only a
                        // click on index posCheck is ignored. With rating 3.0, tapping the third
                        // star leaves it unchanged and tapping the fifth sets 5.
                        if (indexOfChild(v) > posCheck) {
                            setStar((1 + indexOfChild(v)));
                        } else if (indexOfChild(v) != posCheck) {
                            setStar((1 + indexOfChild(v)));
                        }
                    }
                }
            });

            this.addView(imageView);
        }

    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        // Each star is a square of starImageSize pixels, rounded, with starPadding as a right
        // margin before the next star.
        LayoutParams lp = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        lp.setMargins(0, 0, Math.round(starPadding), 0);
        imageView.setLayoutParams(lp);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(starEmptyDrawable);//默认都是非选中状态
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;

    }



    public int getStarCount() {
        return starCount;
    }

    /**
     * Rebuilding replaces all stars with empty ones, and the stored rating isn't shown again until
     * setStar is called.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
        initView();
    }

    /**
     * 设置评分
     *
     * @param starStep
     */
    public void setStar(float starStep) {
        // The listener receives the new value before starStep is updated, and it fires even when
        // the value is unchanged.
        OnRatingChangeListener onRatingChangeListener = this.onRatingChangeListener;
        if (null != onRatingChangeListener) {
            onRatingChangeListener.onRatingChange(starStep);
        }
        this.starStep = starStep;
        int intPart = (int) starStep;

        //直点亮整数部分
        for (int j = 0; j < intPart; j++) {
            // The integer part is expected not to exceed the number of child stars, since
            // getChildAt returns null past the last child. A rating of 2.5 fills stars 0 and 1 and
            // leaves the remaining half unshown.
            ImageView child = (ImageView) getChildAt(j);
            child.setImageDrawable(starFillDrawable);
        }

        //后面位置的都是空
        for (int j = intPart; j < starCount; j++) {
            ImageView child = (ImageView) getChildAt(j);
            child.setImageDrawable(starEmptyDrawable);
        }

    }

    public enum StepSize {
        Half(0),//half rate
        Full(1);//full rate

        /**
         * Maps the stored step code to a constant: 0 gives Half, 1 gives Full, and any other value
         * throws IllegalArgumentException.
         */
        public static StepSize fromStep(int step) {
            for (StepSize stepSize : values()) {
                if (stepSize.step == step) {
                    return stepSize;
                }
            }
            throw new IllegalArgumentException();
        }

        int step;

        StepSize(int step) {
            this.step = step;
        }
    }

    /**
     * 评分时的回调函数
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }


}
