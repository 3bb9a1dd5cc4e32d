/*
 * Connects ListAdapter's categoryName field to a view found by id inside a given root view. unbind
 * clears both that field and this binder's reference. A second unbind throws.
 */
package com.mivoto.fit.mypage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class QuestionActivity$ListAdapter_ViewBinding implements Unbinder {
  private QuestionActivity.ListAdapter target;

  public QuestionActivity$ListAdapter_ViewBinding(QuestionActivity.ListAdapter target,
      View source) {
    this.target = target;

    // Fails if no view with that id exists under source, or if it is not a TextView.
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'categoryName'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionActivity.ListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryName = null;
  }
}
