/*
 * A ButterKnife binding for ClockSettingActivity. The constructor finds the seven weekday text
 * views and the set button in the given root view and stores them in the activity's fields, and
 * unbind clears them again. Each lookup throws if its id is missing or of the wrong type.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class ClockSettingActivity_ViewBinding implements Unbinder {
  private ClockSettingActivity target;

  public ClockSettingActivity_ViewBinding(ClockSettingActivity target, View source) {
    this.target = target;

    // The quoted text only appears in the exception message when the view is missing or has the
    // wrong type.
    target.sun = Utils.findRequiredViewAsType(source, R.id.sun, "field 'sun'", TextView.class);
    target.mon = Utils.findRequiredViewAsType(source, R.id.mon, "field 'mon'", TextView.class);
    target.tue = Utils.findRequiredViewAsType(source, R.id.tue, "field 'tue'", TextView.class);
    target.Wed = Utils.findRequiredViewAsType(source, R.id.Wed, "field 'Wed'", TextView.class);
    target.Thu = Utils.findRequiredViewAsType(source, R.id.Thu, "field 'Thu'", TextView.class);
    target.Fri = Utils.findRequiredViewAsType(source, R.id.Fri, "field 'Fri'", TextView.class);
    target.Sat = Utils.findRequiredViewAsType(source, R.id.Sat, "field 'Sat'", TextView.class);
    target.setBtn = Utils.findRequiredViewAsType(source, R.id.set_btn, "field 'setBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ClockSettingActivity target = this.target;
    // A second unbind call finds target already null and throws, rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sun = null;
    target.mon = null;
    target.tue = null;
    target.Wed = null;
    target.Thu = null;
    target.Fri = null;
    target.Sat = null;
    target.setBtn = null;
  }
}
