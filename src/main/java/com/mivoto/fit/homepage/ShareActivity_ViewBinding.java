/*
 * Connects ShareActivity's six view fields to the layout and sends taps on rlShare to shareSport
 * and on txtPhoto to takePhoto; unbind clears the fields and both listeners.
 */
package com.mivoto.fit.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners.
   */
  private View rlShareView;

  private View txtPhotoView;

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.mView = Utils.findRequiredViewAsType(source, R.id.rlLayout, "field 'mView'", RelativeLayout.class);
    target.txtStepValue = Utils.findRequiredViewAsType(source, R.id.txtStepValue, "field 'txtStepValue'", TextView.class);
    target.txtCal = Utils.findRequiredViewAsType(source, R.id.txtCal, "field 'txtCal'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a RelativeLayout and throws if not.
    view = Utils.findRequiredView(source, R.id.rlShare, "field 'rlShare' and method 'shareSport'");
    target.rlShare = Utils.castView(view, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    rlShareView = view;
    // Debouncing drops repeat taps that come before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareSport();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPhoto, "field 'txtPhoto' and method 'takePhoto'");
    target.txtPhoto = Utils.castView(view, R.id.txtPhoto, "field 'txtPhoto'", RelativeLayout.class);
    txtPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.takePhoto();
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // Unbinding twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.txtStepValue = null;
    target.txtCal = null;
    target.rlShare = null;
    target.txtPhoto = null;
    target.ivHead = null;

    // Listeners are removed so the views no longer call into the activity after unbind.
    rlShareView.setOnClickListener(null);
    rlShareView = null;
    txtPhotoView.setOnClickListener(null);
    txtPhotoView = null;
  }
}
