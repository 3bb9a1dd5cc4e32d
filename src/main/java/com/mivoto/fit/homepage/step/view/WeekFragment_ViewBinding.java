/*
 * Binds WeekFragment's five annotated views for ButterKnife. The constructor looks each view up by
 * id in the inflated layout and assigns it to the fragment's field, failing if a view is absent or
 * of another type. unbind nulls those fields and drops the fragment reference, so a second unbind
 * throws IllegalStateException.
 */
package com.mivoto.fit.homepage.step.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.common.SportItemView;
import com.mivoto.fit.view.DetailWeekChart;

public class WeekFragment_ViewBinding implements Unbinder {
    private WeekFragment target;
 


    public WeekFragment_ViewBinding(WeekFragment target, View source) {
        this.target = target;

       

        target.itemStep = Utils.findRequiredViewAsType(source, R.id.itemStep, "field 'itemStep'", SportItemView.class);
        target.itemCalo = Utils.findRequiredViewAsType(source, R.id.itemCalo, "field 'itemCalo'", SportItemView.class);
        target.sportTime = Utils.findRequiredViewAsType(source, R.id.sportTime, "field 'sportTime'", SportItemView.class);
        target.itemDistance = Utils.findRequiredViewAsType(source, R.id.itemDistance, "field 'itemDistance'", SportItemView.class);
        target.detailWeekChart = Utils.findRequiredViewAsType(source, R.id.detailWeekChart, "field 'detailWeekChart'", DetailWeekChart.class);
    }

    @Override
    public void unbind() {
        WeekFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;



        target.itemStep = null;
        target.itemCalo = null;
        target.sportTime = null;
        target.itemDistance = null;
        target.detailWeekChart = null;
    }
}
