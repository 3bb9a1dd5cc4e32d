/*
 * Connects SportAnalyseActivity to its layout by looking up the list, title bar and empty-state
 * views by id and storing them in the activity's fields, and nulls those fields again on unbind.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class SportAnalyseActivity_ViewBinding implements Unbinder {
  private SportAnalyseActivity target;

  public SportAnalyseActivity_ViewBinding(SportAnalyseActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails at once with the quoted field name in the
    // message.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.rlNoneData = Utils.findRequiredViewAsType(source, R.id.rlNoneData, "field 'rlNoneData'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SportAnalyseActivity target = this.target;
    // One unbind per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.topTitle = null;
    target.rlNoneData = null;
  }
}
