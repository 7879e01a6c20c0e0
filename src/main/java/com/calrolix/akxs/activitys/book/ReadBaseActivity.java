/*
 * Abstract base for reading screens. attachBaseContext wraps the context with the language from
 * Constants.Language. onCreate sizes two status-bar placeholder views, calls the subclass's
 * findView, and registers a global-layout listener on the content frame. That listener reports
 * navigation-bar show or hide changes through onNavigationBarStatusChanged. The class also offers
 * visibility helpers with 200 ms slide and scale animations, a loading-view toggle, and Intent
 * helpers that pass a Serializable map under "map", optionally with FLAG_ACTIVITY_NEW_TASK or for
 * a result.
 */
package com.calrolix.akxs.activitys.book;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.activitys.BaseActivity;
import com.calrolix.akxs.publics.Constants;
import com.calrolix.akxs.read.views.loadding.LoadingView;
import com.calrolix.akxs.utils.LanguageUtil;
import com.calrolix.akxs.utils.StatusBarCompat;
import com.calrolix.akxs.utils.SystemUtils;

import java.io.Serializable;
import java.util.Map;

public abstract class ReadBaseActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    protected Context mContext;
    protected FrameLayout content;
    protected long beginTime;
    /**
     * Stays false until the runnable posted to the content frame runs, so onGlobalLayout ignores
     * layout passes that happen before that point.
     */
    private boolean mLayoutComplete;
    private LoadingView mLoadingView;

    /**
     * The loading view must be non-null because setColor is called on it at once; until this is
     * called, showDialog and hideDialog do nothing.
     */
    public void setLoadingView(LoadingView loadingView) {
        this.mLoadingView = loadingView;
        mLoadingView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
    }

    /**
     * Last known navigation bar state; starts true and is replaced with a real reading at the end
     * of onCreate, then updated on every accepted layout pass.
     */
    private boolean haveNativeBar = true;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before it is attached, so resources resolved
        // by this activity use Constants.Language.
        super.attachBaseContext(LanguageUtil.changeSystemLanguage(base, Constants.Language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both placeholder views must exist in the subclass's layout; if either is missing,
        // getLayoutParams is called on null and throws.
        View statusBarV = findViewById(R.id.status_bar_v);
        ViewGroup.LayoutParams layoutParams = statusBarV.getLayoutParams();
        // Each placeholder takes the status bar's height, for example 24 dp in pixels, so views
        // below it start under the status bar.
        layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        statusBarV.setLayoutParams(layoutParams);
        View chapterListStatusBarV = findViewById(R.id.chapter_list_status_bar_v);
        ViewGroup.LayoutParams chapterListLayoutParams = chapterListStatusBarV.getLayoutParams();
        chapterListLayoutParams.height = StatusBarCompat.getStatusBarHeight(this);
        chapterListStatusBarV.setLayoutParams(chapterListLayoutParams);
        // Subclasses look up their views here, after the placeholders are sized and before the
        // layout listener is registered.
        findView();
        content = (FrameLayout) findViewById(android.R.id.content);
        content.post(() -> mLayoutComplete = true);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The real navigation bar state is read last, so the first accepted layout pass compares
        // against the current bar state.
        haveNativeBar = SystemUtils.isNavigationBarShow(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Accepts a null or empty array and skips null entries, so callers can pass views that may not
     * be inflated.
     */
    protected void gone(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void visible(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void visibleWithRightAnim(final View target) {
        // A view at rest is moved left by its own width before sliding to 0; one already offset,
        // for example at -width after goneWithLeftAnim, slides from there. Width 300 gives -300 to
        // 0 in 200 ms.
        if (target.getTranslationX() == 0) {
            target.setTranslationX(-target.getWidth());
        }
        // With a single target value the animator starts from the view's current translation.
        ObjectAnimator visibleAnim = ObjectAnimator.ofFloat(target, "TranslationX", 0);
        visibleAnim.setDuration(200);
        visibleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is made visible when the animation starts so the whole slide is seen.
                visible(target);
            }
        });
        visibleAnim.start();
    }

    protected void visibleWithUpAnim(final View target) {
        // A view at rest is placed one height below its spot and slides up to 0.
        if (target.getTranslationY() == 0) {
            target.setTranslationY(target.getHeight());
        }
        ObjectAnimator visibleAnim = ObjectAnimator.ofFloat(target, "TranslationY", 0);
        visibleAnim.setDuration(200);
        visibleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                visible(target);
            }
        });
        visibleAnim.start();
    }

    protected void visibleWithDownAnim(final View target) {
        // A view at rest is placed one height above its spot and slides down to 0.
        if (target.getTranslationY() == 0) {
            target.setTranslationY(-target.getHeight());
        }
        ObjectAnimator visibleAnim = ObjectAnimator.ofFloat(target, "TranslationY", 0);
        visibleAnim.setDuration(200);
        visibleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                visible(target);
            }
        });
        visibleAnim.start();
    }

    protected void visibleWithScaleAnim(final View target) {
        // Both axes grow from 0 to 1 together over 200 ms; the view is made visible at the start.
        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "ScaleX", 0f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "ScaleY", 0f, 1f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(animX).with(animY);
        animSetXY.setDuration(200);
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                visible(target);
            }
        });
        animSetXY.start();
    }

    protected void goneWithScaleAnim(final View target) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "ScaleX", 1f, 0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "ScaleY", 1f, 0f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(animX).with(animY);
        animSetXY.setDuration(200);
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden only after shrinking, and it keeps scale 0, which
                // visibleWithScaleAnim resets by animating from 0.
                gone(target);
            }
        });
        animSetXY.start();
    }

    protected void goneWithLeftAnim(final View target) {
        // Always starts from 0, whatever the current offset; the view stays at -width after
        // hiding, which visibleWithRightAnim then slides back from.
        ObjectAnimator gonelAnim = ObjectAnimator.ofFloat(target, "TranslationX", 0, -target.getWidth());
        gonelAnim.setDuration(200);
        gonelAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gone(target);
            }
        });
        gonelAnim.start();
    }

    protected void goneWithUpAnim(final View target) {
        // Slides from 0 up by the view's height and hides it at the end, leaving it at -height.
        ObjectAnimator gonelAnim = ObjectAnimator.ofFloat(target, "TranslationY", 0, -target.getHeight());
        gonelAnim.setDuration(200);
        gonelAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gone(target);
            }
        });
        gonelAnim.start();
    }

    protected void goneWithDownAnim(final View target) {
        // Slides from 0 down by the view's height and hides it at the end, leaving it at +height.
        ObjectAnimator gonelAnim = ObjectAnimator.ofFloat(target, "TranslationY", 0, target.getHeight());
        gonelAnim.setDuration(200);
        gonelAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gone(target);
            }
        });
        gonelAnim.start();
    }

    protected boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public void hideDialog() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
    }

    public void showDialog() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button closes the activity; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 导航栏显示状态变化时通知子类
     */
    @Override
    public void onGlobalLayout() {
        if (!mLayoutComplete)
            return;
        boolean have = SystemUtils.isNavigationBarShow(this);
        // The callback fires only on a change: true to false or false to true. Example: the bar
        // was shown (true) and is now hidden (false), so subclasses are notified once and the
        // stored state becomes false.
        if (haveNativeBar) {
            if (!have) {
                onNavigationBarStatusChanged();
            }
        } else {
            if (have) {
                onNavigationBarStatusChanged();
            }
        }
        haveNativeBar = have;
    }

    protected abstract void onNavigationBarStatusChanged();

    /**
     * Called from onCreate after the status-bar placeholders are sized.
     */
    public abstract void findView();

    public abstract void configViews();

    public abstract void initBookData();

    /**
     * Activity跳转，无传参
     *
     * @param mClass
     */
    public void doSkipToActivityByClass(Class mClass) {
        Intent mIntent = new Intent(this, mClass);
        startActivity(mIntent);
    }

    /**
     * Activity跳转，有传参
     *
     * @param mClass
     * @param map
     */
    public void doSkipToActivityByClass(Class mClass, Map map) {
        Intent mIntent = new Intent(this, mClass);
        // A null map sends no extra; a non-null map is cast to Serializable, so its runtime type
        // must implement it or the cast throws.
        if (map != null) {
            mIntent.putExtra("map", (Serializable) map);
        }
        startActivity(mIntent);
    }

    public void doSkipToActivityByClass(Class mClass, boolean ifFlag) {
        Intent mIntent = new Intent(this, mClass);
        if (ifFlag) {
            // FLAG_ACTIVITY_NEW_TASK is added only when ifFlag is true.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(mIntent);
    }

    /**
     * Activity跳转，有传参
     *
     * @param mClass
     * @param map
     */
    public void doSkipToActivityByClass(Class mClass, Map map, boolean ifFlag) {
        Intent mIntent = new Intent(this, mClass);
        if (map != null) {
            mIntent.putExtra("map", (Serializable) map);
        }
        if (ifFlag) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(mIntent);
    }

    public void DoSkipToActivityByClassWithResult(Class mClass, int requestCode) {
        Intent mIntent = new Intent(this, mClass);
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(mIntent, requestCode);
    }

    public void DoSkipToActivityByClassWithResult(Class mClass, Map map, int requestCode) {
        Intent mIntent = new Intent(this, mClass);
        if (map != null) {
            mIntent.putExtra("map", (Serializable) map);
        }
        startActivityForResult(mIntent, requestCode);
    }

}
