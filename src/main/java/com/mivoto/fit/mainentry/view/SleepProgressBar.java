/*
 * Draws a circular two-thumb selector: a background ring, an arc running clockwise from a start
 * thumb to a target thumb, and two drawable thumbs placed on the ring. Both values are integers
 * from 0 to max, mapped to angles measured clockwise from the top of the ring. A touch that lands
 * inside a band around the ring and on a thumb starts a drag, and each move turns the touch angle
 * into that thumb's value and redraws. onDraw reports the current sweep to the listener on every
 * draw, and lifting the finger reports the final values. onSizeChanged must run before drawing or
 * hit-testing, because it sets the center, radius and touch band.
 */
package com.mivoto.fit.mainentry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;

public class SleepProgressBar extends View {
    final String logTag = SleepProgressBar.class.getSimpleName();
    private int cricleColor;//底部圆环颜色
    private int cricleProgressColor;//进度条颜色
    private float roundWidth;
    private int thumbColor;
    private float thumbRadius;

    /**
     * Upper bound of both values; every angle computation divides by it, so the ring needs a value
     * above zero.
     */
    private int max;
    private int progress = 0;
    /**
     * Value of the target thumb, starting at 50, which is halfway round with the default max of
     * 100.
     */
    private int targetProgress = 50;
    private float borderWidth;
    private float pointerStrokeWidth;
    private Drawable startThumb;
    private Drawable targetThumb;
    /**
     * Half the target thumb's intrinsic height; kept free outside the ring so the thumb fits in
     * the view, and scaled to size the touch band.
     */
    private int paddingOuterThumb;

    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Inner and outer edge of the band in which ACTION_DOWN may start a drag; both are set in
     * onSizeChanged.
     */
    private int touchInnerRadius;
    private int touchOuterRadius;
    /**
     * Which thumb the current gesture moves; set on ACTION_DOWN by hitTest.
     */
    DragType dragType = DragType.OUT;
    private boolean dragging = false;
    /**
     * When false, onTouchEvent ignores every event; toggled by setTouchable.
     */
    boolean touchable = true;


    private Paint circlePaint;
    private Paint progressPaint;

    /**
     * 设置进度的回调
     */
    private OnProgressChangeListener changeListener;

    /**
     * onProgressUpdate fires from onDraw on each redraw, including during a drag;
     * onProgressChanged fires once per ACTION_UP.
     */
    public interface OnProgressChangeListener {
        /**
         * 回调接口
         *
         * @param max      最大值
         * @param sweep    进度度数
         * @param progress 当前进度
         * @param target   目标值
         */
        public void onProgressUpdate(int max, int sweep, int progress, int target);
        public void onProgressChanged(int max, int progress, int target) throws InterruptedException;
    }

    public SleepProgressBar(Context context) {
        this(context, null);
    }

