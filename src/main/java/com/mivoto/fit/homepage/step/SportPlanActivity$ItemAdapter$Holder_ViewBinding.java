/*
 * Fills the three view fields of a SportPlanActivity plan-row holder from its row view, and clears
 * them on unbind.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class SportPlanActivity$ItemAdapter$Holder_ViewBinding implements Unbinder {
  private SportPlanActivity.ItemAdapter.Holder target;

  public SportPlanActivity$ItemAdapter$Holder_ViewBinding(
      SportPlanActivity.ItemAdapter.Holder target, View source) {
    this.target = target;

    // Each view is required: a plan row layout missing centerTitle, left_img or step, or holding a
    // view of the wrong type, fails while the holder is built.
    target.centerTitle = Utils.findRequiredViewAsType(source, R.id.centerTitle, "field 'centerTitle'", TextView.class);
    target.leftImg = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'leftImg'", ImageView.class);
    target.step = Utils.findRequiredViewAsType(source, R.id.step, "field 'step'", TextView.class);
  }

  @Override
  public void unbind() {
    SportPlanActivity.ItemAdapter.Holder target = this.target;
    // A second unbind throws because the stored reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first marks the binding as used before the fields are cleared.
    this.target = null;

    target.centerTitle = null;
    target.leftImg = null;
    target.step = null;
  }
}
