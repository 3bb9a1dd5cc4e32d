/*
 * Binds the three views of one plan-list row into a row holder and clears them again later. The
 * constructor looks up each view by id in the row view and casts it to its field's type, failing
 * if the view is missing or has another type. unbind nulls the same three fields.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class SportPlanListActivity$PlanListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SportPlanListActivity.PlanListAdapter.ViewHolder target;

  public SportPlanListActivity$PlanListAdapter$ViewHolder_ViewBinding(
      SportPlanListActivity.PlanListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtGoalValue = Utils.findRequiredViewAsType(source, R.id.txtGoalValue, "field 'txtGoalValue'", TextView.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txtUnit, "field 'txtUnit'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
  }

  @Override
  public void unbind() {
    SportPlanListActivity.PlanListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtGoalValue = null;
    target.txtUnit = null;
    target.ivSelect = null;
  }
}
