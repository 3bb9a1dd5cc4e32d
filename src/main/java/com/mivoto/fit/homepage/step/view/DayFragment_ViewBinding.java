/*
 * Binds DayFragment's four SportItemView fields to their layout views and nulls them again on
 * unbind.
 */
package com.mivoto.fit.homepage.step.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.common.SportItemView;

public class DayFragment_ViewBinding implements Unbinder {
    private DayFragment target;

    public DayFragment_ViewBinding(DayFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field in its message, when the id is missing from
        // the view or the view has another type.
        target.itemStep = Utils.findRequiredViewAsType(source, R.id.itemStep, "field 'itemStep'", SportItemView.class);
        target.itemCalo = Utils.findRequiredViewAsType(source, R.id.itemCalo, "field 'itemCalo'", SportItemView.class);
        target.sportTime = Utils.findRequiredViewAsType(source, R.id.sportTime, "field 'sportTime'", SportItemView.class);
        target.itemDistance = Utils.findRequiredViewAsType(source, R.id.itemDistance, "field 'itemDistance'", SportItemView.class);
    }

    @Override
    public void unbind() {
        DayFragment target = this.target;
        // Target is nulled on the first call, so a repeat unbind throws instead of touching the
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemStep = null;
        target.itemCalo = null;
        target.sportTime = null;
        target.itemDistance = null;
    }
}
