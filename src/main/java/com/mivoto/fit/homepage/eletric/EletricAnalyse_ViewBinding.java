/*
 * Connects the detail activity's fields to views inside a given root view and later disconnects
 * them. The constructor looks up each id as the required view type and stores it in the matching
 * field, and unbind sets those fields back to null. The two calls come as a pair: unbind may run
 * only once after the constructor.
 */
package com.mivoto.fit.homepage.eletric;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.ProgressStraightLine;

public class EletricAnalyse_ViewBinding implements Unbinder {
  private EletricAnalyse target;

  /**
   * With ButterKnife's required lookup, a missing id or a view of another class throws, and the
   * quoted field name goes into that error message.
   */
  public EletricAnalyse_ViewBinding(EletricAnalyse target, View source) {
    this.target = target;

    target.ivType = Utils.findRequiredViewAsType(source, R.id.ivType, "field 'ivType'", ImageView.class);
    target.typeTip = Utils.findRequiredViewAsType(source, R.id.typeTip, "field 'typeTip'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
    target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txtUnit, "field 'txtUnit'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.progressStaightLine = Utils.findRequiredViewAsType(source, R.id.progressStaightLine, "field 'progressStaightLine'", ProgressStraightLine.class);
    target.ivProBg = Utils.findRequiredViewAsType(source, R.id.ivProBg, "field 'ivProBg'", ImageView.class);
    target.rlCommonStatus = Utils.findRequiredViewAsType(source, R.id.rlCommonStatus, "field 'rlCommonStatus'", RelativeLayout.class);
    target.rlMuscleStatus = Utils.findRequiredViewAsType(source, R.id.rlMuscleStatus, "field 'rlMuscleStatus'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EletricAnalyse target = this.target;
    // A second unbind finds the target already cleared and throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivType = null;
    target.typeTip = null;
    target.txtValue = null;
    target.txtUnit = null;
    target.txtContent = null;
    target.progressStaightLine = null;
    target.ivProBg = null;
    target.rlCommonStatus = null;
    target.rlMuscleStatus = null;
  }
}
