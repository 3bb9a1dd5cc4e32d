/*
 * Draws a month of sleep data as one stacked bar per day, with a short mark under each day column
 * and a number under every other day. setMonthDay sets how many columns there are. setDailyList
 * hands over the per-bar lists and picks the tallest bar. Both call invalidate. onDraw works out
 * bar width, baseline and plot height from the current size and padding, then draws the day marks
 * and then the bars. The marks and bars step by the same barWidth + barGap from the left padding,
 * so a bar in column k sits over mark k. setMaxValue changes the vertical scale but only shows on
 * the next redraw.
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

public class DetailMonthSleepChart extends View {
    /**
     * Starting color for paint, linePaint and axisPaint, and the color paint is reset to at the
     * top of each onDraw.
     */
    int baseColor = 0xff1b6768;   //基本的颜色

    int axisColor = 0xff89fdea;
    int strokeWidth = dpToPx(1);
    Paint paint;
    Paint linePaint;
    /**
     * Sets both how many day marks drawDayLines draws and the divisor for barWidth in onDraw.
     */
    int dayCount;//month多少天

    /**
     * Horizontal step between columns; drawSleepBars sets it to barWidth + barGap and columnX
     * multiplies it by the column number.
     */
    float itemStep = 0; //条形图 间距

    float viewWidth = 0;
    float viewHeight = 0;
    int soberColor;

    /**
     * Sample text measured into labelBounds at 12dp. Its height reserves the label row below the
     * marks, and its width nudges each day number left.
     */
    String timeLabel = "00";
    private Context context;
    Rect labelBounds;
    /**
     * Value that reaches the top of the plot; every segment is clamped to it. Totals are labelled
     * as value / 60 hours, so it shares the lists' unit.
     */
    private int maxValue = 20000;
    float offsetX = 0;
    /**
     * Parallel per-bar lists: index i of each describes the same bar, and xPositions[i] is the
     * column it is drawn in.
     */
    List<Integer> totalValues = new ArrayList<Integer>();
    List<Integer> deepValues = new ArrayList<Integer>();
    List<Integer> lightValues = new ArrayList<Integer>();
    List<Integer> extraValues = new ArrayList<Integer>();
    List<Integer> xPositions = new ArrayList<Integer>();//每个柱所在的列
    List<String> dayLabels = new ArrayList<String>(); //周一到周日

    float gridStrokeWidth = dpToPx(1);//刻度线的宽度


    int deepColor;
    int lightColor;
    private float cornerRadius = dpToPx(4);//圆角弧度
    float labelGap = dpToPx(8);

    /**
     * Baseline of the day numbers: full height minus bottom padding, set in onDraw.
     */
    float bottomY = 0;//整个视图的底部位置
    float lineY = 0;// 底边 有水平线  lineY
    float barWidth = 0;

    float barGap = dpToPx(3);// 条形图 间距

    /**
     * Bottom edge of every bar, 2dp above lineY. With chartTop at the top padding it defines
     * viewHeight.
     */
    float chartBottom = 0;
    float chartTop = 0;
    int dayLineColor = Color.WHITE;//画日期的颜色
    float topMargin = dpToPx(15);
    Path dashPath;
    PathEffect dashEffect;
    DecimalFormat hourFormat = new DecimalFormat("0.0");//格式化小时

    /**
     * Index into totalValues of the one bar that gets an hours label; -1 means no label.
     */
    int peakIndex = -1; //最高点位置

    int selectedIndex = -1;

    public DetailMonthSleepChart(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public DetailMonthSleepChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initPaint();

    }


    /**
     * Left x of a column: offsetX plus whole column steps. It gives the right answer only after
     * onDraw has set offsetX and drawSleepBars has set itemStep.
     */
    private float columnX(int index) {
        return offsetX + itemStep * index;
    }

    /**
     * Converts dp to whole pixels, rounding half away from zero: 4dp at density 2.75 is 11.0 + 0.5
     * = 11.5, truncated to 11. It is called from field initializers, which run after the View
     * super constructor has stored the context.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    Rect maxLabelBounds;

    /**
     * Runs once from each constructor. The width and height read here are overwritten in onDraw
     * once the view has a size.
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
        //填充日期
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
        // maxLabel is declared further down, but all field initializers finish before a
        // constructor body runs, so it is already set here.
        linePaint.getTextBounds(maxLabel, 0, maxLabel.length(), maxLabelBounds);

        axisPaint = new Paint();//轴的画笔
        axisPaint.setColor(baseColor);
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setTextSize(dpToPx(6));

        dashEffect = new DashPathEffect(new float[]{dpToPx(2), dpToPx(2)}, 0);
        dashPath = new Path();
        // set the width of the lines


        linePaint.setStrokeWidth(gridStrokeWidth);


    }

    DisplayMetrics displayMetrics;

    /**
     * 画底边日期
     *
     * @param canvas
     */
    private void drawDayLines(Canvas canvas) {

        // Starts at the left padding, as offsetX does, so each mark lines up under the bar drawn
        // in the same column.
        float startX = getPaddingLeft();
        paint.setTextSize(dpToPx(12));
        int count = dayCount;//一个月多少天
        for (int i = 0; i < count; i++) {
            paint.setColor(dayLineColor);
            canvas.drawLine(startX, lineY, startX + barWidth, lineY, paint);
            // Only even indices are labelled, which are days 1, 3, 5 and so on; the others keep
            // just their mark.
            if (i % 2 == 0) {
                String day = String.valueOf(i + 1);
                // Pads single digits: i = 8 gives "09", while i = 10 gives "11" unchanged.
                if (i < 10) {
                    day = "0" + day;
                }
                // Shifted left by a quarter of the measured "00" width from the start of the mark.
                canvas.drawText(day, startX - labelBounds.width() / 4, bottomY, paint);

            }
            startX += barWidth + barGap;

        }
    }

    /**
     * 画条形图 深浅睡眠
     *
     * @param canvas
     */
    private void drawSleepBars(Canvas canvas) {
        if (totalValues == null)
            return;
        if (totalValues.size() < 1)
            return;
        // deepValues, lightValues, extraValues and xPositions are all indexed up to this count, so
        // each must be at least as long as totalValues.
        int count = totalValues.size();

        // Set here rather than in onDraw, so columnX gives the right position only after this line
        // has run in the current draw.
        itemStep = barWidth + barGap;
        paint.setColor(axisColor);
        for (int i = 0; i < count; i++) {
            int deepValue = deepValues.get(i);
            int lightValue = lightValues.get(i);
            int extraValue = extraValues.get(i);
            int totalValue = totalValues.get(i);
            // The totalValues entry sets the bar's full height, clamped to maxValue.
            int total = totalValue > maxValue ? maxValue : totalValue;
            deepValue = deepValue > maxValue ? maxValue : deepValue;
            total = total > maxValue ? maxValue : total;
            //偏移
            float barX = columnX(xPositions.get(i));
            // paddingTop + viewHeight equals chartBottom, so 0 sits on the baseline and maxValue
            // reaches the top padding. With viewHeight 300, maxValue 600 and deep 120, the top is
            // 60px above chartBottom.
            float barTop = getPaddingTop() + viewHeight
                    - (deepValue / (float) maxValue) * viewHeight;
            float barRight = barX + barWidth;
            float barBottom = chartBottom;
            //绘制
            paint.setColor(deepColor);
            RectF rect = new RectF(barX, barTop, barRight, barBottom);


            //绘制深睡眠
            canvas.drawRect(rect, paint);

            //绘制浅睡眠
            int preHeight = lightValue + deepValue;
            // The second segment runs from the deep top up to deep + light, clamped so it never
            // rises above the plot.
            preHeight = preHeight > maxValue ? maxValue : preHeight;
            float preHeightTop = getPaddingTop() + viewHeight
                    - (preHeight / (float) maxValue) * viewHeight;

            rect.set(barX, preHeightTop, barRight, barTop);
            paint.setColor(lightColor);
            canvas.drawRect(rect, paint);

            //绘制醒
            // The third segment fills from the second segment's top up to the full height. It has
            // positive height only when the total exceeds deep + light.
            float realTop = getPaddingTop() + viewHeight
                    - (total / (float) maxValue) * viewHeight;
            rect.set(barX, realTop, barRight, preHeightTop);
            paint.setColor(soberColor);
            canvas.drawRect(rect, paint);
            // Only the bar chosen in setDailyList is labelled; with peakIndex -1 no bar is.
            if (peakIndex == i) {



                paint.setTextSize(dpToPx(10));
                paint.setColor(0xffffffff);
                // Minutes to hours with one decimal: a total of 450 becomes "7.5h".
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


    }

    String maxLabel = "10000步";

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(baseColor);

        // The layout is recomputed on every draw, so a size or padding change shows up without any
        // other hook.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        bottomY = getHeight() - getPaddingBottom();

        lineY = bottomY - labelBounds.height() - dpToPx(6);//margin 6dp
        // Splits the width into dayCount bars with dayCount - 1 gaps. For 330px, 30 days and a 3px
        // gap: (330 - 87) / 30 = 8.1px per bar.
        barWidth = (viewWidth - barGap * (dayCount - 1)) / dayCount;
        chartBottom = lineY - dpToPx(2);
        chartTop = getPaddingTop();
        // Plot height from the top padding to the bar baseline; drawSleepBars scales every value
        // against it.
        viewHeight = chartBottom - chartTop;
        paint.setColor(axisColor);


        drawDayLines(canvas);
        // Must be set before drawSleepBars, because columnX adds it to every bar position.
        offsetX = getPaddingLeft();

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
        // The caller's list objects are kept, not copied into new lists. Changes made to them
        // later appear on the next redraw.
        xPositions = xP;
        totalValues = totalList;
        deepValues = dList;
        lightValues = sList;
        extraValues = eList;
        int maxItemValue = 0;
        int index = 0;
        peakIndex = -1;
        // peakIndex becomes the first index of the strictly largest positive total. If no value is
        // above 0, it stays -1.
        for (int value : totalValues) {
            if (value > maxItemValue) {
                maxItemValue = value;
                peakIndex = index;
            }
            index++;
        }
        invalidate();
    }

    /**
     * @Title: setMaxValue
     * @Description: 设置最大值
     */
    public void setMaxValue(int valueX) {

        // Does not call invalidate, so the new scale appears only when something else triggers a
        // redraw, such as setDailyList or setMonthDay.
        maxValue = valueX;

    }

    Paint axisPaint;

    /**
     * @Title: setMonthDay
     * @Description: 设置当月多少天
     */
    public void setMonthDay(int dCount) {
        // The bar width is recomputed from this in the next onDraw.
        dayCount = dCount;
        invalidate();
    }
}
