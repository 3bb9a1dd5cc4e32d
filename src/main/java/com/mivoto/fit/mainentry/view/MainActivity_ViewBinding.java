/*
 * Fills MainActivity's three shopping-tab fields from a root view and clears them again. The
 * constructor looks up each view by id and type, and it fails if a view is missing. unbind nulls
 * the fields and the target, so a second unbind call throws IllegalStateException.
 */
package com.mivoto.fit.mainentry.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tabShoppingIv = Utils.findRequiredViewAsType(source, R.id.tab_shopping_iv, "field 'tabShoppingIv'", ImageView.class);
    target.tabShoppingText = Utils.findRequiredViewAsType(source, R.id.tab_shopping_text, "field 'tabShoppingText'", TextView.class);
    target.tabShoppingLl = Utils.findRequiredViewAsType(source, R.id.tab_shopping_ll, "field 'tabShoppingLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabShoppingIv = null;
    target.tabShoppingText = null;
    target.tabShoppingLl = null;
  }
}
