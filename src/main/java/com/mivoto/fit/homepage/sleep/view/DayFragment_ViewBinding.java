/*
 * Connects DayFragment's twelve @BindView TextView fields to views in its inflated layout and
 * nulls them again on unbind. ButterKnife.bind in onCreateView creates this binding and returns it
 * as the Unbinder that onDestroyView calls.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class DayFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, where null also marks the binding as already cleared.
     */
    private DayFragment target;

    public DayFragment_ViewBinding(DayFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view is not
        // a TextView. A layout change therefore surfaces at bind time rather than as a null later.
        target.deepSleepDuration = Utils.findRequiredViewAsType(source, R.id.deepSleepDuration, "field 'deepSleepDuration'", TextView.class);
        target.lightSleepDuration = Utils.findRequiredViewAsType(source, R.id.lightSleepDuration, "field 'lightSleepDuration'", TextView.class);
        target.sleepDurationTime = Utils.findRequiredViewAsType(source, R.id.sleepDurationTime, "field 'sleepDurationTime'", TextView.class);
        target.soberSleepDuration = Utils.findRequiredViewAsType(source, R.id.soberSleepDuration, "field 'soberSleepDuration'", TextView.class);
        target.ivStartSleepQuality = Utils.findRequiredViewAsType(source, R.id.ivStartSleepQuality, "field 'ivStartSleepQuality'", TextView.class);
        target.ivdeepSleepQuality = Utils.findRequiredViewAsType(source, R.id.ivdeepSleepQuality, "field 'ivdeepSleepQuality'", TextView.class);
        target.ivendSleepQuality = Utils.findRequiredViewAsType(source, R.id.ivendSleepQuality, "field 'ivendSleepQuality'", TextView.class);
        target.ivlightSleepQuality = Utils.findRequiredViewAsType(source, R.id.ivlightSleepQuality, "field 'ivlightSleepQuality'", TextView.class);
        target.ivsleepTimeQuality = Utils.findRequiredViewAsType(source, R.id.ivsleepTimeQuality, "field 'ivsleepTimeQuality'", TextView.class);
        target.ivsoberSleepQuality = Utils.findRequiredViewAsType(source, R.id.ivsoberSleepQuality, "field 'ivsoberSleepQuality'", TextView.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
        target.txtRsTime = Utils.findRequiredViewAsType(source, R.id.txtRsTime, "field 'txtRsTime'", TextView.class);
    }

    @Override
    public void unbind() {
        DayFragment target = this.target;
        // A second unbind throws. The target reference is dropped before the fields are cleared,
        // so the binding no longer holds the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deepSleepDuration = null;
        target.lightSleepDuration = null;
        target.sleepDurationTime = null;
        target.soberSleepDuration = null;
        target.ivStartSleepQuality = null;
        target.ivdeepSleepQuality = null;
        target.ivendSleepQuality = null;
        target.ivlightSleepQuality = null;
        target.ivsleepTimeQuality = null;
        target.ivsoberSleepQuality = null;
        target.startTime = null;
        target.txtRsTime = null;
    }
}
