/*
 * Wires the registration screen's views into the activity's fields and routes taps on the register
 * button to its onClick, then undoes all of that on unbind.
 */
package com.mivoto.fit.guide;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class RegistbyPhoneActivity_ViewBinding implements Unbinder {
  private RegistbyPhoneActivity target;

  private View btRegistView;

  public RegistbyPhoneActivity_ViewBinding(final RegistbyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.cheques_check = Utils.findRequiredViewAsType(source, R.id.cheques_check, "field 'cheques_check'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bt_regist, "method 'onClick'");
    btRegistView = view;
    // The debouncing listener drops repeat taps that arrive before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RegistbyPhoneActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_phone = null;
    target.et_password = null;
    target.cheques_check = null;

    btRegistView.setOnClickListener(null);
    btRegistView = null;
  }
}
