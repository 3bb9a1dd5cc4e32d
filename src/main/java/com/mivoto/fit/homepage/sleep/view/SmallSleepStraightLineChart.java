package com.mivoto.fit.homepage.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The night's bar of a history row, without the times under it (the row shows them as text).
 */
public class SmallSleepStraightLineChart extends SleepStraightLineChart {
    public SmallSleepStraightLineChart(Context context) {
        super(context);
        showTimes = false;
    }

    public SmallSleepStraightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTimes = false;
    }
}
