/*
 * Binds a HeartFragment's view fields to the views under a source layout and sends clicks on four
 * of those views to fragment methods. The constructor finds each id under source and stores the
 * typed view in the fragment. For each clickable view it also keeps the plain View here, so that
 * unbind can later remove the listener. unbind reverses all of this once: it nulls every fragment
 * field and clears each kept view's listener, and a second call throws.
 */
package com.mivoto.fit.homepage.heart.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.configpage.main.view.LineItemView;

public class HeartFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private HeartFragment target;

  /**
   * Holds the same view as target.rlBloodPressure, kept only so unbind can remove its click
   * listener after the fragment field is nulled; the next three fields do the same for their
   * views.
   */
  private View rlBloodPressureView;

  private View rlHeartView;

  private View ivAnalyseView;

  private View btnTestView;

  /**
   * Precondition: every id must exist under source with the stated type, or ButterKnife's Utils
   * throws IllegalStateException; the quoted description string only goes into that error message.
   */
  public HeartFragment_ViewBinding(final HeartFragment target, View source) {
    this.target = target;

    View view;
    target.txtHealthStatus = Utils.findRequiredViewAsType(source, R.id.txtHealthStatus, "field 'txtHealthStatus'", TextView.class);
    target.txtHealthRank = Utils.findRequiredViewAsType(source, R.id.txtHealthRank, "field 'txtHealthRank'", TextView.class);
    target.llappraise = Utils.findRequiredViewAsType(source, R.id.llappraise, "field 'llappraise'", ScrollView.class);
    target.txtBloodPressure = Utils.findRequiredViewAsType(source, R.id.txtBloodPressure, "field 'txtBloodPressure'", TextView.class);
    // Clickable views are fetched untyped first so the same View can be cached and given a
    // listener, while castView checks the type for the fragment field.
    view = Utils.findRequiredView(source, R.id.rlBloodPressure, "field 'rlBloodPressure' and method 'staticBlood'");
    target.rlBloodPressure = Utils.castView(view, R.id.rlBloodPressure, "field 'rlBloodPressure'", RelativeLayout.class);
    rlBloodPressureView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's final target parameter, not the field that unbind nulls; this
        // stays safe because unbind removes this listener.
        target.staticBlood();
      }
    });
    target.txtHeart = Utils.findRequiredViewAsType(source, R.id.txtHeart, "field 'txtHeart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlHeart, "field 'rlHeart' and method 'staticHeart'");
    target.rlHeart = Utils.castView(view, R.id.rlHeart, "field 'rlHeart'", RelativeLayout.class);
    rlHeartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.staticHeart();
      }
    });
    target.txtBloodOxygen = Utils.findRequiredViewAsType(source, R.id.txtBloodOxygen, "field 'txtBloodOxygen'", TextView.class);
    target.llHealthModule = Utils.findRequiredViewAsType(source, R.id.llHealthModule, "field 'llHealthModule'", LinearLayout.class);
    target.txtBreathe = Utils.findRequiredViewAsType(source, R.id.txtBreathe, "field 'txtBreathe'", TextView.class);
    target.deepSleepItemView = Utils.findRequiredViewAsType(source, R.id.deepSleepItemView, "field 'deepSleepItemView'", LineItemView.class);
    target.itemViewClock = Utils.findRequiredViewAsType(source, R.id.itemViewClock, "field 'itemViewClock'", LineItemView.class);
    target.bloodPressureItemView = Utils.findRequiredViewAsType(source, R.id.bloodPressureItemView, "field 'bloodPressureItemView'", LineItemView.class);
    target.weightItemView = Utils.findRequiredViewAsType(source, R.id.weightItemView, "field 'weightItemView'", LineItemView.class);
    target.sportItemView = Utils.findRequiredViewAsType(source, R.id.sportItemView, "field 'sportItemView'", LineItemView.class);
    // Same pattern as rlBloodPressure: a tap on ivAnalyse calls analyse.
    view = Utils.findRequiredView(source, R.id.ivAnalyse, "field 'ivAnalyse' and method 'analyse'");
    target.ivAnalyse = Utils.castView(view, R.id.ivAnalyse, "field 'ivAnalyse'", ImageView.class);
    ivAnalyseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.analyse();
      }
    });
    target.ivBloodPressure = Utils.findRequiredViewAsType(source, R.id.ivBloodPressure, "field 'ivBloodPressure'", ImageView.class);
    target.ivBreathe = Utils.findRequiredViewAsType(source, R.id.ivBreathe, "field 'ivBreathe'", ImageView.class);
    target.ivBloodOxygen = Utils.findRequiredViewAsType(source, R.id.ivBloodOxygen, "field 'ivBloodOxygen'", ImageView.class);
    target.ivHeart = Utils.findRequiredViewAsType(source, R.id.ivHeart, "field 'ivHeart'", ImageView.class);
    // Same pattern again: a tap on btnTest calls onTest.
    view = Utils.findRequiredView(source, R.id.btnTest, "field 'btnTest' and method 'onTest'");
    target.btnTest = Utils.castView(view, R.id.btnTest, "field 'btnTest'", Button.class);
    btnTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTest();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before anything is cleared, so any later unbind
    // hits the null check and throws instead of clearing twice.
    HeartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the fragment held, so none of its bound fields points into the
    // old layout.
    target.txtHealthStatus = null;
    target.txtHealthRank = null;
    target.llappraise = null;
    target.txtBloodPressure = null;
    target.rlBloodPressure = null;
    target.txtHeart = null;
    target.rlHeart = null;
    target.txtBloodOxygen = null;
    target.llHealthModule = null;
    target.txtBreathe = null;
    target.deepSleepItemView = null;
    target.itemViewClock = null;
    target.bloodPressureItemView = null;
    target.weightItemView = null;
    target.sportItemView = null;
    target.ivAnalyse = null;
    target.ivBloodPressure = null;
    target.ivBreathe = null;
    target.ivBloodOxygen = null;
    target.ivHeart = null;
    target.btnTest = null;

    // Each listener is removed through the cached View, because the fragment's fields were nulled
    // above; this leaves the views without the anonymous listener and the fragment it captured.
    rlBloodPressureView.setOnClickListener(null);
    rlBloodPressureView = null;
    rlHeartView.setOnClickListener(null);
    rlHeartView = null;
    ivAnalyseView.setOnClickListener(null);
    ivAnalyseView = null;
    btnTestView.setOnClickListener(null);
    btnTestView = null;
  }
}
