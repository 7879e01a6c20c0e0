/*
 * onTouchEvent records the drag direction and mode offsets, then hands the event to the base
 * class. calcCornerXY picks the lifted corner, and calcPoints turns the corner and touch point
 * into a fold direction, a corner-side half-plane and a reflection matrix. The draw methods only
 * read that path and matrix, so calcPoints has to run after mTouch changes and before drawing.
 * startAnimation and restoreAnimation start mScroller, and computeScroll feeds its position back
 * into mTouch or the page offsets until it ends.
 */
package com.calrolix.akxs.read.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.calrolix.akxs.entitys.BookChaptersEntity;
import com.calrolix.akxs.read.manager.ThemeManager;

import java.util.List;

/**
 * 阅读翻页view。仿真模式(0)把翻动的页沿“角点与手指连线的中垂线”折过来：
 * 折线靠角一侧露出下面的页，折过来的部分画成页背；平移(1)、上下(2)模式移动整页。
 * 翻页动画用mScroller推进，结束后把当前页重画进mCurPageBitmap并清掉翻页状态。
 */
public class PageWidget extends BaseReadView {
    /**
     * Shadow depth in pixels along the fold normal; the cast shadow is offset by a quarter of it.
     */
    private static final int SHADOW_WIDTH = 30;
    /**
     * Half-plane on the corner side of the fold line, rebuilt by calcPoints.
     */
    private final Path mCornerSide = new Path();
    /**
     * Reflection across the fold line, mapping the lifted part onto where it lands.
     */
    private final Matrix mReflect = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCornerX, mCornerY;
    private float mFoldX, mFoldY, mNormalX, mNormalY;
    /**
     * False when no turn is under way or T sits on the corner; the fold drawing steps are then
     * skipped.
     */
    private boolean isFolding = false;
    /**
     * Set while a scroll started here runs, so computeScroll does its finishing work once.
     */
    private boolean isAnimating = false;
    private float mLastX, mLastY;

    public PageWidget(Context context, String bookId, String bookName,
                      List<BookChaptersEntity.BookChapterBean> chaptersList,
                      OnReadStateChangeListener listener) {
        super(context, bookId, bookName, chaptersList, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 记下最后的移动方向和位移，抬手时父类据此决定翻完还是退回
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press clears the direction so a tap does not reuse the last drag's direction.
            move_left_or_right = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = x - mLastX, moveY = y - mLastY;
            // In mode 0 a rightward step gives 1. Modes 1 and 2 flip the sign, so moving right or
            // down gives -1.
            if (pageTurning == 0 && moveX != 0) {
                move_left_or_right = moveX > 0 ? 1 : -1;
            } else if (pageTurning == 1) {
                // Offset from the press point: dragging left from x 500 to 300 gives off_move_x =
                // 200.
                off_move_x = (int) (actionDownX - x);
                if (moveX != 0) move_left_or_right = moveX > 0 ? -1 : 1;
            } else if (pageTurning == 2) {
                off_move_y = (int) (actionDownY - y);
                if (moveY != 0) move_left_or_right = moveY > 0 ? -1 : 1;
            }
        }
        // Stored after use so the next MOVE measures its step from this event.
        mLastX = x;
        mLastY = y;
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // In mode 0 the scroller moves the fold point mTouch; in modes 1 and 2 it moves only the
        // page offset.
        if (mScroller.computeScrollOffset()) {
            if (pageTurning == 0) {
                mTouch.x = mScroller.getCurrX();
                mTouch.y = mScroller.getCurrY();
            } else if (pageTurning == 1) {
                off_move_x = mScroller.getCurrX();
            } else {
                off_move_y = mScroller.getCurrY();
            }
            postInvalidate();
        } else if (isAnimating) {
            isAnimating = false;
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            leftOrRight = 0;
            off_move_x = 0;
            off_move_y = 0;
            resetTouchPoint();
            postInvalidate();
        }
    }

    @Override
    protected void abortAnimation() {
        // Only a running scroll is cut short. Clearing isAnimating means computeScroll then skips
        // the finishing redraw and reset.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        isAnimating = false;
    }

    @Override
    protected void startAnimation() {
        startAnimation(1);
    }

    /**
     * 翻完这一页；speed越大越快
     */
    @Override
    protected void startAnimation(int speed) {
        // Mode 0 sends the point to x -width for a forward turn or x +width for a backward one, at
        // the corner row. Example on 1080x1920, forward from (800,1500) with corner y 1920: the
        // scroll delta is (-1880, 420).
        if (pageTurning == 0) {
            scroll(mTouch.x, mTouch.y, leftOrRight == 1 ? -mScreenWidth : mScreenWidth, mCornerY, speed);
        } else if (pageTurning == 1) {
            // Mode 1 slides to a full width forward; going back, the target is measured from the
            // press point. Mode 2 moves a full height down or up.
            scroll(off_move_x, 0, leftOrRight == 1 ? mScreenWidth : actionDownX - mScreenWidth, 0, speed);
        } else {
            scroll(0, off_move_y, 0, leftOrRight == 1 ? mScreenHeight : -mScreenHeight, speed);
        }
    }

