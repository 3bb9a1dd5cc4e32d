/*
 * Binds the title view and the edit row of a ClockActivity layout to the activity's fields and
 * clears them in unbind. The views are found in the source view. unbind may run once; a second
 * call throws IllegalStateException.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class ClockActivity_ViewBinding implements Unbinder {
  private ClockActivity target;

  public ClockActivity_ViewBinding(ClockActivity target, View source) {
    this.target = target;

    target.mTopView = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'mTopView'", TopTitleLableView.class);
    target.rlEdit = Utils.findRequiredViewAsType(source, R.id.rlEdit, "field 'rlEdit'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ClockActivity target = this.target;
    // Checked before clearing so a repeated unbind fails without touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopView = null;
    target.rlEdit = null;
  }
}
