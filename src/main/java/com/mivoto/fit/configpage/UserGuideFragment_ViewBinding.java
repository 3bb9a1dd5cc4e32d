/*
 * Attaches UserGuideFragment's title, text, image and finish views by id; each one is required and
 * type-checked. This is the Unbinder that the fragment keeps.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class UserGuideFragment_ViewBinding implements Unbinder {
  private UserGuideFragment target;

  public UserGuideFragment_ViewBinding(UserGuideFragment target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDesp = Utils.findRequiredViewAsType(source, R.id.txtDesp, "field 'txtDesp'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.txtFinish = Utils.findRequiredViewAsType(source, R.id.txtFinish, "field 'txtFinish'", TextView.class);
  }

  @Override
  public void unbind() {
    UserGuideFragment target = this.target;
    // The fragment calls unbind from onDestroyView. Because target is cleared first, a second call
    // on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDesp = null;
    target.ivBg = null;
    target.txtFinish = null;
  }
}
