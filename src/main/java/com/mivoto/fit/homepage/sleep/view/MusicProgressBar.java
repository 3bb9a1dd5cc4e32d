/*
 * Draws a circular progress ring the user can drag: a full circle, an arc from the top clockwise
 * for progress out of max, and a thumb drawable at the arc's end. onSizeChanged derives the
 * centre, the ring radius and a touch band around the ring from the view size and thumb height. A
 * press inside the band, and each move after it, turns the touch angle into progress and reports
 * it to the listener. Lifting the finger reports the final value. ChartUtil turns the arc's angle
 * into the thumb's position.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivoto.fit.R;

public class MusicProgressBar extends View {
    /**
     * 0.5π is a quarter turn; it moves the zero of atan2 from the right of the centre to the top,
     * where the arc starts.
     */
    private static final double GAP = 0.5; //触点角度的偏移量，单位为π
    private final static int CIRCLE = 360; //圆的角度
    private final static int RIGHT_CIRCLE = 90; //直角的角度
    private int innerRadius;//可点击部分的内半径
    private int outerRadius;//可点击部分的外半径
    private int radius; //圆环的半径
    private int centerX; //圆心x坐标
    private int centerY; //圆心y坐标
    /**
     * True from a down event on the ring until the finger lifts; it selects the thumb drawable and
     * lets move events update progress.
     */
    private boolean pressed = false;
    //画笔对象
    private Paint paint = new Paint();
    private Drawable thumbNormal;
    private Drawable thumbPressed;
    private int thumbHalfHeight;
    // 圆环的颜色
    private int cricleColor;
    // 进度圆弧的颜色
    private int cricleProgressColor;
    // 圆环的宽度
    private float roundWidth;
    // 高亮部分的颜色
    private int highlightColor;
    // 高亮部分的宽度
    private float highlightWidth;
    // 最大进度,Max
    private int max;
    // 当前进度
    private int progress;
    //thumb padding
    private float thumbPadding;
    private float thumbOffset;
    /**
     * Optional; when null, no notifications are sent.
     */
    private OnProgressChangeListener changeListener;

    public MusicProgressBar(Context context) {
        this(context, null);
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes come from the RoundProgressBar styleable; values not set in XML take the
        // defaults below, and the dimension defaults 3, 15, 3 and 2 are raw pixels.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleColor, Color.RED);
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleProgressColor, Color.GREEN);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 3);
        highlightColor = mTypedArray.getColor(R.styleable.RoundProgressBar_highlightColor, Color.GREEN);
        highlightWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_highlightWidth, 15);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        thumbPadding = mTypedArray.getDimension(R.styleable.RoundProgressBar_thumb, 3);
        thumbOffset = mTypedArray.getDimension(R.styleable.RoundProgressBar_thumbOffset, 2);
        mTypedArray.recycle();

        //以中心为原点设置边界
        thumbNormal = getResources().getDrawable(R.mipmap.btn_lamp_plate_nor);
        // The local half sizes centre each drawable on the origin. At the end the field takes the
        // pressed drawable's half height, and onSizeChanged sizes the ring with it.
        int thumbHalfHeight = thumbNormal.getIntrinsicHeight() / 2;
        int thumbHalfWidth = thumbNormal.getIntrinsicWidth() / 2;
        thumbNormal.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);
        //以中心为原点设置边界
        thumbPressed = getResources().getDrawable(R.mipmap.btn_lamp_plate_down);
        thumbHalfHeight = thumbPressed.getIntrinsicHeight() / 2;
        thumbHalfWidth = thumbPressed.getIntrinsicWidth() / 2;
        thumbPressed.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);
        this.thumbHalfHeight = thumbHalfHeight;

    }

    /**
     * Converts the touch angle around the view's centre into progress, writing the field directly
     * rather than through setProgress, then notifies the listener and redraws.
     */
    private void setProgressFromTouch(int x, int y) {
        int dx = x - getWidth() / 2;
        int dy = y - getHeight() / 2;
        double radian = Math.atan2(dy, dx);
        // Maps the angle to a fraction of a full turn in [0, 2). Straight above the centre, atan2
        // gives -π/2, so -0.5 + 2 = 1.5, then 1.5 + 0.5 = 2, and 2 % 2 = 0. Straight right gives 0
        // + 0.5 = 0.5.
        radian = (((radian / Math.PI) + 2) % 2 + GAP) % 2;
        // Truncated share of max: 0.5 with max 100 gives 25, a quarter turn.
        this.progress = (int) (max * radian / 2);
        if (changeListener != null) {
            changeListener.onProgressChanged(max, this.progress);
        }
        invalidate();
    }

    /**
     * Inclusive band of 1.5 thumb half heights on each side of the ring radius.
     */
    private boolean isTouchOnRing(int x, int y) {
        double d = distanceToCenter(x, y);
        return d >= innerRadius && d <= outerRadius;
    }

    private double distanceToCenter(int x, int y) {
        int dx = x - getWidth() / 2;
        int dy = y - getHeight() / 2;
        return Math.hypot(dx, dy);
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

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {

        //画最外层的大圆环
        paint.setColor(cricleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centerX, centerY, radius, paint); //画出圆环 centerX，centerY是圆心，radius是半径

        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);  //用于定义的圆弧的形状和大小的界限
        paint.setStyle(Paint.Style.STROKE);
        // The sweep is integer degrees clockwise from the top: progress 25 of 100 gives 90, and a max
        // of 0 gives none.
        canvas.drawArc(oval, 270, max == 0 ? 0 : progress * CIRCLE / max, false, paint);  //根据进度画圆弧

        // The thumb sits at the end of the sweep: the sweep plus the 270 start, modulo 360, so a
        // sweep of 90 gives 0, the point right of the centre.
        PointF pointOnCircle = ChartUtil.pointOnCircleWithStart(centerX, centerY, radius, max == 0 ? 0 : progress * CIRCLE / max, 270);
        // The drawable's bounds are centred on the origin, so translating to the point centres the
        // thumb there; restore undoes the shift.
        canvas.save();
        canvas.translate(pointOnCircle.x, pointOnCircle.y);
        //获取到所要画的drawable
        Drawable target = pressed ? thumbPressed : thumbNormal;
        target.draw(canvas);
        canvas.restore();  //恢复
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // Leaves room for half the stroke and the thumb. A 200 × 300 view with roundWidth 3 and
        // thumbHalfHeight 20 gives 100 - 1.5 - 20 = 78.5, so radius 78 and a touch band from 48 to
        // 108.
        radius = (int) (Math.min(centerX, centerY) - roundWidth / 2 - thumbHalfHeight);
        innerRadius = (int) (radius - thumbHalfHeight * 1.5f);
        outerRadius = (int) (radius + thumbHalfHeight * 1.5f);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down event outside the band is left to View, so no move updates follow.
                if (isTouchOnRing(x, y)) {
                    pressed = true;
                    setProgressFromTouch(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves keep updating progress while pressed, even after the finger leaves the
                // band.
                if (pressed) {
                    setProgressFromTouch(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Up clears the press and redraws the normal thumb; the finished callback fires on
                // every up, whether or not the gesture began on the ring.
                pressed = false;
                invalidate();
                if (changeListener != null) {
                    changeListener.onProgressChangeFinished(max, progress);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置最大进度
     */
    public synchronized void setMax(int max) {
        // Zero is allowed; onDraw then draws no arc and puts the thumb at the top.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max; the listener is not notified of changes made here.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public static class ChartUtil {

        /**
         * Degrees count clockwise on screen from the positive x axis, since y grows downward. Each
         * branch gives the same point as centreX + cos·radius, centreY + sin·radius, and the axis
         * cases set it exactly: 90 gives the point below the centre, 270 the point above.
         */
        public static PointF pointOnCircle(float centerX, float centerY, float radius, float degrees) {

            float xPosition = centerX;
            float yPosition = centerY;
            float radian = (float) (degrees * Math.PI / 180);  //角度转弧度
            // 第一象限
            if (degrees < RIGHT_CIRCLE) {
                xPosition += (float) Math.cos(radian) * radius;
                yPosition += (float) Math.sin(radian) * radius;
            }  // 与y正轴重合，
            else if (degrees == RIGHT_CIRCLE) {
                yPosition += radius;
            } // 第二象限
            else if (degrees > RIGHT_CIRCLE && degrees < RIGHT_CIRCLE * 2) {

                float radianDegrees = (float) ((180 - degrees) * Math.PI / 180);

                xPosition -= (float) Math.cos(radianDegrees) * radius;
                yPosition += (float) Math.sin(radianDegrees) * radius;

            } // 与x负轴重合，
            else if (degrees == RIGHT_CIRCLE * 2) {
                xPosition -= radius;
            } // 第三象限
            else if (degrees > RIGHT_CIRCLE * 2 && degrees < RIGHT_CIRCLE * 3) {
                float radianDegrees = (float) ((degrees - RIGHT_CIRCLE * 2) * Math.PI / 180);

                xPosition -= (float) Math.cos(radianDegrees) * radius;
                yPosition -= (float) Math.sin(radianDegrees) * radius;

            }
            // 与y轴负轴重合，
            else if (degrees == RIGHT_CIRCLE * 3) {
                yPosition -= radius;
            } // 第四象限
            else {
                float radianDegrees = (float) ((CIRCLE - degrees) * Math.PI / 180);

                xPosition += (float) Math.cos(radianDegrees) * radius;
                yPosition -= (float) Math.sin(radianDegrees) * radius;

            }

            return new PointF(xPosition, yPosition);
        }

        public static PointF pointOnCircleWithStart(float centerX, float centerY, float radius, float degrees, float start) {

            // Adds the start angle and wraps at 360, so a start of 270 measures from the top.
            return pointOnCircle(centerX, centerY, radius, (degrees + start) % CIRCLE);
        }
    }

    /**
     * onProgressChanged follows each touch-driven change and onProgressChangeFinished follows each
     * up event; setProgress calls neither.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(int max, int progress);

        void onProgressChangeFinished(int max, int progress);
    }

}