    /**
     * 退回原来那一页
     */
    @Override
    public void restoreAnimation() {
        if (pageTurning == 0) {
            // Mode 0 returns the point to the right edge for a forward turn. For a backward turn
            // it goes to x 0, where tx = 2·0 − width leaves the previous page fully folded away.
            // The other modes bring their offsets back to 0.
            scroll(mTouch.x, mTouch.y, leftOrRight == 1 ? mScreenWidth : 0, mCornerY, 1);
        } else {
            scroll(off_move_x, off_move_y, 0, 0, 1);
        }
    }

    private void scroll(float fromX, float fromY, float toX, float toY, int speed) {
        // Coordinates are truncated to int. The duration is scrollTime / speed in integer
        // division, so scrollTime 300 at speed 2 gives 150 ms; speed must be positive, since 0
        // throws ArithmeticException.
        mScroller.startScroll((int) fromX, (int) fromY, (int) (toX - fromX), (int) (toY - fromY), scrollTime / speed);
        isAnimating = true;
        postInvalidate();
    }

    /**
     * 翻页从哪个角拉起：按点在屏幕的哪一半取左/右、上/下角
     */
    @Override
    protected void calcCornerXY(float x, float y) {
        // Example on 1080x1920: a press at (700, 400) picks corner (1080, 0), the top-right.
        mCornerX = x <= mScreenWidth / 2 ? 0 : mScreenWidth;
        mCornerY = y <= mScreenHeight / 2 ? 0 : mScreenHeight;
    }

    /**
     * 算折线：翻动的页角被拉到T点，折线是角点C与T连线的中垂线。
     * 向前翻时T就是手指；向后翻时上一页从完全折走(T.x=-宽)回到原位(T.x=宽)，T.x = 2x - 宽。
     */
    @Override
    protected void calcPoints() {
        // Example of a backward turn on a 1080-wide screen: the finger at x 540 gives tx = 0,
        // halfway between fully folded and flat.
        float tx = leftOrRight == -1 ? 2 * mTouch.x - mScreenWidth : mTouch.x;
        float dx = tx - mCornerX, dy = mTouch.y - mCornerY;
        float length = (float) Math.hypot(dx, dy);
        // Under one pixel from the corner the direction cannot be normalised, so no fold is drawn.
        // leftOrRight 0 means no turn is in progress.
        isFolding = leftOrRight != 0 && length >= 1;
        if (!isFolding) return;
        // n is the unit vector from corner C toward T, and M is their midpoint. Example: C
        // (1080,1920) and T (680,1620) give d (-400,-300), length 500, n (-0.8,-0.6) and M
        // (880,1770).
        mNormalX = dx / length;
        mNormalY = dy / length;
        mFoldX = (tx + mCornerX) / 2;
        mFoldY = (mTouch.y + mCornerY) / 2;
        // 折线靠角一侧的半平面（页面被掀起的部分）
        float big = 2 * (mScreenWidth + mScreenHeight);
        // u runs along the fold. big exceeds any on-screen distance, so the quad from M±u
        // stretched by big along -n covers everything on the corner side.
        float ux = -mNormalY * big, uy = mNormalX * big;
        mCornerSide.reset();
        mCornerSide.moveTo(mFoldX + ux, mFoldY + uy);
        mCornerSide.lineTo(mFoldX - ux, mFoldY - uy);
        mCornerSide.lineTo(mFoldX - ux - mNormalX * big, mFoldY - uy - mNormalY * big);
        mCornerSide.lineTo(mFoldX + ux - mNormalX * big, mFoldY + uy - mNormalY * big);
        mCornerSide.close();
        // 关于折线的镜像：P' = P - 2((P - M)·n)n
        float c = mFoldX * mNormalX + mFoldY * mNormalY;
        // With c = M·n, this gives x' = (1−2nx²)x − 2nxny·y + 2c·nx. Example: with n (1,0) and M.x
        // 500, x 600 maps to 400.
        mReflect.setValues(new float[]{
                1 - 2 * mNormalX * mNormalX, -2 * mNormalX * mNormalY, 2 * c * mNormalX,
                -2 * mNormalX * mNormalY, 1 - 2 * mNormalY * mNormalY, 2 * c * mNormalY,
                0, 0, 1});
    }

    @Override
    protected void calcPoints2() {
        // Both base hooks use the same fold math.
        calcPoints();
    }

