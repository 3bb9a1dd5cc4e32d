/*
 * Looks up EletricFragment's views in a given root and stores them in the fragment's fields. It
 * also wires each of six figure rows, rlNZ through rlSkeleton, to its click method on the
 * fragment. unbind reverses both steps: it clears every field it set and removes the six
 * listeners, and it may be called only once per binding. The six row views are also held here, so
 * the listeners can still be removed after the fragment's fields are nulled.
 */
package com.mivoto.fit.homepage.eletric;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.RoateView;

/**
 * Binds EletricFragment's views and sends each figure row's click to its handler.
 */
public class EletricFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to refuse a second call.
   */
  private EletricFragment target;
  private View viewRlNZ;
  private View viewRlTSR;
  private View viewRlPRotein;
  private View viewRlBMR;
  private View viewRlMuscle;
  private View viewRlSkeleton;

  /**
   * Every lookup is required: a missing id, or a view of another type than the field's, throws
   * IllegalStateException. The quoted text names the field or method, so the message shows which
   * binding failed.
   */
  public EletricFragment_ViewBinding(final EletricFragment target, View source) {
    this.target = target;

    View view;
    target.ruleProgress = Utils.findRequiredViewAsType(source, R.id.ruleProgress, "field 'ruleProgress'", RoateView.class);
    target.txtWeight = Utils.findRequiredViewAsType(source, R.id.txtWeight, "field 'txtWeight'", TextView.class);
    target.txtBFRValue = Utils.findRequiredViewAsType(source, R.id.txtBFRValue, "field 'txtBFRValue'", TextView.class);
    target.ivBFR = Utils.findRequiredViewAsType(source, R.id.ivBFR, "field 'ivBFR'", ImageView.class);
    target.ivBMI = Utils.findRequiredViewAsType(source, R.id.ivBMI, "field 'ivBMI'", ImageView.class);
    target.txtBMIValue = Utils.findRequiredViewAsType(source, R.id.txtBMIValue, "field 'txtBMIValue'", TextView.class);
    target.txtUVI = Utils.findRequiredViewAsType(source, R.id.txtUVI, "field 'txtUVI'", TextView.class);
    target.txtTSR = Utils.findRequiredViewAsType(source, R.id.txtTSR, "field 'txtTSR'", TextView.class);
    target.txtProtein = Utils.findRequiredViewAsType(source, R.id.txtProtein, "field 'txtProtein'", TextView.class);
    target.txtBMR = Utils.findRequiredViewAsType(source, R.id.txtBMR, "field 'txtBMR'", TextView.class);
    target.txtMuscle = Utils.findRequiredViewAsType(source, R.id.txtMuscle, "field 'txtMuscle'", TextView.class);
    target.txtSkeleton = Utils.findRequiredViewAsType(source, R.id.txtSkeleton, "field 'txtSkeleton'", TextView.class);
    target.ivUVI = Utils.findRequiredViewAsType(source, R.id.ivUVI, "field 'ivUVI'", ImageView.class);
    target.ivTSR = Utils.findRequiredViewAsType(source, R.id.ivTSR, "field 'ivTSR'", ImageView.class);
    target.ivProtein = Utils.findRequiredViewAsType(source, R.id.ivProtein, "field 'ivProtein'", ImageView.class);
    target.ivBMR = Utils.findRequiredViewAsType(source, R.id.ivBMR, "field 'ivBMR'", ImageView.class);
    target.ivMuscle = Utils.findRequiredViewAsType(source, R.id.ivMuscle, "field 'ivMuscle'", ImageView.class);
    target.ivSkeleton = Utils.findRequiredViewAsType(source, R.id.ivSkeleton, "field 'ivSkeleton'", ImageView.class);
    // rlNZ is both a field and a click target, so it is looked up once as a plain View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.rlNZ, "field 'rlNZ' and method 'clickNZ'");
    target.rlNZ = Utils.castView(view, R.id.rlNZ, "field 'rlNZ'", RelativeLayout.class);
    viewRlNZ = view;
    // DebouncingOnClickListener ignores clicks until the main thread has run the previous click's
    // reset. A fast double tap on a row, or taps on two rows at once, therefore call only one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener captures target, so the row view keeps the fragment reachable until unbind
        // removes the listener.
        target.clickNZ();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTSR, "field 'rlTSR' and method 'clickTSR'");
    target.rlTSR = Utils.castView(view, R.id.rlTSR, "field 'rlTSR'", RelativeLayout.class);
    viewRlTSR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTSR();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPRotein, "field 'rlPRotein' and method 'clickProtein'");
    target.rlPRotein = Utils.castView(view, R.id.rlPRotein, "field 'rlPRotein'", RelativeLayout.class);
    viewRlPRotein = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProtein();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBMR, "field 'rlBMR' and method 'clickBMR'");
    target.rlBMR = Utils.castView(view, R.id.rlBMR, "field 'rlBMR'", RelativeLayout.class);
    viewRlBMR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBMR();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMuscle, "field 'rlMuscle' and method 'clickMuscle'");
    target.rlMuscle = Utils.castView(view, R.id.rlMuscle, "field 'rlMuscle'", RelativeLayout.class);
    viewRlMuscle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMuscle();
      }
    });
    // rlSkeleton is the last row. Adding a row means a new saved view field here and its matching
    // reset in unbind.
    view = Utils.findRequiredView(source, R.id.rlSkeleton, "field 'rlSkeleton' and method 'clickSkeleton'");
    target.rlSkeleton = Utils.castView(view, R.id.rlSkeleton, "field 'rlSkeleton'", RelativeLayout.class);
    viewRlSkeleton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkeleton();
      }
    });
  }

  @Override
  public void unbind() {
    EletricFragment target = this.target;
    // A second unbind fails here instead of dereferencing the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the fragment.
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be collected even if the fragment
    // object is kept.
    target.ruleProgress = null;
    target.txtWeight = null;
    target.txtBFRValue = null;
    target.ivBFR = null;
    target.ivBMI = null;
    target.txtBMIValue = null;
    target.txtUVI = null;
    target.txtTSR = null;
    target.txtProtein = null;
    target.txtBMR = null;
    target.txtMuscle = null;
    target.txtSkeleton = null;
    target.ivUVI = null;
    target.ivTSR = null;
    target.ivProtein = null;
    target.ivBMR = null;
    target.ivMuscle = null;
    target.ivSkeleton = null;
    target.rlNZ = null;
    target.rlTSR = null;
    target.rlPRotein = null;
    target.rlBMR = null;
    target.rlMuscle = null;
    target.rlSkeleton = null;

    // Listeners are removed through the saved views because target.rlNZ and the other row fields
    // were nulled above.
    viewRlNZ.setOnClickListener(null);
    viewRlNZ = null;
    viewRlTSR.setOnClickListener(null);
    viewRlTSR = null;
    viewRlPRotein.setOnClickListener(null);
    viewRlPRotein = null;
    viewRlBMR.setOnClickListener(null);
    viewRlBMR = null;
    viewRlMuscle.setOnClickListener(null);
    viewRlMuscle = null;
    viewRlSkeleton.setOnClickListener(null);
    // From here on every field of the binding is null, and the fragment is free of both its views
    // and their handlers.
    viewRlSkeleton = null;
  }
}
