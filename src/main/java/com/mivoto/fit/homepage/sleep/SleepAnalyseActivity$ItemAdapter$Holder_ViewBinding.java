/*
 * Wires the seven view fields of a sleep list row holder to the views inside one inflated row, and
 * clears them again. The constructor fills every field once from the row view, and unbind releases
 * them; each binding takes one constructor call and at most one unbind.
 */
package com.mivoto.fit.homepage.sleep;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.homepage.sleep.view.SmallSleepStraightLineChart;

public class SleepAnalyseActivity$ItemAdapter$Holder_ViewBinding implements Unbinder {
  private SleepAnalyseActivity.ItemAdapter.Holder target;

  /**
   * Each lookup throws if the row layout lacks that id or if the view there is not of the given
   * class; the quoted field name only labels that error message.
   */
  public SleepAnalyseActivity$ItemAdapter$Holder_ViewBinding(SleepAnalyseActivity.ItemAdapter.Holder target,
      View source) {
    this.target = target;

    target.txtDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'txtDate'", TextView.class);
    target.txtSleepTime = Utils.findRequiredViewAsType(source, R.id.sleepTime, "field 'txtSleepTime'", TextView.class);
    target.sleepStraightLine = Utils.findRequiredViewAsType(source, R.id.sleepStraight, "field 'sleepStraightLine'", SmallSleepStraightLineChart.class);
    target.txtWeekDate = Utils.findRequiredViewAsType(source, R.id.txtWeekDate, "field 'txtWeekDate'", TextView.class);
    target.txtAvgWeekTime = Utils.findRequiredViewAsType(source, R.id.txtAvgWeekTime, "field 'txtAvgWeekTime'", TextView.class);
    target.rlWeekType = Utils.findRequiredViewAsType(source, R.id.rlWeekType, "field 'rlWeekType'", RelativeLayout.class);
    target.txtSleepDurationTime = Utils.findRequiredViewAsType(source, R.id.txtSleepDurationTime, "field 'txtSleepDurationTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SleepAnalyseActivity.ItemAdapter.Holder target = this.target;
    // A second unbind on the same binding throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDate = null;
    target.txtSleepTime = null;
    target.sleepStraightLine = null;
    target.txtWeekDate = null;
    target.txtAvgWeekTime = null;
    target.rlWeekType = null;
    target.txtSleepDurationTime = null;
  }
}
