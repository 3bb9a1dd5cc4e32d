/*
 * Draws a week of sleep data as seven columns of stacked bars: deep at the bottom, then light,
 * then the rest up to the total. Each bar is topped with its total in hours. setDailyList stores
 * five parallel lists and invalidates; setMaxValue changes the scale without redrawing. onDraw
 * recomputes the layout from the size, padding and a left gutter measured from maxLabel. It draws
 * the weekday names, then the bars when totalValues is non-empty. Names and bars step by barWidth
 * + barGap from the gutter, so a bar whose xPositions entry is k sits over the k-th name.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailWeekSleepChart extends View {
    int baseColor = 0xff1b6768;   //基本的颜色

    int gridColor = 0xff89fdea;
    int strokeWidth = dpToPx(1);
    Paint paint;
    Paint linePaint;

    float itemStep = 0; //条形图 间距

    float viewWidth = 0;
    float viewHeight = 0;

    String timeLabel = "00:00";
    private Context context;
    Rect labelBounds;
    /**
     * Default full scale. Totals are labelled as value / 60, so 600 reads as "10.0h".
     */
    private int maxValue = 600;
    float offsetX = 0;
    /**
     * Parallel per-bar lists: index i of each describes one bar, and xPositions[i] is its column.
     */
    List<Integer> totalValues = new ArrayList<Integer>();
    List<Integer> deepValues = new ArrayList<Integer>();
    List<Integer> lightValues = new ArrayList<Integer>();
    List<Integer> extraValues = new ArrayList<Integer>();
    List<Integer> xPositions = new ArrayList<Integer>();

    List<String> dayLabels = new ArrayList<String>();

    float axisStrokeWidth = dpToPx(1);
    /**
     * Its width, measured once in initPaint, sets the left gutter that both names and bars start
     * after.
     */
    String maxLabel = "0";

    private float cornerRadius = dpToPx(4);

    /**
     * Starting values only; initPaint replaces all three with the sleep color resources.
     */
    int soberColor = 0xffebe8e8;
    int deepColor = 0xff5dc8ab;
    int lightColor = 0xff3992e8;
    float labelGap = dpToPx(8);
    int dayLabelColor = Color.WHITE;

    float bottomY = 0;
    float lineY = 0;
    float barWidth = 0;

    /**
     * Gap between columns; with six gaps it is taken out of the width before the seven bars share
     * the rest.
     */
    float barGap = dpToPx(30);

    float chartBottom = 0;
    float chartTop = 0;
    float topMargin = dpToPx(15);
    DecimalFormat hourFormat = new DecimalFormat("0.0");

    int selectedIndex = -1;

    public DetailWeekSleepChart(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public DetailWeekSleepChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initPaint();

    }

    /**
     * Left x of a column. It depends on offsetX from onDraw and itemStep from drawSleepBars.
     */
    private float columnX(int index) {
        return offsetX + itemStep * index;
    }

    /**
     * Converts dp to whole pixels, rounding half away from zero. It runs from field initializers,
     * after the View super constructor has stored the context.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    Rect maxLabelBounds;

    /**
     * Runs after field initializers, so the colors read here win over the defaults above. The
     * width and height read here are replaced in onDraw.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(baseColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        paint.setAntiAlias(true);

        paint.setTextSize(dpToPx(12));
        viewWidth = getWidth();
        viewHeight = getHeight();

        Resources resource = getContext().getResources();
        soberColor = resource.getColor(R.color.sleepsobercolor);
        deepColor = resource.getColor(R.color.sleepdeepcolor);
        lightColor = resource.getColor(R.color.sleeplightcolor);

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
        linePaint.setColor(baseColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        maxLabelBounds = new Rect();
        // Measured once. setMaxValue changes maxLabel but not these bounds, so the gutter keeps
        // this width.
        paint.getTextBounds(maxLabel, 0, maxLabel.length(), maxLabelBounds);

        axisPaint = new Paint();//轴的画笔
        axisPaint.setColor(baseColor);
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setTextSize(dpToPx(6));

        dashEffect = new DashPathEffect(new float[]{dpToPx(2), dpToPx(2)}, 0);
        dashPath = new Path();
        // set the width of the lines
        linePaint.setStrokeWidth(axisStrokeWidth);

    }

    DisplayMetrics displayMetrics;

    private void drawDayLabels(Canvas canvas) {
        paint.setColor(dayLabelColor);
        paint.setTextSize(dpToPx(12));
        Rect tempRect = new Rect();
        // Only the first name is measured, and its width centres all seven names inside their
        // columns.
        String firstLabel = dayLabels.get(0);
        paint.getTextBounds(firstLabel, 0, dayLabels.get(0).length(), tempRect);
        float startX = getPaddingLeft() + maxLabelBounds.width();
        // initPaint adds exactly seven names, so every index here exists.
        for (int i = 0; i < 7; i++) {
            String day = dayLabels.get(i);
            float startBarX = startX + (barWidth - tempRect.width()) / 2;
            canvas.drawText(day, startBarX, bottomY, paint);
            startX += barWidth + barGap;

        }


    }

    /**
     * 画条形图 深浅睡眠
     *
     * @param canvas
     */
    private void drawSleepBars(Canvas canvas) {
        // deepValues, lightValues, extraValues and xPositions are read at every index of
        // totalValues, so each must be at least as long. onDraw only calls this with a non-empty
        // totalValues.
        int count = totalValues.size();

        // Set before the loop so columnX uses this draw's bar width.
        itemStep = barWidth + barGap;
        paint.setColor(gridColor);
        for (int i = 0; i < count; i++) {
            int deepValue = deepValues.get(i);
            int lightValue = lightValues.get(i);
            int extraValue = extraValues.get(i);
            int totalValue = totalValues.get(i);
            // totalValues gives the full bar height, clamped to maxValue.
            int total = totalValue > maxValue ? maxValue : totalValue;
            deepValue = deepValue > maxValue ? maxValue : deepValue;
            total = total > maxValue ? maxValue : total;
            //偏移
            float barX = columnX(xPositions.get(i));
            // 0 sits on chartBottom and maxValue on the top padding. With maxValue 600, viewHeight
            // 300 and deep 180, the top is 90px above chartBottom.
            float barTop = getPaddingTop() + viewHeight
                    - (deepValue / (float) maxValue) * viewHeight;
            float barRight = barX + barWidth;
            float barBottom = chartBottom;
            //绘制
            paint.setColor(deepColor);
            RectF rect = new RectF(barX, barTop, barRight, barBottom);
            canvas.drawRect(rect, paint);

            //绘制浅睡眠
            int preHeight = lightValue + deepValue;
            // Deep + light, clamped so the second segment never rises above the plot.
            preHeight = preHeight > maxValue ? maxValue : preHeight;
            float preHeightTop = getPaddingTop() + viewHeight
                    - (preHeight / (float) maxValue) * viewHeight;

            rect.set(barX, preHeightTop, barRight, barTop);
            paint.setColor(lightColor);
            canvas.drawRect(rect, paint);
            // Top of the third segment, which is also where the hours label sits.
            float valueTop = getPaddingTop() + viewHeight
                    - (total / (float) maxValue) * viewHeight;
            rect.set(barX, valueTop, barRight, preHeightTop);
            paint.setColor(soberColor);
            canvas.drawRect(rect, paint);


            // Every bar is labelled. A total of 0 shows "0.0h" just above the baseline.
            paint.setTextSize(dpToPx(10));
            paint.setColor(0xffffffff);
            // Minutes to hours with one decimal: 480 becomes "8.0h".
            String text2 = hourFormat.format(total / 60f) + "h";
            Rect textBounds = new Rect();

            paint.getTextBounds(text2, 0, text2.length(), textBounds);

            float textY = getPaddingTop() + viewHeight
                    - (total / (float) maxValue) * viewHeight;

            // Centred over the bar and drawn 2dp above its clamped top.
            float textX = (barRight + barX) / 2 - textBounds.width() / 2;

            canvas.drawText(text2, textX, textY - dpToPx(2), paint);

        }

    }

    Path dashPath;

    PathEffect dashEffect;

    Paint axisPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(baseColor);

        // Column width excludes the gutter measured from maxLabel.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight() - maxLabelBounds.width();
        bottomY = getHeight() - getPaddingBottom();
        lineY = bottomY - labelBounds.height() - dpToPx(6);//margin 6dp
        // Seven bars and six gaps: 500px with 30px gaps gives (500 - 180) / 7 ≈ 45.7px per bar.
        barWidth = (viewWidth - barGap * 6) / 7;
        chartBottom = lineY - dpToPx(2);
        chartTop = getPaddingTop();
        viewHeight = chartBottom - chartTop;
        drawDayLabels(canvas);
        paint.setColor(gridColor);

        // Set before drawSleepBars, which positions every bar from it.
        offsetX = getPaddingLeft() + maxLabelBounds.width();
        if (totalValues != null && totalValues.size() >= 1)
            drawSleepBars(canvas);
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
     * @param xP     每个柱所在的列
     * @param totalList 总时长（分钟）
     * @param dList  深睡眠
     * @param sList  浅睡眠
     * @param eList  其他数据
     */
    public void setDailyList(List xP, List totalList, List dList, List sList, List eList) {
        // The caller's list objects are kept, not copied into new lists. Nothing is checked here,
        // so any mismatch in length shows up only when drawSleepBars runs.
        xPositions = xP;
        totalValues = totalList;
        deepValues = dList;
        lightValues = sList;
        extraValues = eList;
        invalidate();
    }

    /**
     * @Title: setMaxValue
     * @Description: 设置最大值
     */
    public void setMaxValue(int valueX) {
        // Does not invalidate, so the new scale appears on the next redraw, such as one triggered
        // by setDailyList.
        maxValue = valueX;

        // Only the string changes; the gutter keeps the width measured in initPaint.
        maxLabel = String.valueOf("" + maxValue / 2);
    }


}
