/*
 * Draws a reading-time progress track. Three segments run along the top, a rounded right side
 * (arc, vertical line, arc) follows, and three segments run back to the left along the bottom,
 * with dots and labels at the stops. setTime maps minutes to the number of stops reached
 * (arrivePoint) and to the fraction (offset) of the way to the next stop, then invalidates.
 * onMeasure computes the ten stop coordinates into points, along with the two arc rectangles.
 * onDraw colours each passed piece with timeColor and draws the current piece grey with an
 * offset-long coloured part. It reads points, so onMeasure must run before it.
 */
package com.calrolix.akxs.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.DpiUtils;
import com.calrolix.akxs.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeLineView extends View {

    /**
     * Bounding square of the top-right arc, centred one radius below stop 3, so the arc joins stop
     * 3 to stop 4.
     */
    RectF oval;    //第一段弧形
    /**
     * Bounding square of the bottom-right arc, which joins stop 5 to stop 6.
     */
    RectF oval2;   //第二段弧形
    Rect rect;
    Rect bitmapOval;
    Paint linePaint;
    Paint textPaint;
    Paint circlePaint;

    int padding_lr = DpiUtils.dipTopx(50);   //左右padding
    int padding_tb = DpiUtils.dipTopx(20);   //上下padding
    /**
     * Radius of both corner arcs, and how far the right side reaches beyond the end of the top
     * row.
     */
    int corner = DpiUtils.dipTopx(30);
    int width;  //view宽度
    int height; //view的高度

    /**
     * Ten stops filled by onMeasure: 0–3 along the top from left to right, 4 and 5 at the ends of
     * the right vertical line, and 6–9 along the bottom from right to left.
     */
    List<float[]> points = new ArrayList<>();//包括细点直线所有画笔移动停止点
    /**
     * Threshold minutes: reaching timePoint[k] completes the piece that ends at stop k. setTime
     * checks them in order, so they must be ascending.
     */
    int[] timePoint = new int[]{10, 60, 90, 180, 225, 270, 315, 360, 540, 1260};  //时间点位（分钟）
    /**
     * Seven labels, for stops 0–3 and 7–9; stops 4–6 get none, and onDraw maps stop i ≥ 7 to
     * timeStr[i - 3].
     */
    String[] timeStr = new String[]{"10分钟", "60分钟", "90分钟", "3小时", "6小时", "9小时", "21小时"};  //点位下方显示的文字

    public void setTimePoint(int[] timePoint) {
    }

    public void setTimeStr(String[] timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * Drawn centred on each reached stop in place of the grey dot.
     */
    Bitmap completeBitmap;    //已完成点位图标

    private int time = 0;      //当前用户阅读时间

    /**
     * Fraction from 0 to 1 along the piece that ends at stop arrivePoint; onDraw reads it only
     * when arrivePoint is 1–9.
     */
    private float offset;    //画笔位移,绘制当前点到下个时间点的距离。

    /**
     * Stops reached, from 0 to 10. The piece ending at stop j is fully coloured when arrivePoint >
     * j and partly coloured by offset when arrivePoint == j.
     */
    private int arrivePoint = 0;  //达到的点位

    /**
     * Field initialisers run after the super constructor and before the constructor body, so
     * getContext() already returns the context here.
     */
    int bgColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
    int timeColor = ContextCompat.getColor(getContext(), R.color.sign_color_1);
    int grayColor = ContextCompat.getColor(getContext(), R.color.md_grey_400);

    int textColor = ContextCompat.getColor(getContext(), R.color.md_grey_600);

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);  //抗锯齿
        linePaint.setColor(grayColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DpiUtils.dipTopx(1));

        //文本画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);  //抗锯齿
        textPaint.setTextSize(DpiUtils.dipTopx(10));
        textPaint.setColor(textColor);

        //点画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);  //抗锯齿
        circlePaint.setColor(grayColor);

        // Decoded once; onDraw uses its width and height to centre it on a stop.
        completeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_have_finish);

        // 1020 minutes lies between timePoint[8] = 540 and timePoint[9] = 1260, so arrivePoint
        // starts at 9 and offset at 480 / 720 ≈ 0.67.
        setTime(1020);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored. The track width is DpiUtils.getWidth() less 50 dp of
        // padding on each side, and the height is two thirds of that width less 20 dp.
        width = DpiUtils.getWidth()  - padding_lr * 2;
        height = width * 2 / 3 - DpiUtils.dipTopx(20);

        float[] point0 = new float[]{padding_lr, padding_tb};
        // width / 3 is integer division, so a width of 1000 puts stops 1 and 2 at 333 and 666,
        // plus padding_lr.
        float[] point1 = new float[]{width / 3 + padding_lr, padding_tb};
        float[] point2 = new float[]{width / 3 * 2 + padding_lr, padding_tb};
        float[] point3 = new float[]{width + padding_lr, padding_tb};
        // Stops 4 and 5 sit one radius to the right of stop 3, where the corner arcs end.
        float[] point4 = new float[]{width + padding_lr + corner,padding_tb + corner};
        float[] point5 = new float[]{width + padding_lr + corner, height - padding_tb - corner};
        float[] point6 = new float[]{width + padding_lr, height - padding_tb};
        float[] point7 = new float[]{width + padding_lr - corner, height - padding_tb};
        // Stop 8 lies halfway between stop 9 and stop 7, the point where the bottom arc's line
        // begins.
        float[] point8 = new float[]{(width - corner) / 2 + padding_lr, height - padding_tb};
        float[] point9 = new float[]{padding_lr, height - padding_tb};

        //以下矩形面积，左，上，右，下
        oval = new RectF(width+ padding_lr- corner, padding_tb, width + padding_lr + corner, padding_tb + corner * 2);
        oval2 = new RectF(width+ padding_lr- corner, height-padding_tb-corner * 2, width + padding_lr + corner, height-padding_tb );
        bitmapOval = new Rect(0, 0, DpiUtils.dipTopx(4), DpiUtils.dipTopx(4));

        // onMeasure can run several times, and without clearing, the list would keep growing on
        // each pass.
        points.clear();
        points.add(point0);
        points.add(point1);
        points.add(point2);
        points.add(point3);
        points.add(point4);
        points.add(point5);
        points.add(point6);
        points.add(point7);
        points.add(point8);
        points.add(point9);

        // The reported width is the full DpiUtils.getWidth(), so the left and right padding fall
        // inside the view.
        setMeasuredDimension(DpiUtils.getWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        /** 绘制第一段横线 **/
        if (arrivePoint >= 2) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(0)[0], points.get(0)[1], points.get(1)[0], points.get(1)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(0)[0], points.get(0)[1], points.get(1)[0], points.get(1)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 1 && offset != 0) {
                linePaint.setColor(timeColor);
                // The coloured part runs from stop 0 for offset times the segment's length.
                canvas.drawLine(points.get(0)[0], points.get(0)[1], points.get(0)[0] + (points.get(1)[0] - points.get(0)[0]) * offset, points.get(1)[1], linePaint);
            }
        }

        /** 绘制第二段横线 **/
        if (arrivePoint >= 3) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(1)[0], points.get(1)[1], points.get(2)[0], points.get(2)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(1)[0], points.get(1)[1], points.get(2)[0], points.get(2)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 2 && offset != 0) {
                linePaint.setColor(timeColor);
                canvas.drawLine(points.get(1)[0], points.get(1)[1], points.get(1)[0] + (points.get(2)[0] - points.get(1)[0]) * offset, points.get(2)[1], linePaint);
            }
        }

        /** 绘制第三段横线 **/
        if (arrivePoint >= 4) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(2)[0], points.get(2)[1], points.get(3)[0], points.get(3)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(2)[0], points.get(2)[1], points.get(3)[0], points.get(3)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 3 && offset != 0) {
                linePaint.setColor(timeColor);
                canvas.drawLine(points.get(2)[0], points.get(2)[1], points.get(2)[0] + (points.get(3)[0] - points.get(2)[0]) * offset, points.get(3)[1], linePaint);
            }
        }

        /** 绘制第一段弧 **/
        if (arrivePoint >= 5) {
            linePaint.setColor(timeColor);
            // Canvas angles run clockwise from 3 o'clock, so starting at -90 (the top) and
            // sweeping 90 traces from stop 3 round to stop 4.
            canvas.drawArc(oval, -90, 90, false, linePaint);
        } else {  //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawArc(oval, -90, 90, false, linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 4 && offset != 0) {
                linePaint.setColor(timeColor);
                // The coloured sweep scales with offset, so an offset of 0.5 colours 45 degrees.
                canvas.drawArc(oval, -90, offset * 90, false, linePaint);
            }
        }

        /** 绘制第四段竖线 **/
        if (arrivePoint >= 6) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(5)[0], points.get(5)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(5)[0], points.get(5)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 5 && offset != 0) {
                linePaint.setColor(timeColor);
                // Only y is scaled here because the right side is vertical.
                canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(5)[0], points.get(4)[1] + (points.get(5)[1] - points.get(4)[1]) * offset, linePaint);
            }
        }

        /** 绘制第二段弧 **/
        if (arrivePoint >= 7) {
            linePaint.setColor(timeColor);
            // Starting at 0 (the right) and sweeping 90 to the bottom traces from stop 5 to stop
            // 6.
            canvas.drawArc(oval2, 0, 90, false, linePaint);
        } else {  //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawArc(oval2, 0, 90, false, linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 6 && offset != 0) {
                linePaint.setColor(timeColor);
                canvas.drawArc(oval2, 0, offset * 90, false, linePaint);
            }
        }

        /** 绘制第五段横线 **/
        if (arrivePoint >= 8) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(6)[0], points.get(6)[1], points.get(7)[0], points.get(7)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(6)[0], points.get(6)[1], points.get(7)[0], points.get(7)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 7 && offset != 0) {
                linePaint.setColor(timeColor);
                // The bottom row runs right to left, so the x difference is negative and the
                // coloured part grows leftwards from stop 6.
                canvas.drawLine(points.get(6)[0], points.get(6)[1], points.get(6)[0] + (points.get(7)[0] - points.get(6)[0]) * offset, points.get(7)[1], linePaint);
            }
        }

        /** 绘制第六段横线 **/
        if (arrivePoint >= 9) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(7)[0], points.get(7)[1], points.get(8)[0], points.get(8)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(7)[0], points.get(7)[1], points.get(8)[0], points.get(8)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 8 && offset != 0) {
                linePaint.setColor(timeColor);
                canvas.drawLine(points.get(7)[0], points.get(7)[1], points.get(7)[0] + (points.get(8)[0] - points.get(7)[0]) * offset, points.get(8)[1], linePaint);
            }
        }

        /** 绘制第七段横线 **/
        if (arrivePoint >= 10) {    //前期绘制已完成的轨迹
            linePaint.setColor(timeColor);
            canvas.drawLine(points.get(8)[0], points.get(8)[1], points.get(9)[0], points.get(9)[1], linePaint);
        } else {    //绘制灰色的完成轨迹
            linePaint.setColor(grayColor);
            canvas.drawLine(points.get(8)[0], points.get(8)[1], points.get(9)[0], points.get(9)[1], linePaint);
            //按offset比例绘制即将完成的轨迹
            if (arrivePoint == 9 && offset != 0) {
                linePaint.setColor(timeColor);
                canvas.drawLine(points.get(8)[0], points.get(8)[1], points.get(8)[0] + (points.get(9)[0] - points.get(8)[0]) * offset, points.get(9)[1], linePaint);
            }
        }

        //两个图像重叠覆盖
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        /** 绘制点 **/
        for (int i = 0; i < points.size(); i++) {
            // Stops 4–6 on the right side get neither a dot nor a label.
            if (i==4||i==5||i==6) continue;
            // A stop counts as reached when arrivePoint is greater than its index, so stop 0 shows
            // the icon from 10 minutes on.
            if (arrivePoint > i) {    //绘制已完成点位
                if (i == points.size() - 1 && arrivePoint == 7) {    //最后一个点
                    canvas.drawCircle(points.get(i)[0], points.get(i)[1], DpiUtils.dipTopx(4), circlePaint);
                } else {
                    canvas.drawBitmap(completeBitmap, points.get(i)[0] - completeBitmap.getWidth() / 2, points.get(i)[1] - completeBitmap.getHeight() / 2, circlePaint);
                }
            } else {    //绘制灰点点位
                // Unreached stops use circlePaint's grey with a 4 dp radius.
                canvas.drawCircle(points.get(i)[0], points.get(i)[1], DpiUtils.dipTopx(4), circlePaint);
            }

            //绘制文字
            rect = new Rect();
            String text;
            // The label index skips 4–6, so stops 7, 8 and 9 use timeStr[4], timeStr[5] and
            // timeStr[6].
            if (i < 4) {
                text = timeStr[i];
            } else {
                text = timeStr[i - 3];
            }
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // The label is centred horizontally on the stop, with its baseline its measured height
            // plus 8 dp below the stop.
            canvas.drawText(text, points.get(i)[0] - rect.width() / 2, points.get(i)[1] + rect.height() + DpiUtils.dipTopx(8), textPaint);
        }

        /** 绘制最后一个点位 **/
        if (arrivePoint >= 10) {
            canvas.drawBitmap(completeBitmap, points.get(9)[0] - completeBitmap.getWidth() / 2, points.get(9)[1] - completeBitmap.getHeight() / 2, circlePaint);
        }
    }

    /**
     * 依据当前阅读时间，计算绘制到哪个点位了，并绘制图形
     */
    public void setTime(int time) {

        // Stored, but onDraw reads only arrivePoint and offset.
        this.time = time;

        // Under 10 minutes nothing is reached, and offset keeps its old value, which onDraw
        // ignores at arrivePoint 0.
        if (time < 10) {
            arrivePoint = 0;
        } else if (time >= timePoint[0] && time < timePoint[1]) {
            arrivePoint = 1;
            offset = (float) (time - timePoint[0]) / (float) (timePoint[1] - timePoint[0]);
        } else if (time >= timePoint[1] && time < timePoint[2]) {
            arrivePoint = 2;
            offset = (float) (time - timePoint[1]) / (float) (timePoint[2] - timePoint[1]);
        } else if (time >= timePoint[2] && time < timePoint[3]) {
            arrivePoint = 3;
            offset = (float) (time - timePoint[2]) / (float) (timePoint[3] - timePoint[2]);
        } else if (time >= timePoint[3] && time < timePoint[4]) {
            arrivePoint = 4;
            offset = (float) (time - timePoint[3]) / (float) (timePoint[4] - timePoint[3]);
            LogUtil.d(this.time + "-" + timePoint[3] + "/" + (timePoint[4] - timePoint[3]));
        } else if (time >= timePoint[4] && time < timePoint[5]) {
            arrivePoint = 5;
            offset = (float) (time - timePoint[4]) / (float) (timePoint[5] - timePoint[4]);
        } else if (time >= timePoint[5] && time < timePoint[6]) {
            arrivePoint = 6;
            offset = (float) (time - timePoint[5]) / (float) (timePoint[6] - timePoint[5]);
        } else if (time >= timePoint[6] && time < timePoint[7]) {
            arrivePoint = 7;
            offset = (float) (time - timePoint[6]) / (float) (timePoint[7] - timePoint[6]);
        } else if (time >= timePoint[7] && time < timePoint[8]) {
            arrivePoint = 8;
            offset = (float) (time - timePoint[7]) / (float) (timePoint[8] - timePoint[7]);
        } else if (time >= timePoint[8] && time < timePoint[9]) {
            arrivePoint = 9;
            offset = (float) (time - timePoint[8]) / (float) (timePoint[9] - timePoint[8]);
        } else {
            // 1260 minutes or more completes every stop, and offset is not updated.
            arrivePoint = 10;
        }

        LogUtil.d(arrivePoint);
        LogUtil.d(offset);
        //最后要刷新invalidate view
        invalidate();
    }
}
