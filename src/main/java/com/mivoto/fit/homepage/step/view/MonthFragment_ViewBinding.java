/*
 * Binds MonthFragment's month chart and four summary items to the layout and nulls those fields on
 * unbind.
 */
package com.mivoto.fit.homepage.step.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.common.SportItemView;
import com.mivoto.fit.view.DetailMonthChart;

public class MonthFragment_ViewBinding implements Unbinder {
    private MonthFragment target;

    public MonthFragment_ViewBinding(MonthFragment target, View source) {
        this.target = target;

        // Each lookup throws, with the quoted field name in its message, when the id is absent or
        // the view is of another class.
        target.detailStepChart = Utils.findRequiredViewAsType(source, R.id.detailStepChart, "field 'detailStepChart'", DetailMonthChart.class);
        target.itemStep = Utils.findRequiredViewAsType(source, R.id.itemStep, "field 'itemStep'", SportItemView.class);
        target.itemCalo = Utils.findRequiredViewAsType(source, R.id.itemCalo, "field 'itemCalo'", SportItemView.class);
        target.sportTime = Utils.findRequiredViewAsType(source, R.id.sportTime, "field 'sportTime'", SportItemView.class);
        target.itemDistance = Utils.findRequiredViewAsType(source, R.id.itemDistance, "field 'itemDistance'", SportItemView.class);
    }

    @Override
    public void unbind() {
        MonthFragment target = this.target;
        // Guards against a second unbind: target is nulled on the first call, so a repeat throws
        // instead of touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fragment's references are nulled; the views stay in their view tree.
        target.detailStepChart = null;
        target.itemStep = null;
        target.itemCalo = null;
        target.sportTime = null;
        target.itemDistance = null;
    }
}
