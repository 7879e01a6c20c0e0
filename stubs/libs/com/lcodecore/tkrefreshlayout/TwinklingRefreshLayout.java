// Stand-in for TwinklingRefreshLayout (not served by any registry): a FrameLayout around one list; pulled down at its top it refreshes, pulled up at its bottom it loads more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Here each edge shows a plain ProgressBar at a fixed 60 dp. The library instead takes custom
 * header and footer views and animates them as the list is pulled.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private final int mTouchSlop;
    private final int mHeadHeight;
    private final ProgressBar mHead;
    private final ProgressBar mFoot;
    private RefreshListenerAdapter mListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mAutoLoadMore;
    private boolean mEnableOverScroll = true;
    private boolean mOverScrollRefreshShow = true;
    private boolean mOverScrollBottomShow = true;
    private boolean mBusy;
    private float mDownY;
    // 1 while pulled down at the top, -1 while pulled up at the bottom
    private int mDrag;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHead = indicator(Gravity.TOP);
        mFoot = indicator(Gravity.BOTTOM);
    }

    // Lies under the list and shows where the list is pulled away.
    private ProgressBar indicator(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(mHeadHeight / 2, mHeadHeight / 2, gravity | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = lp.bottomMargin = mHeadHeight / 4;
        addView(bar, lp);
        return bar;
    }

    // The list is the child added after the two indicators.
    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    /** Load more as soon as the list is pushed up at its bottom, without pulling it away. */
    public void setAutoLoadMore(boolean auto) {
        mAutoLoadMore = auto;
    }

    /** Whether an edge whose action is off still follows the pull and springs back. */
    public void setEnableOverScroll(boolean enable) {
        mEnableOverScroll = enable;
    }

    public void setOverScrollRefreshShow(boolean show) {
        mOverScrollRefreshShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        mOverScrollBottomShow = show;
    }

    /**
     * Here this only springs the list back and hides both indicators, whichever edge was busy. The
     * library also tells the listener through onFinishRefresh, which this adapter does not have.
     */
    public void finishRefreshing() {
        settle();
    }

    /**
     * This is the same call as finishRefreshing here. The library tells the listener through
     * onFinishLoadMore instead.
     */
    public void finishLoadmore() {
        settle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag == 0) {
            mDrag = edge(ev.getY() - mDownY);
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0) mDrag = edge(dy);
                if (mDrag != 0) pull(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private int edge(float dy) {
        if (mBusy || Math.abs(dy) < mTouchSlop) return 0;
        if (dy > 0 && !content().canScrollVertically(-1) && (mEnableRefresh || mEnableOverScroll)) return 1;
        if (dy < 0 && !content().canScrollVertically(1)) {
            if (mEnableLoadmore && mAutoLoadMore) {
                start(-1);
            } else if (mEnableLoadmore || mEnableOverScroll) {
                return -1;
            }
        }
        return 0;
    }

    private void pull(float dy) {
        float offset = mDrag > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2;
        content().setTranslationY(Math.max(-2 * mHeadHeight, Math.min(2 * mHeadHeight, offset)));
        boolean show = mDrag > 0 ? mEnableRefresh || mOverScrollRefreshShow : mEnableLoadmore || mOverScrollBottomShow;
        (mDrag > 0 ? mHead : mFoot).setVisibility(show ? VISIBLE : GONE);
    }

    private void release() {
        int drag = mDrag;
        mDrag = 0;
        if (drag == 0) return;
        boolean enabled = drag > 0 ? mEnableRefresh : mEnableLoadmore;
        if (enabled && Math.abs(content().getTranslationY()) >= mHeadHeight) start(drag);
        else settle();
    }

    private void start(int drag) {
        mBusy = true;
        (drag > 0 ? mHead : mFoot).setVisibility(VISIBLE);
        content().animate().translationY(drag * mHeadHeight);
        if (mListener == null) return;
        if (drag > 0) mListener.onRefresh(this);
        else mListener.onLoadMore(this);
    }

    private void settle() {
        mBusy = false;
        mHead.setVisibility(GONE);
        mFoot.setVisibility(GONE);
        content().animate().translationY(0);
    }
}
