package com.mivoto.fit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivoto.fit.homepage.step.DetailStepChart;

/**
 * Bar chart of a month's steps: a column per day (index 0 is the 1st), labelled every fifth day.
 */
public class DetailMonthChart extends DetailStepChart {

    public DetailMonthChart(Context context) {
        this(context, null);
    }

    public DetailMonthChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = 31;
        labelEvery = 5;
        labelBase = 1;
    }

    /** The number of days of the shown month. */
    public void setMonthDay(int dayCount) {
        columns = dayCount;
        invalidate();
    }
}
