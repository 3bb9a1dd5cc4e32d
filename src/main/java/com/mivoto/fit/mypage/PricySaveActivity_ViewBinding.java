/*
 * Assigns PricySaveActivity's webview field from the root view by id and clears it on unbind. A
 * second unbind throws IllegalStateException because the target is dropped on the first call.
 */
package com.mivoto.fit.mypage;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class PricySaveActivity_ViewBinding implements Unbinder {
  private PricySaveActivity target;

  public PricySaveActivity_ViewBinding(PricySaveActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    PricySaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
