/*
 * Puts the upgrade screen's views into the activity's fields and links the "update again" text to
 * the activity's reUpgrade method; unbind undoes this. The constructor must run after the
 * activity's layout is set on source, because each required lookup throws if its id is missing or
 * the view has the wrong type. unbind may be called only once for each binding.
 */
package com.mivoto.fit.dfu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class DfuUpgradeActivity_ViewBinding implements Unbinder {
  private DfuUpgradeActivity target;

  /**
   * Held here so that unbind can still remove the click listener after the target's own field has
   * been set to null.
   */
  private View viewTxtUpdateAgain;

  public DfuUpgradeActivity_ViewBinding(final DfuUpgradeActivity target, View source) {
    this.target = target;

    View view;
    target.ivRotation = Utils.findRequiredViewAsType(source, R.id.ivRotation, "field 'ivRotation'", ImageView.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
    target.rlUpgrade = Utils.findRequiredViewAsType(source, R.id.rlUpgrade, "field 'rlUpgrade'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txtUpdateAgain, "field 'txtUpdateAgain' and method 'reUpgrade'");
    target.txtUpdateAgain = Utils.castView(view, R.id.txtUpdateAgain, "field 'txtUpdateAgain'", TextView.class);
    viewTxtUpdateAgain = view;
    // The debouncing listener ignores a tap that comes right after another one, so a double tap
    // does not start reUpgrade twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reUpgrade();
      }
    });
    target.llNotUpgrade = Utils.findRequiredViewAsType(source, R.id.llNotUpgrade, "field 'llNotUpgrade'", LinearLayout.class);
    target.topTitleLableView = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitleLableView'", TopTitleLableView.class);
  }

  @Override
  public void unbind() {
    DfuUpgradeActivity target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRotation = null;
    target.txtProgress = null;
    target.rlUpgrade = null;
    target.txtUpdateAgain = null;
    target.llNotUpgrade = null;
    target.topTitleLableView = null;

    // Removing the listener drops its reference to the activity.
    viewTxtUpdateAgain.setOnClickListener(null);
    viewTxtUpdateAgain = null;
  }
}
