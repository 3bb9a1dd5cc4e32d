/*
 * Connects MyPersonalActivity's bound fields and click methods to the views under a given root.
 * The constructor looks up each required id, casts it to the field's type, and installs click
 * listeners on the avatar and submit views that call headClick and subit. unbind reverses this by
 * nulling the fields and removing the two listeners. A second call to unbind throws
 * IllegalStateException because the target is cleared first.
 */
package com.mivoto.fit.mypage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.mypage.main.view.SetLineItemView;
import com.mivoto.fit.view.CircleImageView;

public class MyPersonalActivity_ViewBinding implements Unbinder {
  private MyPersonalActivity target;

  /**
   * Kept, with subitView, so unbind can remove the click listeners it set.
   */
  private View headView;

  private View subitView;

  public MyPersonalActivity_ViewBinding(final MyPersonalActivity target, View source) {
    this.target = target;

    View view;
    target.rlLayout = Utils.findRequiredViewAsType(source, R.id.rlLayout, "field 'rlLayout'", RelativeLayout.class);
    // The description string names the field and method in the error ButterKnife raises when the
    // id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.head, "field 'head' and method 'headClick'");
    target.head = Utils.castView(view, R.id.head, "field 'head'", CircleImageView.class);
    headView = view;
    // Debounced, so rapid repeated taps collapse into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headClick();
      }
    });
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", EditText.class);
    target.ageItemView = Utils.findRequiredViewAsType(source, R.id.ageItemView, "field 'ageItemView'", SetLineItemView.class);
    target.sexItemView = Utils.findRequiredViewAsType(source, R.id.sexItemView, "field 'sexItemView'", SetLineItemView.class);
    target.hightItemView = Utils.findRequiredViewAsType(source, R.id.hightItemView, "field 'hightItemView'", SetLineItemView.class);
    target.weightItemView = Utils.findRequiredViewAsType(source, R.id.weightItemView, "field 'weightItemView'", SetLineItemView.class);
    view = Utils.findRequiredView(source, R.id.subit, "field 'subit' and method 'subit'");
    target.subit = Utils.castView(view, R.id.subit, "field 'subit'", Button.class);
    subitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subit();
      }
    });
  }

  @Override
  public void unbind() {
    MyPersonalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLayout = null;
    target.head = null;
    target.txtUserName = null;
    target.ageItemView = null;
    target.sexItemView = null;
    target.hightItemView = null;
    target.weightItemView = null;
    target.subit = null;

    headView.setOnClickListener(null);
    headView = null;
    subitView.setOnClickListener(null);
    subitView = null;
  }
}
