/*
 * Connects SportPlanListActivity's title bar and list fields to the views found by id in its
 * layout, and clears them on unbind. A lookup fails at once if a view is missing or has a
 * different type.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class SportPlanListActivity_ViewBinding implements Unbinder {
  private SportPlanListActivity target;

  public SportPlanListActivity_ViewBinding(SportPlanListActivity target, View source) {
    this.target = target;

    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SportPlanListActivity target = this.target;
    // unbind can succeed only once; a repeat call throws because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.listView = null;
  }
}
