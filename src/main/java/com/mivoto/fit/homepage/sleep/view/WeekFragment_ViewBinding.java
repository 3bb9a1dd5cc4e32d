/*
 * Binds WeekFragment's sixteen @BindView fields: the constructor looks up each id in the inflated
 * layout, checks its type and stores it in the matching field. unbind sets those same fields back
 * to null and can only run once. ButterKnife locates this class by its name, returns it from
 * ButterKnife.bind in onCreateView, and onDestroyView calls unbind on it.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.ProgressCircle;

public class WeekFragment_ViewBinding implements Unbinder {
    /**
     * The target is held until unbind, and null marks the bindings as cleared.
     */
    private WeekFragment target;

    public WeekFragment_ViewBinding(WeekFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view is not of
        // the given class, and the quoted field name goes into that message.
        target.weekPerSleepTime = Utils.findRequiredViewAsType(source, R.id.weekPerSleepTime, "field 'weekPerSleepTime'", TextView.class);
        target.perlastWeekSleepHour = Utils.findRequiredViewAsType(source, R.id.perlastWeekSleepHour, "field 'perlastWeekSleepHour'", TextView.class);
        // The progress rings are cast to ProgressCircle, and all other bound views are cast to
        // TextView.
        target.deepSleepProgress = Utils.findRequiredViewAsType(source, R.id.deepSleepProgress, "field 'deepSleepProgress'", ProgressCircle.class);
        target.deepPercent = Utils.findRequiredViewAsType(source, R.id.deepPercent, "field 'deepPercent'", TextView.class);
        target.lightSleepProgress = Utils.findRequiredViewAsType(source, R.id.lightSleepProgress, "field 'lightSleepProgress'", ProgressCircle.class);
        target.lightPercent = Utils.findRequiredViewAsType(source, R.id.lightPercent, "field 'lightPercent'", TextView.class);
        target.soberSleepProgress = Utils.findRequiredViewAsType(source, R.id.soberSleepProgress, "field 'soberSleepProgress'", ProgressCircle.class);
        target.soberPercent = Utils.findRequiredViewAsType(source, R.id.soberPercent, "field 'soberPercent'", TextView.class);
        target.ivTotalTime = Utils.findRequiredViewAsType(source, R.id.ivTotalTime, "field 'ivTotalTime'", TextView.class);
        target.ivDeepTime = Utils.findRequiredViewAsType(source, R.id.ivDeepTime, "field 'ivDeepTime'", TextView.class);
        target.ivLightTime = Utils.findRequiredViewAsType(source, R.id.ivLightTime, "field 'ivLightTime'", TextView.class);
        target.ivSoberTime = Utils.findRequiredViewAsType(source, R.id.ivSoberTime, "field 'ivSoberTime'", TextView.class);
        target.deepPercentTip = Utils.findRequiredViewAsType(source, R.id.deepPercentTip, "field 'deepPercentTip'", TextView.class);
        target.lightPercentTip = Utils.findRequiredViewAsType(source, R.id.lightPercentTip, "field 'lightPercentTip'", TextView.class);
        target.soberPercentTip = Utils.findRequiredViewAsType(source, R.id.soberPercentTip, "field 'soberPercentTip'", TextView.class);
        target.totalPercentTip = Utils.findRequiredViewAsType(source, R.id.totalPercentTip, "field 'totalPercentTip'", TextView.class);
    }

    @Override
    public void unbind() {
        WeekFragment target = this.target;
        // Clearing the target before the fields makes any second call fail here instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the annotated fields are cleared. The chart, month label and weekday labels from
        // findViewById keep their references.
        target.weekPerSleepTime = null;
        target.perlastWeekSleepHour = null;
        target.deepSleepProgress = null;
        target.deepPercent = null;
        target.lightSleepProgress = null;
        target.lightPercent = null;
        target.soberSleepProgress = null;
        target.soberPercent = null;
        target.ivTotalTime = null;
        target.ivDeepTime = null;
        target.ivLightTime = null;
        target.ivSoberTime = null;
        target.deepPercentTip = null;
        target.lightPercentTip = null;
        target.soberPercentTip = null;
        target.totalPercentTip = null;
    }
}
