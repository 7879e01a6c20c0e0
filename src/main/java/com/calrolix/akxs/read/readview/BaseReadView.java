/*
 * Renders book pages into two screen-sized off-screen bitmaps through a PageFactory and turns
 * touches into page turns in one of three modes: curl (pageTurning 0), horizontal slide (1) or
 * vertical scroll (2). onTouchEvent hands each event to a GestureDetector and then to the handler
 * for the current mode. That handler draws the current page on the down event and asks the factory
 * for the previous or next page once a drag passes the threshold or a quick tap lands in an outer
 * third. It then draws the destination page into the second bitmap, and onDraw composes the two
 * bitmaps, leaving curl geometry and animations to abstract methods that subclasses supply. init
 * must succeed before the redrawing setters render anything, because they check isPrepared. The
 * listener hears about chapter changes, flips, center taps, animation start and a delayed
 * animation stop.
 */
package com.calrolix.akxs.read.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.read.manager.SettingManager;
import com.calrolix.akxs.read.manager.ThemeManager;
import com.calrolix.akxs.read.utils.ScreenUtils;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.calrolix.akxs.utils.ToastUtils;

import java.util.List;

public abstract class BaseReadView extends AppCompatTextView implements
        GestureDetector.OnGestureListener {
    /**
     * Slide and scroll mode need a drag longer than this many pixels from the down point before a
     * turn starts (curl mode uses the literal 50). In every mode a release that travelled less
     * than this can count as a tap.
     */
    private static final int offset = 50;               //滑动距离
    /**
     * Longest press, in milliseconds from et to the release, that still counts as a tap. Example:
     * down at x=300 and up at x=320 after 120 ms passes both bounds, since 20 < 50 and 120 < 200.
     */
    private static final int offsetTime = 200;          //滑动时间
    /**
     * Delay in milliseconds before animStop reports AnimStop to the listener.
     */
    protected static final int scrollTime = 500;        //归位时间

    /**
     * Touch point handed to the curl drawing code. Its y is clamped to 1..mScreenHeight, or pinned
     * to 1 or mScreenHeight when isMiddleTouch holds.
     */
    protected PointF mTouch = new PointF();
    /**
     * Raw screen coordinates of the latest event seen by doCurlTouchAction.
     */
    protected float now_x, now_y;
    protected int mScreenWidth, mScreenHeight;
    /**
     * In curl mode a backward drag and a tap on either outer third only start a turn while this
     * scroller reports finished.
     */
    protected Scroller mScroller;
    /**
     * Each turn begins with the current page drawn into mCurPageBitmap on the down event. After
     * prePage or nextPage succeeds, the factory draws into mNextPageBitmap, so that bitmap holds
     * the destination page in both directions.
     */
    protected Bitmap mCurPageBitmap, mNextPageBitmap;   //当前页mPageBitmap，下一页
    protected Canvas mCurrentPageCanvas, mNextPageCanvas;//当前页画布，下一页
    public PageFactory pagefactory;                              //文字内容创建

    /**
     * Synthetic events built by clickView and recycled as soon as they have been dispatched.
     */
    MotionEvent downEvent, upEvent;
    /**
     * The pay bitmaps go as the second argument to every pagefactory.onDraw of their canvas.
     * showPageNoPay passes null instead, without clearing these fields.
     */
    protected Bitmap payCurBitmap;                       //付费当前页
    protected Bitmap payNextBitmap;                      //付费下一页
    /**
     * onDraw draws nothing for any other value, and touches then reach only the gesture detector.
     */
    protected int pageTurning = 0;                       //类型 0 仿真翻页 1 平移  2 上下
    protected float mViewTextWidth;                      //文本宽度
    protected float line_space;                          //上一次的行间距

    /**
     * Down coordinates as view-relative values. Curl mode compares them with raw screen x during
     * moves, while slide and scroll mode compare them with getX and getY.
     */
    protected float actionDownX;                 //按下的时x坐标
    protected float actionDownY;

    /**
     * Horizontal distance of mTouch.x from the curl down point. Example: down at 900 with the
     * finger at 400 gives -500. It is reset to 0 on down and by resetTouchPoint.
     */
    protected float touch_down = 0;
    /**
     * Set by init. Until then the setters store their values in the factory but render nothing.
     */
    public boolean isPrepared = false;            //是否准备完毕
    /**
     * setBattery sets this just before postInvalidate; nothing in this class clears it.
     */
    protected boolean isBatteryRefresh = false;    //仅刷新电量
    /**
     * Chooses which curl geometry onDraw uses: calcPoints2 with draw1, draw2 and draw4, or
     * calcPoints with the four area draws.
     */
    protected boolean isMiddleTouch = false;       //是否中间控制

    /**
     * Wall-clock time of the last down event, compared with the release time in the tap test.
     */
    protected long et = 0;

    protected boolean cancel = false;
    protected boolean center = false;

    protected int dx;
    protected int dy;
    /**
     * True between a curl-mode down and release; only the curl handler sets it. While it holds,
     * setBattery and setTime skip redrawing the current page.
     */
    boolean isTouch = false;
    /**
     * Becomes true once a turn has begun, either through a drag past the threshold with the page
     * loaded or through a tap on an outer third. While it holds, further moves no longer query the
     * factory; it is cleared at the end of release handling.
     */
    private boolean doMoveAction = false;

    /**
     * Set to -1 for a backward turn and 1 for a forward turn. Only the slide and scroll down
     * handlers reset it to 0, and each mode's tap branch runs only while it is 0.
     */
    protected int leftOrRight = 0;              //记录其类型，向前翻还是向后翻
    /**
     * Compared with leftOrRight on release to decide between finishing the turn and cancelling it.
     * The slide and scroll down handlers reset it to 0.
     */
    protected int move_left_or_right = 0;

    /**
     * Bound to the looper of the thread that constructs the view; animStop posts to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Offsets that onDraw subtracts when placing the bitmaps in slide (x) and scroll (y) mode,
     * each reset to 0 on its mode's down event.
     */
    protected int off_move_x = 0;
    protected int off_move_y = 0;

    protected String bookId;
    protected String bookName;
    List<BookChaptersEntity.BookChapterBean> mChaptersList;
    protected GestureDetector detector;
    protected OnReadStateChangeListener listener;

    protected View.OnClickListener mOnClickListener;

    /**
     * Builds everything in one pass: a gesture detector with this view as its listener, the screen
     * size, the text width, and two ARGB_4444 screen-sized bitmaps, each wrapped in a Canvas so
     * the factory renders pages off-screen. It also creates a Scroller and a PageFactory sized to
     * the screen height that shares the same listener. At two bytes per pixel, a 1080x1920 screen
     * costs about 4 MB per bitmap.
     */
    public BaseReadView(Context context, String bookId,
                        String bookName,
                        List<BookChaptersEntity.BookChapterBean> mChaptersList,
                        OnReadStateChangeListener listener) {
        super(context);
        detector = new GestureDetector(this);
        this.listener = listener;
        this.bookId = bookId;
        this.bookName = bookName;
        mScreenWidth = ScreenUtils.getScreenWidth();
        mScreenHeight = ScreenUtils.getScreenHeight();

        // Usable text width: the screen width minus the pixel value DpiUtils.dipTopx returns for
        // 30.
        mViewTextWidth = mScreenWidth - DpiUtils.dipTopx(30);
        if (mCurPageBitmap == null) {
            mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                    Bitmap.Config.ARGB_4444);
        }

        if (mNextPageBitmap == null) {
            mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                    Bitmap.Config.ARGB_4444);
        }
        // Every pagefactory.onDraw in this class targets one of these two canvases, never the
        // canvas passed to the view's onDraw.
        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        mScroller = new Scroller(getContext());
        this.mChaptersList = mChaptersList;
        pagefactory = new PageFactory(getContext(), bookId, this.bookName, mChaptersList,
                mScreenHeight);
        pagefactory.setOnReadStateChangeListener(this.listener);
    }


    /**
     * 设置类型
     *
     * @param pageTurning
     */
    public void setPageTurning(int pageTurning) {
        // Takes effect on the next touch event and the next onDraw; no redraw is requested here.
        this.pageTurning = pageTurning;
    }

    /**
     * 设置行间距
     */
    public void setLine_space(float line_space) {
        // The factory gets the new spacing even before init. Both pages are re-rendered only once
        // the view is prepared.
        this.line_space = line_space;
        if (pagefactory != null)
            pagefactory.setLine_space(line_space);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    /**
     * 付费内容不显示
     */
    public void showPageNoPay() {
        // Renders both pages with null in place of the pay bitmaps. The stored bitmaps are kept,
        // so showPagePay can render them again.
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas, null);
            pagefactory.onDraw(mNextPageCanvas, null);
            postInvalidate();
        }
    }

    /**
     * 付费内容显示
     */
    public void showPagePay() {
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    /**
     * 设置付费显示
     *
     * @param bitmap
     */
    public void setPayCurBitmap(Bitmap bitmap) {
        // Stores the bitmap and re-renders the current page at once, even before init. An
        // exception from the factory is logged and swallowed, while setPayNextBitmap lets it
        // propagate.
        try {
            this.payCurBitmap = bitmap;
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            postInvalidate();
        } catch (Exception e) {
            LogUtil.i("setPayCurBitmap error");
        }
    }

    public void setPayNextBitmap(Bitmap bitmap) {
        this.payNextBitmap = bitmap;
        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
        postInvalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // super always receives the argument, but the field keeps the last non-null listener, so
        // passing null leaves mOnClickListener unchanged.
        super.setOnClickListener(onClickListener);
        if (onClickListener != null) {
            this.mOnClickListener = onClickListener;
        }
    }


    /**
     * The body runs only while isPrepared is false. The saved progress array is read as chapter,
     * start and end. When pretreatment returns 0, the listener gets onLoadChapterFailure and the
     * method returns before isPrepared is set, so a later call tries again. After an exception the
     * stack trace is printed and isPrepared is still set.
     */
    public synchronized void init(int theme) {
        if (!isPrepared) {
            try {
                // A theme of -2 leaves the factory's background as it is.
                if (theme != -2) {
                    pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(theme));
                }
                int[] position = SettingManager.getInstance().getReadProgress(bookId);
                //获取章节阅读位置
                int state = pagefactory.pretreatment(0, position[0],
                        new int[]{position[1], position[2]});
                LogUtil.i("上次阅读位置：chapter="+position[0]+ " startPos=" + position[1]+ " endPos=" + position[2]);
                if (state == 0) {
                    listener.onLoadChapterFailure(position[0]);
                    return;
                }
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
                postInvalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isPrepared = true;
        }
    }

    /**
     * 点击事件
     *
     * @param x
     * @param y
     */
    public void clickView(float x, float y) {
        // Simulates a tap with a down event and an up event 150 ms apart in event time, the up 10
        // px left of the down. The tap test measures System.currentTimeMillis at handling time, so
        // the 150 ms does not count against the 200 ms bound, and the 10 px shift stays under the
        // 50 px bound. In scroll mode y is unchanged, so the travel is 0.
        long time = SystemClock.uptimeMillis();
        downEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        this.onTouchEvent(downEvent);
        upEvent = MotionEvent.obtain(time + 150, time + 150, MotionEvent.ACTION_UP, x - 10, y, 0);
        this.onTouchEvent(upEvent);
        upEvent.recycle();
        downEvent.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the mode handler does. All three handlers return
        // true, so the final return only matters for other pageTurning values.
        detector.onTouchEvent(event);
        if (pageTurning == 0) {
            Boolean bool = doCurlTouchAction(event);
            if (bool != null) return bool;
        } else if (pageTurning == 1) {
            Boolean bool = doSlideTouchAction(event);
            if (bool != null) return bool;
        } else if (pageTurning == 2) {
            Boolean bool = doScrollTouchAction(event);
            if (bool != null) return bool;
        }

        return true;
    }


    /**
     * 仿真翻页
     *
     * @param event
     */
    private Boolean doCurlTouchAction(MotionEvent event) {
        // Curl-mode handler. Down records the start and redraws the current page. A drag beyond 50
        // px to the right (only while the scroller is idle) or to the left loads the previous or
        // next page, sets the curl corner and renders the destination; later moves drive mTouch.
        // Release either finishes or cancels the curl. A short tap instead handles the center or
        // turns by the side it landed on.
        now_x = event.getRawX();
        now_y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMiddleTouch = false;
                isTouch = true;
                et = System.currentTimeMillis();
                dx = (int) event.getX();
                dy = (int) event.getY();
                actionDownX = dx;
                actionDownY = dy;

                touch_down = 0;
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();

                if (!doMoveAction) {
                    // Example: down at x=500 and raw x=560 gives 60 > 50, a backward turn; raw
                    // x=440 gives -60, a forward turn.
                    if (x - actionDownX > 50 && mScroller.isFinished()) {
                        //上一页
                        BookStatus status = pagefactory.prePage();
                        // NO_PRE_PAGE shows a toast; any other failed status just returns.
                        // doMoveAction stays false, so each further move past the threshold asks
                        // the factory again, toast included.
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        if (listener != null) {
                            listener.AnimStart(-1);
                        }
                        leftOrRight = -1;
                        // Both directions set the corner from the right edge at the down height.
                        // abortAnimation then stops any running animation before the destination
                        // page is rendered.
                        calcCornerXY(mScreenWidth - 1, actionDownY);
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    } else if (x - actionDownX < -50) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        if (listener != null) {
                            listener.AnimStart(1);
                        }
                        leftOrRight = 1;
                        calcCornerXY(mScreenWidth - 1, actionDownY);
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    }
                    // True when the down height lies strictly inside the middle third, or for any
                    // backward turn. Example: with height 1800 the band is 600 < y < 1200. It is
                    // evaluated on every move until a turn starts.
                    isMiddleTouch = (actionDownY > mScreenHeight / 3
                            && actionDownY < mScreenHeight * 2 / 3) ||
                            leftOrRight == -1;
                }
                if (doMoveAction) {
                    // With isMiddleTouch, y is pinned by the half the finger went down in.
                    // Example: down at 700 with height 1800 gives 700 < 900, so y = 1. Otherwise
                    // the finger's y is clamped to 1..mScreenHeight.
                    if (isMiddleTouch) {
                        mTouch.x = x;
                        mTouch.y = actionDownY < mScreenHeight / 2 ? 1 : mScreenHeight;
                    } else {
                        mTouch.x = x;
                        mTouch.y = y > mScreenHeight ? mScreenHeight : y;
                        mTouch.y = mTouch.y <= 1 ? 1 : mTouch.y;
                    }
                    // Recorded before postInvalidate so the next onDraw sees the updated offset
                    // together with mTouch.
                    touch_down = mTouch.x - actionDownX;
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long time = System.currentTimeMillis();
                int move = ((int) event.getX());
                isTouch = false;
                // When move_left_or_right is 0, both directions finish. A backward turn cancels
                // only when it is negative and a forward turn only when it is positive, and
                // cancelling runs cancelPage before restoreAnimation. Either way the listener then
                // gets onChapterChanged, onFlip and the delayed AnimStop.
                if (doMoveAction && leftOrRight != 0) {
                    if ((leftOrRight == -1 && move_left_or_right >= 0) || (leftOrRight == 1 && move_left_or_right <= 0)) {
                        startAnimation();
                    } else {
                        pagefactory.cancelPage();
                        restoreAnimation();
                    }
                    postInvalidate();
                    if (listener != null) {
                        listener.onChapterChanged(pagefactory.currentChapter);
                        listener.onFlip();
                        animStop();
                    }
                    pagefactory.setChapterChange(false);
                    doMoveAction = false;
                    isTouch = false;
                } else if (Math.abs(move - actionDownX) < offset && (time - et) < offsetTime && leftOrRight == 0) {
                    if (actionDownX > mScreenWidth / 3 && actionDownX < mScreenWidth * 2 / 3) {
                        //点击屏幕中间
                        resetTouchPoint();
                        listener.onCenterClick();
                    } else if (actionDownX < mScreenWidth / 3 && mScroller.isFinished()) {
                        //点击屏幕左边1/3；上一页
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
                        } else if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = -1;
                            calcCornerXY(mScreenWidth - 1, actionDownY);
                            abortAnimation();
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            mTouch.x = 1;
                            mTouch.y = actionDownY < mScreenHeight / 2 ? 1 : mScreenHeight;
                            touch_down = mTouch.x - actionDownX;
                            startAnimation(1);
                            if (listener != null) {
                                listener.AnimStart(-1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                            if (listener != null) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                listener.onFlip();
                                animStop();
                            }
                            pagefactory.setChapterChange(false);
                            doMoveAction = false;
                            isTouch = false;
                        }
                    } else if (actionDownX > mScreenWidth * 2 / 3 && mScroller.isFinished()) {
                        //点击屏幕右边1/3；下一页
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = 1;
                            calcCornerXY(mScreenWidth - 1, actionDownY);
                            abortAnimation();
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            // A forward tap starts mTouch.x at the tap position, so touch_down
                            // starts at 0.
                            mTouch.x = actionDownX;
                            mTouch.y = actionDownY < mScreenHeight / 2 ? 1 : mScreenHeight;
                            touch_down = mTouch.x - actionDownX;
                            startAnimation(1);
                            if (listener != null) {
                                listener.AnimStart(1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                            if (listener != null) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                listener.onFlip();
                                animStop();
                            }
                            pagefactory.setChapterChange(false);
                            doMoveAction = false;
                            isTouch = false;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 延时通知动画结束
     */
    private void animStop() {
        // Posts AnimStop on mHandler scrollTime (500 ms) later. Every caller checks that the
        // listener is non-null first, and the runnable reads the field when it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.AnimStop();
            }
        }, scrollTime);
    }

    //左右滑
    private Boolean doSlideTouchAction(MotionEvent event) {
        // Slide-mode handler working on view-relative x. Down stops any animation, resets the curl
        // touch point, offsets and direction, and redraws the current page. A move past offset
        // loads the previous or next page into mNextPageBitmap, with no scroller check. onDraw
        // then places the bitmaps using off_move_x.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                et = System.currentTimeMillis();
                abortAnimation();
                resetTouchPoint();
                actionDownX = (int) event.getX();
                actionDownY = (int) event.getY();
                off_move_x = 0;
                move_left_or_right = 0;
                leftOrRight = 0;
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                if (!doMoveAction) {
                    if (x - actionDownX > offset) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        leftOrRight = -1;
                        if (listener != null) {
                            listener.AnimStart(-1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    } else if (x - actionDownX < -offset) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }

                        doMoveAction = true;
                        leftOrRight = 1;
                        if (listener != null) {
                            listener.AnimStart(1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    }

                }
                if (doMoveAction) {
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long time = System.currentTimeMillis();
                int move = ((int) event.getX());
                // The turn finishes only when move_left_or_right equals leftOrRight. Down sets it
                // to 0, so a drag whose value is still 0 at release is cancelled with cancelPage
                // and restoreAnimation.
                if (doMoveAction) {
                    if (leftOrRight == move_left_or_right) {
                        startAnimation();
                        if (listener != null && pagefactory.isChapterChange) {
                            listener.onChapterChanged(pagefactory.currentChapter);
                        }
                    } else {
                        pagefactory.cancelPage();
                        restoreAnimation();
                    }
                    postInvalidate();
                } else if (Math.abs(move - actionDownX) < offset && (time - et) < offsetTime && leftOrRight == 0) {
                    //点击屏幕
                    if (actionDownX > mScreenWidth / 3 && actionDownX < mScreenWidth * 2 / 3) {
                        //点击屏幕中间
                        resetTouchPoint();
                        if (listener != null) {
                            listener.onCenterClick();
                        }
                        return true;
                    } else if (actionDownX < mScreenWidth / 3) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
                        } else if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = -1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(-1);
                            }
                            if (listener != null && pagefactory != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    } else if (actionDownX > mScreenWidth * 2 / 3) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = 1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    }
                }
                // Runs for every release except a center tap, including one that turned no page,
                // such as a slow press without a drag.
                if (listener != null) {
                    listener.onChapterChanged(pagefactory.currentChapter);
                    listener.onFlip();
                    animStop();
                }
                pagefactory.setChapterChange(false);
                doMoveAction = false;
                break;
        }
        return true;
    }

    //上下滑
    private Boolean doScrollTouchAction(MotionEvent event) {
        // Scroll-mode handler, the slide handler on the vertical axis using y and thirds of the
        // height. Example: down at y=1000, a move to 1060 (+60) goes to the previous page and a
        // move to 940 (-60) to the next.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                et = System.currentTimeMillis();
                abortAnimation();
                resetTouchPoint();
                actionDownX = (int) event.getX();
                actionDownY = (int) event.getY();
                off_move_y = 0;
                move_left_or_right = 0;
                leftOrRight = 0;
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!doMoveAction) {
                    if (y - actionDownY > offset) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        leftOrRight = -1;
                        if (listener != null) {
                            // Backward drags report AnimStart(-1), as in the other modes.
                            listener.AnimStart(-1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    } else if (y - actionDownY < -offset) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }


                        doMoveAction = true;
                        leftOrRight = 1;
                        if (listener != null) {
                            listener.AnimStart(1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    }

                }
                // Logs doMoveAction on every move event.
                LogUtil.e(doMoveAction);
                if (doMoveAction) {
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long time = System.currentTimeMillis();
                int move = ((int) event.getY());
                if (doMoveAction) {
                    if (leftOrRight == move_left_or_right) {
                        startAnimation();
                        if (listener != null && pagefactory.isChapterChange) {
                            listener.onChapterChanged(pagefactory.currentChapter);
                        }
                    } else {
                        pagefactory.cancelPage();
                        restoreAnimation();
                    }
                    postInvalidate();
                } else if (Math.abs(move - actionDownY) < offset && (time - et) < offsetTime && leftOrRight == 0) {
                    //点击屏幕
                    if (actionDownY > mScreenHeight / 3 && actionDownY < mScreenHeight * 2 / 3) {
                        //点击屏幕中间
                        resetTouchPoint();
                        if (listener != null) {
                            listener.onCenterClick();
                        }
                        return true;
                    } else if (actionDownY < mScreenHeight / 3) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
                        } else if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = -1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(-1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    } else if (actionDownY > mScreenHeight * 2 / 3) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = 1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    }
                }
                if (listener != null) {
                    listener.onChapterChanged(pagefactory.currentChapter);
                    listener.onFlip();
                    animStop();
                }
                pagefactory.setChapterChange(false);
                doMoveAction = false;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // In curl mode the points must be calculated before the draws that read them. The middle
        // path draws with draw1, draw2 and draw4.
        if (pageTurning == 0) {
            if (isMiddleTouch) {
                calcPoints2();
                draw1(canvas);
                draw2(canvas);
                draw4(canvas);

            } else {
                calcPoints();
                // Each draw paints over the previous one: the current page area, the next page
                // area with its shadow, the current page's shadow and finally the back of the
                // curled page.
                drawCurrentPageArea(canvas);
                drawNextPageAreaAndShadow(canvas);
                drawCurrentPageShadow(canvas);
                drawCurrentBackArea(canvas);
            }
        } else if (pageTurning == 1) {
            if (leftOrRight == 1) {
                // Forward slide: the destination sits at the origin and the current page, shifted
                // left by off_move_x, covers it. Example: off_move_x 300 puts the current page at
                // -300, revealing 300 px of the destination on the right.
                canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
                canvas.drawBitmap(mCurPageBitmap, -off_move_x, 0, null);
            } else if (leftOrRight == -1) {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
                // Backward slide: the destination is drawn over the current page at -mScreenWidth
                // - off_move_x + actionDownX. Example: width 1080, down at 200 and off_move_x -400
                // give -480, showing 600 px at the left.
                canvas.drawBitmap(mNextPageBitmap, -mScreenWidth - off_move_x + actionDownX, 0, null);
            } else {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            }
        } else if (pageTurning == 2) {
            if (leftOrRight == 0) {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            } else if (leftOrRight == 1) {
                // Forward scroll: the current page moves up by off_move_y and the destination
                // follows directly below it. Example: height 1800 and offset 600 place them at
                // -600 and 1200. Backward places the destination directly above the current page.
                canvas.drawBitmap(mCurPageBitmap, 0, -off_move_y, null);
                canvas.drawBitmap(mNextPageBitmap, 0, mScreenHeight - off_move_y, null);
            } else if (leftOrRight == -1) {
                canvas.drawBitmap(mNextPageBitmap, 0, -mScreenHeight - off_move_y, null);
                canvas.drawBitmap(mCurPageBitmap, 0, -off_move_y, null);
            }
        }
    }
    /**
     * Called before each new curl turn is staged and on every slide or scroll down event.
     */
    protected abstract void abortAnimation();

    protected abstract void draw1(Canvas canvas);

    protected abstract void draw2(Canvas canvas);

    protected abstract void draw3(Canvas canvas);

    protected abstract void draw4(Canvas canvas);

    /**
     * onDraw calls calcPoints or calcPoints2 before the matching curl draws.
     */
    protected abstract void calcPoints();

    protected abstract void calcPoints2();

    /**
     * Clears the middle flag, the touch point and touch_down, then recomputes the corner for
     * (0,0). Called on slide and scroll down events, on center taps and before chapter jumps, font
     * changes and colour changes.
     */
    protected void resetTouchPoint() {
        isMiddleTouch = false;
        mTouch.x = 0;
        mTouch.y = 0;
        touch_down = 0;
        calcCornerXY(mTouch.x, mTouch.y);
    }

    protected abstract void drawCurrentPageArea(Canvas canvas);

    /**
     * Receives the right edge and the down height when a curl starts, and (0,0) from
     * resetTouchPoint.
     */
    protected abstract void calcCornerXY(float x, float y);

    protected abstract void drawCurrentPageShadow(Canvas canvas);

    protected abstract void drawCurrentBackArea(Canvas canvas);

    protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

    /**
     * Called right after cancelPage when a drag release goes back to the original page.
     */
    public abstract void restoreAnimation();

    protected abstract void startAnimation();

    /**
     * Curl taps use startAnimation(1); drag releases and slide or scroll taps use
     * startAnimation().
     */
    protected abstract void startAnimation(int speed);

    protected abstract void drawPoint(Canvas canvas);

    protected abstract void setBitmaps(Bitmap mCurPageBitmap, Bitmap mNextPageBitmap);

    public abstract void setTheme(int theme);


    public void jumpToChapter(int toChapter) {
        // Resets the touch point, loads the chapter through the two-argument pretreatment,
        // re-renders both bitmaps and invalidates, whether or not init has run.
        LogUtil.e(" jumpToChapter currentChapter=" + toChapter);
        resetTouchPoint();
        pagefactory.pretreatment(0, toChapter);
        pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
        postInvalidate();
    }


    public void nextPage() {
        // Turns the page programmatically, without animation, and re-renders both bitmaps only
        // once prepared. It stays silent when there is no next page, while prePage shows a toast
        // at the start.
        BookStatus status = pagefactory.nextPage();
        if (status == BookStatus.NO_NEXT_PAGE) {
            return;
        } else if (status != BookStatus.LOAD_SUCCESS) {
            return;
        }
        if (isPrepared) {
            LogUtil.i("pagefactory.onDraw nextPage");
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    public void prePage() {
        BookStatus status = pagefactory.prePage();
        if (status == BookStatus.NO_PRE_PAGE) {
            ToastUtils.showToast(getContext().getString(R.string.read_not_last_page));
        } else if (status == BookStatus.LOAD_SUCCESS) {
            if (isPrepared) {
                LogUtil.i("pagefactory.onDraw prePage");
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
                pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                postInvalidate();
            }
        }
    }

    /**
     * 设置字体大小
     *
     * @param textSize
     */
    public synchronized void setFontSize(int textSize) {
        // Synchronized on this view like init and setTextColor, so none of the three runs while
        // another is running. The factory gets the size even before init.
        resetTouchPoint();
        pagefactory.setTextFont(textSize);
        if (isPrepared) {
            LogUtil.i("pagefactory.onDraw setFontSize");
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    /**
     * 设置主题
     *
     * @param textColor
     * @param bgColor
     */
    public synchronized void setTextColor(int textColor, int bgColor) {
        // Resets the curl touch point, updates the factory's colours and re-renders both pages
        // once prepared.
        resetTouchPoint();
        pagefactory.setTextColor(textColor, bgColor);
        if (isPrepared) {
            LogUtil.i("pagefactory.onDraw setTextColor");
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    /**
     * 电量
     *
     * @param battery 电池电量
     */
    public void setBattery(int battery) {
        // Returns while a curl touch is in progress. Only the current page is re-rendered, so
        // mNextPageBitmap keeps the old level until the next full redraw.
        if (isTouch) return;
        pagefactory.setBattery(battery);
        if (isPrepared) {
            LogUtil.i("pagefactory.onDraw setBattery");
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            isBatteryRefresh = true;
            postInvalidate();
        }
    }

    public void setTime(String time) {
        // Uses the same gate as setBattery: nothing is redrawn during a curl touch or before init.
        // The current page is then re-rendered.
        if (isTouch) return;
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            postInvalidate();
        }
    }

    /**
     * 设置章节位置
     *
     * @param position
     */
    public void setPosition(int[] position) {
        // Restores a chapter, start and end position like init, but without the isPrepared check
        // or background. The array needs at least three elements. When pretreatment returns 0, the
        // listener gets onLoadChapterFailure and the bitmaps stay as they were.
        int state = pagefactory.pretreatment(0, position[0],
                new int[]{position[1], position[2]});
        if (state == 0) {
            listener.onLoadChapterFailure(position[0]);
            return;
        }
        pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
        postInvalidate();
    }

    /**
     * 获取当前阅读位置
     */
    public int[] getReadPos() {
        return pagefactory.getPosition();
    }



    /**
     * @return 当前页的头部标题
     */
    public String getHeadLine() {
        // Removes every '@' from the factory's headline. replaceAll takes a regex, but '@' has no
        // special meaning there, so it matches literally.
        return pagefactory.getHeadLineStr().replaceAll("@", "");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the factory's resources and the pay bitmaps. The pay fields are set to null, so
        // any later redraw passes null for them.
        super.onDetachedFromWindow();
        if (pagefactory != null) {
            pagefactory.recycle();
        }
        if (payCurBitmap != null && !payCurBitmap.isRecycled()) {
            payCurBitmap.recycle();
            payCurBitmap = null;
        }

        if (payNextBitmap != null && !payNextBitmap.isRecycled()) {
            payNextBitmap.recycle();
            payNextBitmap = null;
        }
    }
}
