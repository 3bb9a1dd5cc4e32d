/*
 * Connects BpAdjustActivity's fields and click handlers to a layout view tree. The constructor
 * looks up each required view by id, stores it in the activity's fields, and attaches debouncing
 * listeners that call precisionAdjust and gradeAdjust. unbind reverses this exactly once, clearing
 * the fields and the listeners.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class BpAdjustActivity_ViewBinding implements Unbinder {
  private BpAdjustActivity target;

  private View precisionAdjustView;
  private View bpGradeAdjustView;

  /**
   * Throws if any of the four ids is missing or has the wrong view type, and the message names the
   * field concerned.
   */
  public BpAdjustActivity_ViewBinding(final BpAdjustActivity target, View source) {
    this.target = target;

    View view;
    target.txtSbpValue = Utils.findRequiredViewAsType(source, R.id.txtSbpValue, "field 'txtSbpValue'", TextView.class);
    target.txtDbpValue = Utils.findRequiredViewAsType(source, R.id.txtDbpValue, "field 'txtDbpValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.precisionAdjust, "field 'precisionAdjust' and method 'precisionAdjust'");
    target.precisionAdjust = Utils.castView(view, R.id.precisionAdjust, "field 'precisionAdjust'", Button.class);
    precisionAdjustView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a burst of quick taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.precisionAdjust();
      }
    });
    view = Utils.findRequiredView(source, R.id.bpGradeAdjust, "field 'bpGradeAdjust' and method 'gradeAdjust'");
    target.bpGradeAdjust = Utils.castView(view, R.id.bpGradeAdjust, "field 'bpGradeAdjust'", Button.class);
    bpGradeAdjustView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gradeAdjust();
      }
    });
  }

  @Override
  public void unbind() {
    BpAdjustActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSbpValue = null;
    target.txtDbpValue = null;
    target.precisionAdjust = null;
    target.bpGradeAdjust = null;

    precisionAdjustView.setOnClickListener(null);
    precisionAdjustView = null;
    bpGradeAdjustView.setOnClickListener(null);
    bpGradeAdjustView = null;
  }
}
