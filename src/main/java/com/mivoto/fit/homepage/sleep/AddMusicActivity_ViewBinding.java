/*
 * Binds AddMusicActivity's annotated views by id from a source view. It routes cancel and confirm
 * clicks through debouncing listeners to cancel and sure, and unbind clears those fields and
 * listeners.
 */
package com.mivoto.fit.homepage.sleep;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.ClearEditText;

public class AddMusicActivity_ViewBinding implements Unbinder {
  private AddMusicActivity target;

  private View txtCancelView;
  private View txtSureView;

  public AddMusicActivity_ViewBinding(final AddMusicActivity target, View source) {
    this.target = target;

    View view;
    target.searchMusic = Utils.findRequiredViewAsType(source, R.id.searchMusic, "field 'searchMusic'", ClearEditText.class);
    // The cancel and confirm views are kept so that unbind can detach their click listeners.
    view = Utils.findRequiredView(source, R.id.txtCancel, "field 'txtCancel' and method 'cancel'");
    target.txtCancel = Utils.castView(view, R.id.txtCancel, "field 'txtCancel'", TextView.class);
    txtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSure, "field 'txtSure' and method 'sure'");
    target.txtSure = Utils.castView(view, R.id.txtSure, "field 'txtSure'", TextView.class);
    txtSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    AddMusicActivity target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchMusic = null;
    target.txtCancel = null;
    target.txtSure = null;
    target.listview = null;

    txtCancelView.setOnClickListener(null);
    txtCancelView = null;
    txtSureView.setOnClickListener(null);
    txtSureView = null;
  }
}
