/*
 * Draws seven columns of rounded bars from daily values, each topped with the value in thousands,
 * with weekday names below. Two dashed guide lines mark half and full scale, with their numbers in
 * a left gutter. The three-argument constructor reads colors and sizes from styled attributes,
 * then initPaint builds the paints and measures the gutter from maxLabel. setDailyList stores the
 * values and their columns, rounds the scale up to a multiple of 100 and invalidates. onDraw
 * recomputes the layout from the current size, then draws the labels, the grid and, when there is
 * data, the bars.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailWeekChart extends View {
    int strokeWidth = dpToPx(1);
    Paint paint;
    Paint linePaint;
    int barColor;
    int textColor;

    float itemStep = 0; //条形图 间距

    float viewWidth = 0;
    float viewHeight = 0;

    String timeLabel = "00:00";
    private Context context;
    Rect labelBounds;
    private int maxValue = 20000;
    float offsetX = 0;
    /**
     * Parallel lists: stepValues[i] is drawn in column positions[i].
     */
    List<Integer> stepValues = new ArrayList<Integer>();
    List<Integer> positions = new ArrayList<Integer>();


    List<String> dayLabels = new ArrayList<String>();

    float axisStrokeWidth = dpToPx(1);
    String maxLabel = "10000";

    /**
     * Added to the y of both axis numbers in drawGrid.
     */
    private float topMargin = dpToPx(4);//顶部边距

    float bottomY = 0;
    float lineY = 0;
    float barWidth = 0;

    float barGap;

    float chartBottom = 0;
    float chartTop = 0;
    /**
     * Corner radius used for both axes of each bar's rounded rectangle.
     */
    float barRadius = dpToPx(15);//圆角弧度

    PathEffect dashEffect;
    Path dashPath;
    DecimalFormat kFormat;

    float textSize;
    float labelMargin;
    float smallTextSize;
    int dayLabelColor;

    public DetailWeekChart(Context context) {
        this(context, null);
    }

    public DetailWeekChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailWeekChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 按 weekLineChart 中的属性序号读取
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.weekLineChart);

        textColor = ta.getColor(2, 0xff434343);
        barColor = ta.getColor(5, 0xffeb5f12);
        gridColor = ta.getColor(2, 0xff434343);
        // Each dimension falls back to DensityUtils.dip2px of the given number when the attribute
        // is not set.
        barGap = ta.getDimension(7, DensityUtils.dip2px(getContext(), 40));
        textSize = ta.getDimension(1, DensityUtils.dip2px(getContext(), 12));
        labelMargin = ta.getDimension(9, DensityUtils.dip2px(getContext(), 10));
        smallTextSize = ta.getDimension(8, DensityUtils.dip2px(getContext(), 8));
        dayLabelColor = ta.getColor(2, 0xff434343);
        ta.recycle();
        // Called after the attributes are read, because it uses textSize, textColor, gridColor and
        // smallTextSize.
        initPaint();

    }


    /**
     * Left x of a column. It depends on offsetX from onDraw and itemStep from drawBars.
     */
    private float columnX(int index) {
        return offsetX + itemStep * index;
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    Rect maxLabelBounds;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(textColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        paint.setAntiAlias(true);
        kFormat = new DecimalFormat("0.0");
        paint.setTextSize(textSize);
        viewWidth = getWidth();
        viewHeight = getHeight();
        labelBounds = new Rect();
        paint.getTextBounds(timeLabel, 0, timeLabel.length(), labelBounds);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        dayLabels.add(getResources().getString(R.string.mon));
        dayLabels.add(getResources().getString(R.string.tue));
        dayLabels.add(getResources().getString(R.string.wed));
        dayLabels.add(getResources().getString(R.string.thu));
        dayLabels.add(getResources().getString(R.string.fri));
        dayLabels.add(getResources().getString(R.string.sat));
        dayLabels.add(getResources().getString(R.string.sun));

        linePaint = new Paint();
        linePaint.setColor(gridColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        maxLabelBounds = new Rect();
        // Measured with paint at the styled textSize, so the gutter width follows that size.
        // setMaxValue later changes maxLabel but not these bounds.
        paint.getTextBounds(maxLabel, 0, maxLabel.length(), maxLabelBounds);
        axisPaint = new Paint();//轴的画笔
        axisPaint.setColor(textColor);
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setTextSize(smallTextSize);

        dashEffect = new DashPathEffect(new float[]{dpToPx(2), dpToPx(2)}, 0);
        dashPath = new Path();
        // set the width of the lines
        linePaint.setStrokeWidth(axisStrokeWidth);

    }

    DisplayMetrics displayMetrics;

    /**
     * 画  lable天数 横向
     *
     * @param canvas
     */


    private void drawDayLabels(Canvas canvas) {
        // Only the first name is measured, and its width centres every name, so all seven get the
        // same offset inside their column.
        Rect rect = new Rect();
        String str = dayLabels.get(0);
        paint.setTextSize(textSize);
        paint.getTextBounds(str, 0, dayLabels.get(0).length(), rect);
        paint.setColor(dayLabelColor);
        // Starts after the gutter, the same x that onDraw gives offsetX for the bars.
        float startX = getPaddingLeft() + maxLabelBounds.width();
        // Always seven columns. initPaint adds exactly seven names, so every index here exists.
        for (int i = 0; i < 7; i++) {
            String day = dayLabels.get(i);
            float positionX = startX + (barWidth - rect.width()) / 2;
            canvas.drawText(day, positionX, bottomY, paint);
            startX += barWidth + barGap;

        }
    }


    /**
     * 画条形图值
     *
     * @param canvas
     */
    private void drawBars(Canvas canvas) {
        // positions must be at least as long as stepValues. onDraw calls this only when stepValues
        // is non-null and non-empty.
        int count = stepValues.size();
        itemStep = barWidth + barGap;
        for (int i = 0; i < count; i++) {
            paint.setColor(barColor);
            int value = stepValues.get(i);
            value = value > maxValue ? maxValue : value;
            float barX = columnX(positions.get(i));
            // 0 sits on chartBottom and maxValue on the top padding, because paddingTop +
            // viewHeight equals chartBottom.
            float barTop = getPaddingTop() + viewHeight
                    - (value / (float) maxValue) * viewHeight;
            float barRight = barX + barWidth;
            float barBottom = chartBottom;
            //绘制
            RectF rect = new RectF(barX, barTop, barRight, barBottom);
            canvas.drawRoundRect(rect, barRadius, barRadius, paint);
            String.valueOf(value);
            paint.setTextSize(smallTextSize);
            paint.setColor(textColor);
            Rect temp = new Rect();
            // Shows the clamped value in thousands with one decimal: 1340 becomes "1.3k".
            String text = kFormat.format(value / 1000f) + "k";
            paint.getTextBounds(text, 0, text.length(), temp);
            // Centred over the bar and lifted labelOffset above its top.
            canvas.drawText(text, (barRight + barX) / 2 - temp.width() / 2, barTop - labelOffset, paint);

        }
    }

    float labelOffset = dpToPx(2);
    int selectedIndex = -1;

    /**
     * 画中间   横线
     *
     * @param canvas
     */
    void drawGrid(Canvas canvas) {

        // Guides start after the gutter and span the column width. The first is at half the plot
        // height, the second at chartTop.
        float startX = getPaddingLeft() + maxLabelBounds.width();
        dashPath.moveTo(startX, viewHeight / 2 + getPaddingTop());
        dashPath.lineTo(startX + viewWidth, viewHeight / 2 + getPaddingTop());

        dashPath.moveTo(startX, chartTop);
        dashPath.lineTo(startX + viewWidth, chartTop);
        linePaint.setPathEffect(dashEffect);// this is where we apply it
        canvas.drawPath(dashPath, linePaint);
        axisPaint.setColor(0x80434343);
        //画  刻度数
        canvas.drawText(String.valueOf(maxValue / 2), startX - maxLabelBounds.width(), viewHeight / 2 + topMargin + smallTextSize, axisPaint);
        canvas.drawText(String.valueOf(maxValue), startX - maxLabelBounds.width(), +topMargin + smallTextSize, axisPaint);

    }

    int gridColor;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(textColor);

        // The gutter is taken out here so the seven columns fill only the remaining width.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight() - maxLabelBounds.width();
        bottomY = getHeight() - getPaddingBottom();
        lineY = bottomY - labelBounds.height() - dpToPx(6);//margin 6dp
        // Seven bars and six gaps: 700px with 40px gaps gives (700 - 240) / 7 ≈ 65.7px per bar.
        barWidth = (viewWidth - barGap * 6) / 7;
        chartBottom = lineY - dpToPx(2);
        chartTop = getPaddingTop();
        viewHeight = chartBottom - chartTop;
        paint.setColor(barColor);
        drawDayLabels(canvas);

        drawGrid(canvas);
        // Set before drawBars, which positions every bar from it.
        offsetX = getPaddingLeft() + maxLabelBounds.width();
        if (stepValues != null && stepValues.size() >= 1)
            drawBars(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
        }

        return super.onTouchEvent(event);
    }


    /**
     * 设置 所有数据
     *
     * @param stepList   每天的值
     * @param columnList 每个柱所在的列
     */
    public void setDailyList(List stepList, List columnList) {
        // The caller's list objects are kept, not copied into new lists.
        stepValues = stepList;
        positions = columnList;
        int max = 0;
        // A null list skips rescaling, and onDraw also skips the bars.
        if (stepValues != null) {
            for (Integer i : stepValues) {
                if (max < i)
                    max = max < i ? i : max;
            }
            // Rounds the largest value up to a multiple of 100. With max 1234, tempCount stops at
            // 13 and maxValue becomes 1300; exactly 1200 stays 1200. When no value is above 0, max
            // stays 0 and the previous maxValue is kept.
            if (max != 0) {
                int tempCount = 1;
                while (max > 100 * tempCount) {
                    tempCount++;
                }
                maxValue = 100 * tempCount;
            }
        }

        invalidate();
    }

    /**
     * @Title: setMaxValue
     * @Description: 设置最大值
     */
    public void setMaxValue(int valueX) {
        // Does not invalidate. The next setDailyList with any positive value replaces this with
        // its own rounded scale.
        maxValue = valueX;
        // Only the string changes; maxLabelBounds keeps the width measured in initPaint.
        maxLabel = String.valueOf("" + maxValue / 2);
    }

    Paint axisPaint;

}