    /**
     * 正在翻动的页：向前翻是当前页，向后翻是上一页（画在mNextPageBitmap里）
     */
    private Bitmap turningBitmap() {
        return leftOrRight == -1 ? mNextPageBitmap : mCurPageBitmap;
    }

    /**
     * The page revealed under the fold: whichever bitmap turningBitmap did not pick.
     */
    private Bitmap underBitmap() {
        return leftOrRight == -1 ? mCurPageBitmap : mNextPageBitmap;
    }

    /**
     * 翻动页的正面：折线另一侧
     */
    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        canvas.save();
        // DIFFERENCE keeps everything outside the lifted half-plane; with no fold, the whole page
        // is drawn.
        if (isFolding) canvas.clipPath(mCornerSide, Region.Op.DIFFERENCE);
        canvas.drawBitmap(turningBitmap(), 0, 0, null);
        canvas.restore();
    }

    /**
     * 掀起处露出的下一页，靠折线处加一道阴影
     */
    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        if (!isFolding) return;
        canvas.save();
        canvas.clipPath(mCornerSide);
        canvas.drawBitmap(underBitmap(), 0, 0, null);
        // The shade fades from 0x66 black at the fold to clear 30 px toward the corner. CLAMP
        // darkens the far side as well, but the corner-side clip hides it.
        mPaint.setShader(new LinearGradient(mFoldX, mFoldY, mFoldX - mNormalX * SHADOW_WIDTH, mFoldY - mNormalY * SHADOW_WIDTH,
                0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, mPaint);
        mPaint.setShader(null);
        canvas.restore();
    }

    /**
     * 折过来的部分投在正面上的影子：把页背的形状沿法线错开几像素涂暗，页背随后盖在上面
     */
    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (!isFolding) return;
        canvas.save();
        // Shifted 7.5 px along n, away from the corner, so a rim of shade shows past the page back
        // drawn over it.
        canvas.translate(mNormalX * SHADOW_WIDTH / 4, mNormalY * SHADOW_WIDTH / 4);
        canvas.concat(mReflect);
        // Both clips act in pre-reflection coordinates: the lifted half-plane cut to the page
        // rectangle, i.e. the part of the page actually lifted, then mapped across the fold.
        canvas.clipPath(mCornerSide);
        canvas.clipRect(0, 0, mScreenWidth, mScreenHeight);
        canvas.drawColor(0x33000000);
        canvas.restore();
    }

    /**
     * 页背：掀起部分的镜像，蒙一层页面底色，透出淡淡的反字
     */
    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
        if (!isFolding) return;
        Bitmap turning = turningBitmap();
        canvas.save();
        canvas.concat(mReflect);
        canvas.clipPath(mCornerSide);
        canvas.clipRect(0, 0, mScreenWidth, mScreenHeight);
        canvas.drawBitmap(turning, 0, 0, null);
        // The pixel at (0,0) is taken as the page colour and laid over at alpha 0xD0, about 82%
        // opaque, so roughly a fifth of the mirrored text shows through.
        canvas.drawColor((turning.getPixel(0, 0) & 0x00FFFFFF) | 0xD0000000);
        canvas.restore();
    }

    @Override
    protected void draw1(Canvas canvas) {
        drawCurrentPageArea(canvas);
    }

    @Override
    protected void draw2(Canvas canvas) {
        drawNextPageAreaAndShadow(canvas);
    }

    @Override
    protected void draw3(Canvas canvas) {
        drawCurrentBackArea(canvas);
    }

    @Override
    protected void draw4(Canvas canvas) {
        // The shadow goes first and the page back over it, so only the offset rim of the shadow
        // stays visible.
        drawCurrentPageShadow(canvas);
        draw3(canvas);
    }

    /**
     * 在拉动点画一个小圆点
     */
    @Override
    protected void drawPoint(Canvas canvas) {
        // A new Paint on each call; the dot has a 10 px radius, is translucent red and is centred
        // on mTouch.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x88FF0000);
        canvas.drawCircle(mTouch.x, mTouch.y, 10, paint);
    }

    @Override
    protected void setBitmaps(Bitmap curPageBitmap, Bitmap nextPageBitmap) {
        mCurPageBitmap = curPageBitmap;
        mNextPageBitmap = nextPageBitmap;
        // The canvases draw into the given bitmaps. This must be called again whenever the bitmaps
        // are replaced, or drawing goes to the old ones.
        mCurrentPageCanvas = new Canvas(curPageBitmap);
        mNextPageCanvas = new Canvas(nextPageBitmap);
    }

    @Override
    public synchronized void setTheme(int theme) {
        // Clears any pending fold first. The new background is always stored, but both pages are
        // repainted only once isPrepared is set.
        resetTouchPoint();
        pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(theme));
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    // 手势都由BaseReadView.onTouchEvent按翻页模式处理，GestureDetector的回调不另外消费
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
