/*
 * Fills SleepFragment's five bound view fields from the inflated layout and attaches debounced
 * click handlers that call clickClock and ClickDate, then reverses all of it in unbind.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class SleepFragment_ViewBinding implements Unbinder {
  private SleepFragment target;

  private View clockOpenView;

  private View dateTypeView;

  public SleepFragment_ViewBinding(final SleepFragment target, View source) {
    this.target = target;

    View view;
    target.txtDateType = Utils.findRequiredViewAsType(source, R.id.txtDateType, "field 'txtDateType'", TextView.class);
    // A layout without this id makes ButterKnife's findRequiredView throw, so the fragment cannot
    // bind with this view missing.
    view = Utils.findRequiredView(source, R.id.ivClockOpen, "field 'ivClockOpen' and method 'clickClock'");
    target.ivClockOpen = Utils.castView(view, R.id.ivClockOpen, "field 'ivClockOpen'", ImageView.class);
    clockOpenView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so one double tap
    // does not toggle the alarm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClock();
      }
    });
    target.txtStartClockTime = Utils.findRequiredViewAsType(source, R.id.txtStartClockTime, "field 'txtStartClockTime'", TextView.class);
    target.txtAwakeClockTime = Utils.findRequiredViewAsType(source, R.id.txtAwakeClockTime, "field 'txtAwakeClockTime'", TextView.class);
    target.txtSoberTime = Utils.findRequiredViewAsType(source, R.id.txtSoberTime, "field 'txtSoberTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlDateType, "method 'ClickDate'");
    dateTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDate();
      }
    });
  }

  @Override
  public void unbind() {
    SleepFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners releases the views once the fragment's view is destroyed.
    target.txtDateType = null;
    target.ivClockOpen = null;
    target.txtStartClockTime = null;
    target.txtAwakeClockTime = null;
    target.txtSoberTime = null;

    clockOpenView.setOnClickListener(null);
    clockOpenView = null;
    dateTypeView.setOnClickListener(null);
    dateTypeView = null;
  }
}
