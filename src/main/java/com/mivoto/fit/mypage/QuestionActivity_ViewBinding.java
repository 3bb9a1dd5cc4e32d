/*
 * Assigns the activity's expandableListView field from the inflated root view. unbind later nulls
 * that field; calling unbind again throws IllegalStateException.
 */
package com.mivoto.fit.mypage;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or is not an ExpandableListView, so a layout
    // change shows up at bind time.
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandedListView, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    QuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
  }
}
