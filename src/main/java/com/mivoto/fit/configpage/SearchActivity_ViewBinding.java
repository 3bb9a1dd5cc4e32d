/*
 * Connects SearchActivity's four view fields to the layout. The constructor looks up each id in
 * the source view and stores the result, failing if a view is missing or of the wrong type, and
 * unbind sets the fields back to null.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;
import com.mivoto.fit.view.UIActivityIndicatorView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.uiIndicator = Utils.findRequiredViewAsType(source, R.id.uiIndicator, "field 'uiIndicator'", UIActivityIndicatorView.class);
    target.openAddr = Utils.findRequiredViewAsType(source, R.id.open_addr, "field 'openAddr'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Because target is cleared first, unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.listview = null;
    target.uiIndicator = null;
    target.openAddr = null;
  }
}
