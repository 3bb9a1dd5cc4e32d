/*
 * Draws a circular progress ring in layers: a white disc, a full ring in the base color, a
 * clockwise arc from the top whose sweep is progress/max of 360 degrees, and a dot at each end of
 * that arc. The constructor reads colors, ring width, max and dot sizes from the RoundProgressBar
 * attributes. onSizeChanged derives the center and radius that onDraw relies on. setProgress
 * clamps the value and schedules a redraw, and setAniStep animates progress from 0 through that
 * setter. ChartUtil converts an arc angle into the screen point where each end dot is placed.
 */
package com.mivoto.fit.homepage.step.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivoto.fit.R;

/**
 * 圆环形的视图控件；
 */

public class StepProgressBar extends View {


    /**
     * 画笔对象；
     */
    private Paint paint;
    private int cricleColor;
    private int cricleProgressColor;
    /**
     * Stroke width shared by the ring and the progress arc; half of it is also kept clear of the
     * view edge when the radius is computed.
     */
    private float roundWidth;
    private int progressColor;
    private float textSize;
    private int centerX;
    private int centerY;
    private int radius;
    private int innerRadius;
    private int outerRadius;
    private ObjectAnimator animator;
    /**
     * Set by setAniStep: true when the last animated target was above a quarter of max, the same
     * case that chose the longer duration.
     */
    private boolean isOverOneFour;
    /**
     * 当前进度；
     */
    private int progress;

    /**
     * Radius of the two end dots drawn on the ring.
     */
    private float pointRadius;
    /**
     * Stroke width for the end dots; the paint is still in stroke style when they are drawn, so
     * this is the thickness of their outline.
     */
    private float progressPointRadius;
    /**
     * Half the intrinsic height of the smshezhi drawable, subtracted from the radius so that much
     * space stays free between the ring and the view edge.
     */
    private int pointerHalfHeight;
    public interface OnProgressChangeListener {

    }

    private OnProgressChangeListener changeListener;

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    /**
     * Upper bound for progress, 100 when the attribute is absent; a value of 0 makes both the arc
     * sweep and the end-dot angle 0.
     */
    private int max;

    public StepProgressBar(Context context) {

        this(context, null);
    }



