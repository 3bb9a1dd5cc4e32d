/*
 * Binds the splash screen's background image view into the activity's llbackground field and
 * clears it on unbind; unbinding twice throws IllegalStateException.
 */
package com.mivoto.fit.guide;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks llbackground or that view is not an ImageView.
    target.llbackground = Utils.findRequiredViewAsType(source, R.id.llbackground, "field 'llbackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llbackground = null;
  }
}
