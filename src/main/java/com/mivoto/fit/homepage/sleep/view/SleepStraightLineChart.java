/*
 * Draws one night as a horizontal bar scaled to allDurationTime. For each index up to the shortest
 * of the three lists, a rectangle runs from durationStartPos to durationStartPos plus
 * perDurationTime, coloured by durationStatus. The setters only store values and lists as given,
 * so refresh() must be called to redraw. When showTimes is on, the bar stops 1.5 text heights
 * above the bottom padding, and the start and end strings are written in that strip, left- and
 * right-aligned.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One night as a straight bar: each segment drawn from its start to its end in the colour of its
 * state (deep, light, awake), with the falling-asleep and waking times under its ends.
 */
public class SleepStraightLineChart extends View {
    private int allDurationTime;
    private String startSleepTime;
    private String endSleepTime;
    private List<Integer> perDurationTime = new ArrayList<>();
    private List<Integer> durationStatus = new ArrayList<>();
    private List<Integer> durationStartPos = new ArrayList<>();
    /**
     * Cleared by SmallSleepStraightLineChart; when false, no text size is reserved, so the bar
     * reaches the bottom padding and no times are drawn.
     */
    protected boolean showTimes = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SleepStraightLineChart(Context context) {
        super(context);
    }

    public SleepStraightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllDurationTime(int allDurationTime) {
        this.allDurationTime = allDurationTime;
    }

    public void setStartSleepTime(String startSleepTime) {
        this.startSleepTime = startSleepTime;
    }

    public void setEndSleepTime(String endSleepTime) {
        this.endSleepTime = endSleepTime;
    }

    public void setPerDurationTime(List<Integer> perDurationTime) {
        this.perDurationTime = perDurationTime;
    }

    public void setDurationStatus(List<Integer> durationStatus) {
        this.durationStatus = durationStatus;
    }

    public void setDurationStartPos(List<Integer> durationStartPos) {
        this.durationStartPos = durationStartPos;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * DEEP and LIGHT have their own colours; every other status falls through to the sober colour.
     */
    private int colorOf(int status) {
        if (status == SleepModel.DEEP) return getResources().getColor(R.color.sleepdeepcolor);
        if (status == SleepModel.LIGHT) return getResources().getColor(R.color.sleeplightcolor);
        return getResources().getColor(R.color.sleepsobercolor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, times included, until a positive total is set, which also keeps the
        // divisions below away from zero.
        if (allDurationTime <= 0) return;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float textSize = showTimes ? getResources().getDisplayMetrics().density * 12 : 0;
        float bottom = getHeight() - getPaddingBottom() - (showTimes ? textSize * 1.5f : 0);
        // Lists of different lengths are drawn only up to the shortest one.
        int count = Math.min(perDurationTime.size(), Math.min(durationStatus.size(), durationStartPos.size()));
        for (int i = 0; i < count; i++) {
            paint.setColor(colorOf(durationStatus.get(i)));
            // Positions share the unit of allDurationTime: with a width of 300 px and a total of
            // 480, a segment starting at 120 and lasting 60 spans x = left + 75 to left + 112.5.
            float x0 = left + width * durationStartPos.get(i) / allDurationTime;
            float x1 = left + width * (durationStartPos.get(i) + perDurationTime.get(i)) / allDurationTime;
            canvas.drawRect(x0, getPaddingTop(), x1, bottom, paint);
        }
        if (showTimes && startSleepTime != null && endSleepTime != null) {
            paint.setColor(0xffffffff);
            paint.setTextSize(textSize);
            float y = getHeight() - getPaddingBottom();
            canvas.drawText(startSleepTime, left, y, paint);
            // The end time is right-aligned by measuring its width at the current text size.
            canvas.drawText(endSleepTime, left + width - paint.measureText(endSleepTime), y, paint);
        }
    }
}
