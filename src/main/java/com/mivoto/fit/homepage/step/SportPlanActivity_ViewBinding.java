/*
 * Binds SportPlanActivity's title bar, swipe list and add-plan button by id, and routes clicks on
 * that button to the activity's addPlan. unbind clears the fields and detaches the click listener.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class SportPlanActivity_ViewBinding implements Unbinder {
  private SportPlanActivity target;

  /**
   * Kept so unbind can remove the listener from the same button view it was set on.
   */
  private View rlAddPlanView;

  public SportPlanActivity_ViewBinding(final SportPlanActivity target, View source) {
    this.target = target;

    View view;
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", SwipeMenuListView.class);
    // The add-plan view is looked up once and used both as the rlAddPlan field, after a cast to
    // RelativeLayout, and as the click source.
    view = Utils.findRequiredView(source, R.id.rlAddPlan, "field 'rlAddPlan' and method 'addPlan'");
    target.rlAddPlan = Utils.castView(view, R.id.rlAddPlan, "field 'rlAddPlan'", RelativeLayout.class);
    rlAddPlanView = view;
    // DebouncingOnClickListener drops clicks that arrive while a prior click is still being
    // handled, so a quick double tap opens the plan list only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addPlan();
      }
    });
  }

  @Override
  public void unbind() {
    SportPlanActivity target = this.target;
    // A second unbind throws because the reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.listview = null;
    target.rlAddPlan = null;

    // Removing the listener breaks the button's link back to the activity held by the anonymous
    // click handler.
    rlAddPlanView.setOnClickListener(null);
    rlAddPlanView = null;
  }
}
