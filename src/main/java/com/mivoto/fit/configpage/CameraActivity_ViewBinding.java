/*
 * Binds views from a CameraActivity layout to that activity's fields and sends clicks on five
 * views to its onViewClicked. The constructor looks up each view in the source view. switchLight
 * and photo are both stored as fields and given a click listener. snap, cancel and switch_btn only
 * get a listener, and this class keeps its own references to them. unbind reverses all of it, and
 * a second call throws IllegalStateException.
 */
package com.mivoto.fit.configpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.ResizeAbleSurfaceView;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private CameraActivity target;

  /**
   * These five view references are kept only so unbind can remove the click listeners it set.
   */
  private View viewCancel;

  private View viewSwitchBtn;

  private View viewPhoto;

  private View viewSwitchLight;

  private View viewSnap;

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", ResizeAbleSurfaceView.class);
    // The description string names the field and method that need this view, for the error
    // ButterKnife raises if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.switchLight, "field 'switchLight' and method 'onViewClicked'");
    target.switchLight = Utils.castView(view, R.id.switchLight, "field 'switchLight'", ImageView.class);
    viewSwitchLight = view;
    // DebouncingOnClickListener drops clicks that come right after an accepted one, so a double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo, "field 'photo' and method 'onViewClicked'");
    target.photo = Utils.castView(view, R.id.photo, "field 'photo'", ImageView.class);
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    // snap has no field on the activity, so the view is kept here only for listener removal;
    // cancel and switch_btn below work the same way.
    view = Utils.findRequiredView(source, R.id.snap, "method 'onViewClicked'");
    viewSnap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_btn, "method 'onViewClicked'");
    viewSwitchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // The guard runs before anything is cleared, so a repeated call changes no state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.switchLight = null;
    target.photo = null;
    target.rlBottom = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the released activity.
    viewSwitchLight.setOnClickListener(null);
    viewSwitchLight = null;
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewSnap.setOnClickListener(null);
    viewSnap = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSwitchBtn.setOnClickListener(null);
    viewSwitchBtn = null;
  }
}
