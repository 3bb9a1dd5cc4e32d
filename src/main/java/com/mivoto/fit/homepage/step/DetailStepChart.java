/*
 * Draws a bar chart over 24 columns. setDailyList supplies each bar's value and column,
 * setMaxValue an optional fixed top of the scale, and both trigger a redraw. onDraw writes the
 * column labels first, then scales every bar to the larger of maxValue and the highest value, and
 * prints the number above each bar equal to that highest value.
 */
package com.mivoto.fit.homepage.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of one day's steps: a column per hour (0-23), with hour labels under every sixth
 * column and the highest value printed over its bar.
 */
public class DetailStepChart extends View {
    /**
     * Protected, so a subclass can set another column count, label step and first label.
     */
    protected int columns = 24;
    protected int labelEvery = 6;
    protected int labelBase = 0;
    protected int maxValue = 0;
    List<Integer> values = new ArrayList<>();
    List<Integer> positions = new ArrayList<>();
    Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DetailStepChart(Context context) {
        this(context, null);
    }

    public DetailStepChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFFEB5F12);
        textPaint.setColor(0xFF434343);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param valueList the steps of each bar
     * @param indexList the column of each bar
     */
    public void setDailyList(List valueList, List indexList) {
        // The lists are stored as given and read as Integer; null becomes an empty list, which
        // draws only the labels.
        values = valueList == null ? new ArrayList<Integer>() : valueList;
        positions = indexList == null ? new ArrayList<Integer>() : indexList;
        invalidate();
    }

    /** A fixed top of the scale; 0 scales to the highest bar. */
    public void setMaxValue(int value) {
        maxValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelHeight = textPaint.getTextSize() * 1.5f;
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float top = getPaddingTop() + labelHeight;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float columnWidth = width / columns;
        // With 24 columns and a step of 6, labels go at 0, 6, 12, 18 and 24; the last one is
        // clamped to the centre of column 23.
        for (int i = 0; i <= columns; i += labelEvery) {
            canvas.drawText(String.valueOf(i + labelBase), left + columnWidth * Math.min(i, columns - 1) + columnWidth / 2, getHeight() - getPaddingBottom() - textPaint.getTextSize() / 3, textPaint);
        }
        int peak = 0;
        for (Integer v : values) peak = Math.max(peak, v);
        int scale = Math.max(maxValue, peak);
        // With no positive value and no fixed top there is nothing to scale to, so only the labels
        // remain.
        if (scale <= 0) return;
        for (int i = 0; i < values.size() && i < positions.size(); i++) {
            int value = values.get(i);
            float x = left + columnWidth * positions.get(i);
            // Bar height is proportional: a value of 250 on a scale of 1000, with 100 px between
            // top and bottom, puts barTop 25 px above bottom.
            float barTop = bottom - (bottom - top) * value / scale;
            // Each bar fills the middle 60% of its column, with corners rounded by 30% of the
            // column width.
            canvas.drawRoundRect(new RectF(x + columnWidth * 0.2f, barTop, x + columnWidth * 0.8f, bottom), columnWidth * 0.3f, columnWidth * 0.3f, barPaint);
            if (value == peak) canvas.drawText(String.valueOf(value), x + columnWidth / 2, barTop - textPaint.getTextSize() / 3, textPaint);
        }
    }
}