    public SleepProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads styled attributes with fallbacks (red ring, green arc and thumb, max 100), loads both
     * thumb drawables and sets up the arc paint.
     */
    public SleepProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleColor, Color.RED);
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleProgressColor, Color.GREEN);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 3);
        thumbColor = mTypedArray.getColor(R.styleable.RoundProgressBar_thumbColor,Color.GREEN);
        thumbRadius = mTypedArray.getDimension(R.styleable.RoundProgressBar_thumbRadius,15);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        borderWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_borderWidth, 3);
        pointerStrokeWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_arrowStrokeWidth,2);

        mTypedArray.recycle();

        // 原始配图的尺寸
        // 起始指针
        startThumb = getResources().getDrawable(R.mipmap.smshezhi);
        int	startThumbNaturalHeight = startThumb.getIntrinsicHeight()/2;
        int	startThumbNaturalWidth = startThumb.getIntrinsicWidth()/2;
        // Bounds are centered on the origin, so translating the canvas to a ring point before
        // drawing centers the thumb on that point; hitTest offsets the same bounds.
        startThumb.setBounds(-startThumbNaturalWidth, -startThumbNaturalHeight, startThumbNaturalWidth, startThumbNaturalHeight);
        // 目标指针
        targetThumb = getResources().getDrawable(R.mipmap.taiyang);
        int	naturalHeight = targetThumb.getIntrinsicHeight()/2;
        int	naturalWidth = targetThumb.getIntrinsicWidth()/2;
        targetThumb.setBounds(-naturalWidth, -naturalHeight, naturalWidth, naturalHeight);


        paddingOuterThumb = naturalHeight;

        Log.d(logTag, "paddingOuterThumb : " + paddingOuterThumb);
        Log.d(logTag,"thumbHalfWidth : " + naturalWidth);

        progressPaint.setColor(cricleProgressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(roundWidth);
        progressPaint.setAntiAlias(true);  //消除锯齿
    }


    /**
     * Turns a touch point into a value for the thumb being dragged, measuring the angle around the
     * view center clockwise from the top; when no thumb is being dragged only a redraw happens.
     */
    private void updateProgressByPoint(int x,int y){
        int distanceX = x - getWidth()/2;
        int distanceY = y - getHeight()/2;
        // atan2 gives radians in -π..π, zero pointing right and growing clockwise because screen y
        // grows downward.
        double angle = Math.atan2(distanceY, distanceX);
        angle = (2 + angle / Math.PI) % 2; // angle from 0 to 2
        // Adding 0.5 moves the zero point to the top: a touch straight above center gives atan2 of
        // -π/2, which becomes 1.5 and then 0.
        angle = (angle + 0.5) % 2; // angle from 6 o'clock to 6 o'clock
        if (dragType == DragType.START) {
            // Example with max 100: a touch right of center gives 0.5, so progress =
            // (int)(0.5*100/2) = 25; a touch below center gives 1.0 and 50. The cast truncates,
            // and since the angle stays under 2 the result stays below max.
            progress = (int) (angle * max / 2);
        }else if (dragType == DragType.TARGET) {
            targetProgress = (int) (angle * max / 2);
        }
        if (changeListener != null) {
        }
        invalidate();

    }

    /**
     * True when the point lies in the touch band around the ring, inner and outer edges included.
     */
    private boolean isInsideRing(int x, int y) {
        double distance = distanceFromCenter(x, y);
        return distance >= touchInnerRadius && distance <= touchOuterRadius;
    }

    private double distanceFromCenter(int x, int y) {
        return Math.hypot(x - getWidth()/2, y - getHeight()/2);
    }

    /**
     * Finds the thumb under a point by moving each thumb's origin-centered bounds to its current
     * position on the ring. The target thumb is tested first, so where the two overlap the target
     * wins.
     */
    public DragType hitTest(int x, int y) {
        DragType dragType;
        // check target pointer
        Rect targetPointerBounds = targetThumb.getBounds();
        // Same integer angle and 270-degree offset as onDraw, so the hit box matches the drawn
        // thumb; e.g. target 50 of 100 gives 180 degrees, then (180+270)%360 = 90, the bottom of
        // the ring.
        PointF pointPos = ChartUtil.pointOnCircleOffset(centerX,centerY,radius,targetProgress*360/max,270f);
        Rect targetHitBounds = new Rect();
        targetHitBounds.set(targetPointerBounds.left + (int) pointPos.x, targetPointerBounds.top + (int) pointPos.y, targetPointerBounds.right
                + (int) pointPos.x, targetPointerBounds.bottom + (int) pointPos.y);
        // check start pointer
        Rect startPointerBounds = startThumb.getBounds();
        pointPos = ChartUtil.pointOnCircleOffset(centerX,centerY,radius,progress*360/max,270f);
        Rect startHitBounds = new Rect();
        startHitBounds.set(startPointerBounds.left + (int) pointPos.x, startPointerBounds.top + (int) pointPos.y, startPointerBounds.right
                + (int) pointPos.x, startPointerBounds.bottom + (int) pointPos.y);
        if(targetHitBounds.contains(x, y)){
            dragType = DragType.TARGET;
        } else if(startHitBounds.contains(x, y)){
            dragType = DragType.START;
        } else {
            dragType = DragType.OUT;
        }
        return dragType;
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 画底部背景圆环
        circlePaint.setColor(cricleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(roundWidth);
        circlePaint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        int	startAngle, sweepAngle; // 参与绘制进度条的角度
        PointF startPointerPos = ChartUtil.pointOnCircleOffset(centerX,centerY,radius,progress*360/max,270f);
        PointF targetPointerPos = ChartUtil.pointOnCircleOffset(centerX,centerY,radius,targetProgress*360/max,270f);


        // drawArc counts from the right side while values count from the top, hence the added 270;
        // e.g. progress 25 of 100 gives 90+270 = 360, the right side again.
        startAngle = progress * 360 / max;
        startAngle = startAngle + 270;
        // Integer division happens per value before subtracting. When the target sits behind the
        // start the sweep wraps: progress 75 and target 25 of 100 give 90-270 = -180, then 180, so
        // the arc still runs clockwise from start to target. Equal values give 0 and no arc.
        sweepAngle  = targetProgress * 360 / max - progress * 360 / max;
        if (sweepAngle < 0) {
            sweepAngle += 360;
        }
        if (changeListener != null) {
            changeListener.onProgressUpdate(max, sweepAngle, progress, targetProgress);
        }
        circlePaint.setStrokeWidth(roundWidth);
        circlePaint.setColor(cricleProgressColor);
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);  // 用于定义的圆弧的形状和大小的界限
        circlePaint.setStyle(Paint.Style.STROKE);
        // The arc uses progressPaint, set up once in the constructor with the progress color and
        // roundWidth.
        canvas.drawArc(oval,startAngle, sweepAngle, false, progressPaint);  // 根据进度画圆弧


        // 画指针
        circlePaint.setStrokeWidth(pointerStrokeWidth);
        canvas.save();

        // Draws the thumb centered on its ring point; save and restore keep the translation from
        // carrying over to the next thumb.
        canvas.translate(startPointerPos.x,startPointerPos.y);
        startThumb.draw(canvas);
        canvas.restore();
        // draw target
        canvas.save();
        // The target thumb is drawn last, so it covers the start thumb where they overlap,
        // matching hitTest's preference.
        canvas.translate(targetPointerPos.x, targetPointerPos.y);
        targetThumb.draw(canvas);
        canvas.restore();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w/2;
        centerY = h/2;
        // Leaves room for half the stroke and for the thumb padding. Example: a 400x300 view,
        // roundWidth 3 and padding 20 give 150 - 1.5 - 20 = 128.5, truncated to 128, and a touch
        // band of 128 ± 30, i.e. 98 to 158.
        radius = (int) (Math.min(centerX,centerY) - roundWidth/2 - paddingOuterThumb);
        touchInnerRadius = (int) (radius - paddingOuterThumb * 1.5f);
        touchOuterRadius = (int) (radius + paddingOuterThumb * 1.5f);
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(logTag,"onSizeChanged : " + getWidth() + " heigh: " + getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a sync runs with a device connected, touches are refused with a short toast, and
        // returning false lets the gesture pass on.
        if(MyApplication.isSyncing && MyApplication.isConnected){
            Toast.makeText(getContext(), getContext().getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!touchable) {
            return false;
        }
        // The action is not masked, so multi-pointer actions land in the default branch.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the touch is in the ring band and on a thumb; otherwise
                // View's default handling takes the event. The value is updated on the down event
                // itself, so a tap already moves the thumb.
                if (isInsideRing(x,y)) {
                    dragType = hitTest(x, y);
                    if (dragType == DragType.OUT) {
                        return super.onTouchEvent(event);
                    }
                    dragging = true;
                    updateProgressByPoint(x, y);
                } else {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressByPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the drag even when none was active, then reports the values; an
                // InterruptedException from the listener is only printed.
                dragging = false;
                invalidate();
                if (changeListener != null) {
                    try {
                        changeListener.onProgressChanged(max, progress, targetProgress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // Stops ancestors such as scroll containers from taking over the rest of a gesture this
        // view keeps.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setChangeListener(OnProgressChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * 设置进度条颜色
     *
     * @param color
     */
    public void setCricleColor(int color) {
        // No redraw is requested; the new color appears at the next draw.
        this.cricleColor = color;
    }

    /**
     * 设置进度条第一部分颜色
     *
     * @param color
     */
    public void setCricleProgressColor(int color) {
        this.cricleProgressColor = color;
    }

    /**
     * Rejects only negative values; current values are not re-clamped to the new max and no redraw
     * is requested.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max, so the following check always passes;
        // postInvalidate lets this run off the UI thread.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * 设置目标
     */
    public synchronized void setTargetProgress(int target){
        if (target < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Same clamping and redraw as setProgress, applied to the target thumb.
        if (target > max) {
            target = max;
        }
        if (target <= max) {
            this.targetProgress = target;
            postInvalidate();
        }

    }


    public void setRoundWidth(float roundWidth) {
        // The ring picks this up on its next draw; the radius and the arc stroke keep the widths
        // they were given earlier.
        this.roundWidth = roundWidth;
    }
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Geometry helpers that place a point on a circle from an angle in degrees.
     */
    public static class ChartUtil{
        /**
         * Angle is in degrees, clockwise from the right in screen coordinates, expected from 0 to
         * under 360. Each quadrant branch works out to centerX + cos(angle) times radius and
         * centerY + sin(angle) times radius; the exact 90, 180 and 270 cases set one coordinate
         * and leave the other at the center.
         */
        public static PointF pointOnCircle(float centerX, float centerY, float radius, float angle) {
            float x = centerX;
            float y = centerY;
            if (angle < 90) {
                x = centerX + (float) Math.cos((float) (angle * Math.PI / 180)) * radius;
                y = centerY + (float) Math.sin((float) (angle * Math.PI / 180)) * radius;
            } else if (angle == 90) {
                y = centerY + radius;
            } else if (angle > 90 && angle < 180) {
                x = centerX - (float) Math.cos((float) ((180 - angle) * Math.PI / 180)) * radius;
                y = centerY + (float) Math.sin((float) ((180 - angle) * Math.PI / 180)) * radius;
            } else if (angle == 180) {
                x = centerX - radius;
            } else if (angle > 180 && angle < 270) {
                x = centerX - (float) Math.cos((float) ((angle - 180) * Math.PI / 180)) * radius;
                y = centerY - (float) Math.sin((float) ((angle - 180) * Math.PI / 180)) * radius;
            } else if (angle == 270) {
                y = centerY - radius;
            } else {
                // Covers 270 to 360; e.g. 315 uses cos 45 and sin 45 of the radius, to the right
                // of and above the center.
                x = centerX + (float) Math.cos((float) ((360 - angle) * Math.PI / 180)) * radius;
                y = centerY - (float) Math.sin((float) ((360 - angle) * Math.PI / 180)) * radius;
            }
            return new PointF(x, y);
        }

        public static PointF pointOnCircleOffset(float centerX, float centerY, float radius, float angle, float offset) {
            // Rotates by offset and wraps to under 360; with offset 270, angle 0 lands at the top
            // and 90 at the right.
            return pointOnCircle(centerX, centerY, radius, (offset+angle) % 360);
        }

    }

    /**
     * Which thumb a gesture drags; OUT means none, so moves change no value.
     */
    enum  DragType{
        START,
        TARGET,
        OUT
    }

}
