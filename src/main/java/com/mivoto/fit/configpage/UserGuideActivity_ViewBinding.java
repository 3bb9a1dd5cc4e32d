/*
 * Binds UserGuideActivity's toolbar field to its view by id, failing if the view is missing or not
 * an AppToolBar. unbind clears the field and throws if called twice.
 */
package com.mivoto.fit.configpage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.AppToolBar;

public class UserGuideActivity_ViewBinding implements Unbinder {
  private UserGuideActivity target;

  public UserGuideActivity_ViewBinding(UserGuideActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", AppToolBar.class);
  }

  @Override
  public void unbind() {
    UserGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