    public StepProgressBar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }
    /**
     * Each attribute has a fallback (red ring, green arc, width 3, max 100, dot radius 3, dot
     * stroke 2), and the TypedArray is recycled only after every read, since it must not be used
     * afterwards.
     */
    public StepProgressBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 获取自定义属性值；
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        cricleColor = typedArray.getColor(
                R.styleable.RoundProgressBar_roundColor, Color.RED);

        cricleProgressColor = typedArray.getColor(
                R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);

        roundWidth = typedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth, 3);

        progressColor = typedArray.getColor(
                R.styleable.RoundProgressBar_textColor, Color.GREEN);

        textSize = typedArray.getDimension(
                R.styleable.RoundProgressBar_textSize, 15);

        // 设置最大进度；
        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        pointRadius=typedArray.getDimension(R.styleable.RoundProgressBar_pointRadius,3f);
        progressPointRadius=typedArray.getDimension(R.styleable.RoundProgressBar_progressPIntRadius,2f);
        typedArray.recycle();
        // Only the drawable's height is kept, and onSizeChanged uses it for sizing.
        this.pointerHalfHeight = getResources()
                .getDrawable(R.mipmap.smshezhi).getIntrinsicHeight()/2;

    }

    public int getCricleColor() {
        return cricleColor;

    }
    public int getCricleProgressColor() {

        return cricleProgressColor;

    }
    public boolean getIsOverOneFour(){
        return isOverOneFour;
    }
    // 获取最大值；
    public synchronized int getMax() {

        return max;

    }
    // 获取当前的进度；
    public synchronized int getProgress() {

        return progress;

    }
    // 获取圆环宽度；
    public float getRoundWidth() {

        return roundWidth;

    }
    /**
     * Order matters because each shape covers the earlier ones, so the white disc goes first and
     * the end dots last. The single Paint is reconfigured before each shape, and its progress
     * color and stroke style carry over into the dot drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // 设置圆圈底色；
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Filled disc of the full radius; the stroked ring drawn next straddles this edge by half
        // its width on each side.
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 绘制一个圆圈，以做底色；
        paint.setColor(cricleColor);  //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centerX, centerY, radius, paint); //画出圆环

        // 进度弧线的粗细
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor); // 线的颜色
        // Same bounds as the ring's circle, so the arc lies exactly on top of the ring.
        RectF oval = new RectF(centerX - radius, centerY- radius, centerX + radius, centerY + radius);
        paint.setStyle(Paint.Style.STROKE);
        // The arc starts at 270, the top of the circle, and sweeps clockwise. The sweep uses
        // integer division, so progress 25 of max 100 gives 90 degrees. A max of 0 (no goal)
        // sweeps nothing.
        canvas.drawArc(oval, 270, max == 0 ? 0 : progress*360/max, false, paint); // 弧形


        // 进度点的描边宽度；
        paint.setStrokeWidth(progressPointRadius);
        // 进度点；
        PointF point1 = ChartUtil.pointOnArc(centerX, centerY, radius,
                0, 270);
        // Start dot: angle 0 offset by 270 lands at the top of the circle, where the arc begins.
        canvas.drawCircle(point1.x, point1.y,pointRadius,paint);
        // End dot uses the same integer sweep as the arc; for progress 25 of max 100 the angle is
        // 90+270, which wraps to 0, the rightmost point of the ring.
        PointF point2 = ChartUtil.pointOnArc(centerX, centerY, radius,
                max == 0 ? 0 : progress*360/max, 270);
        canvas.drawCircle(point2.x, point2.y,pointRadius,paint);//指针

    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Example: a 400x300 view with roundWidth 10 and pointerHalfHeight 20 gives center
        // (200,150) and radius 150-5-20 = 125.
        centerX = w / 2;
        centerY = h / 2;
        // 圆环视图半径；
        radius = (int) (Math.min(centerX, centerY)  - roundWidth / 2.0f
                -pointerHalfHeight);
        innerRadius = (int) (radius - pointerHalfHeight * 1.5f);
        outerRadius = (int) (radius + pointerHalfHeight * 1.5f);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);

    }
    /**
     * Animates the progress property from 0 to step; ObjectAnimator calls setProgress on every
     * frame, so each frame is clamped to max and redrawn. A call made while an animation is still
     * running is ignored. The threshold uses integer division: with max 100, a step of 26 runs
     * 2000 ms and a step of 25 runs 800 ms.
     */
    public void setAniStep( int step) {
        if (animator==null||!animator.isRunning()){
            animator = ObjectAnimator.ofInt(this, "progress",0, step);

            if (step>this.max/4) {
                isOverOneFour=true;
                animator.setDuration(2000);
            }else{
                isOverOneFour=false;
                animator.setDuration(800);
            }
            animator.start();
        }

    }
    /**
     * Color setters do not invalidate the view; a new color shows only on the next redraw.
     */
    public void setCricleColor(int cricleColor) {

        this.cricleColor = cricleColor;

    }
    public void setCricleProgressColor(int cricleProgressColor) {

        this.cricleProgressColor = cricleProgressColor;

    }
    /**
     * Neither clamps the current progress nor redraws, so a progress above a newly lowered max
     * stays until setProgress is called again.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;

    }
    /**
     * Negative values throw IllegalArgumentException and values above max are capped at max.
     * postInvalidate lets this run from the animator or from a thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {

        if (progress < 0) {

            throw new IllegalArgumentException("progress not less than 0");

        }

        if (progress > max) {

            progress = max;

        }

        if (progress <= max) {

            this.progress = progress;

            postInvalidate();

        }

    }
    /**
     * Changing the width does not recompute radius; the ring keeps its old radius until the next
     * onSizeChanged.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;

    }
    /**
     * Angles follow screen coordinates with y pointing down: 0 degrees is right of the center, 90
     * below, 180 left and 270 above, increasing clockwise.
     */
    public static class ChartUtil {
        public static PointF pointOnArc(float center_x, float center_y, float radius, float degreesAngle,
                                        float departAngle) {
            // Adds the offset and wraps with % 360, so a full sweep of 360 from 270 gives 630 %
            // 360 = 270, back at the top.
            return pointOnCircle(center_x, center_y, radius, (degreesAngle + departAngle) % 360);
        }
        public static PointF pointOnCircle(float center_x, float center_y, float radius, float degreesAngle) {
            float ptx = center_x;
            float pty = center_y;

            float rad = 0F;
            // Each quadrant uses the acute angle to the nearest horizontal axis and picks the
            // signs of x and y; the four exact axis angles skip trigonometry and move only one
            // coordinate.
            if (degreesAngle < 90) { // 0-90
                rad = (float) (degreesAngle * Math.PI / 180f);

                ptx = center_x + (float) Math.cos(rad) * radius;
                pty = center_y + (float) Math.sin(rad) * radius;
            } else if (degreesAngle == 90) {
                pty = center_y + radius;

            } else if (degreesAngle > 90 && degreesAngle < 180) { // 90-180
                rad = (float) ((180 - degreesAngle) * Math.PI / 180f);
                ptx = center_x - (float) Math.cos(rad) * radius;
                pty = center_y + (float) Math.sin(rad) * radius;

            } else if (degreesAngle == 180) {
                ptx = center_x - radius;

            } else if (degreesAngle > 180 && degreesAngle < 270) { // 180-270
                rad = (float) ((degreesAngle - 180) * Math.PI / 180f);
                ptx = center_x - (float) Math.cos(rad) * radius;
                pty = center_y - (float) Math.sin(rad) * radius;

            } else if (degreesAngle == 270) {
                pty = center_y - radius;

            } else { // 270-360
                rad = (float) ((360 - degreesAngle) * Math.PI / 180f);

                ptx = center_x + (float) Math.cos(rad) * radius;
                pty = center_y - (float) Math.sin(rad) * radius;

            }

            return new PointF(ptx, pty);

        }

    }
}
