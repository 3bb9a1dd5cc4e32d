/*
 * Binds the list, the title bar and the no-data panel of the sleep list screen to their views in
 * the activity layout, throwing at bind time if any id is absent or holds another type. unbind
 * clears the three fields again and may run only once.
 */
package com.mivoto.fit.homepage.sleep;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class SleepAnalyseActivity_ViewBinding implements Unbinder {
  private SleepAnalyseActivity target;

  public SleepAnalyseActivity_ViewBinding(SleepAnalyseActivity target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.rlNoneData = Utils.findRequiredViewAsType(source, R.id.rlNoneData, "field 'rlNoneData'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SleepAnalyseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.topTitle = null;
    target.rlNoneData = null;
  }
}
