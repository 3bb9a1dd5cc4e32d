package com.mivoto.fit.homepage.watch;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.common.SetItemView;
import com.mivoto.fit.view.MyTextView;

public class RopeFragment_ViewBinding implements Unbinder {
  private RopeFragment target;

  private View sportTypeView;

  private View rlClockView;

  public RopeFragment_ViewBinding(RopeFragment target, View source) {
    this.target = target;

    View view;
    target.llCalo = Utils.findRequiredViewAsType(source, R.id.llCalo, "field 'llCalo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sportType, "field 'mRunningIv' and method 'showSportType'");
    target.mRunningIv = Utils.castView(view, R.id.sportType, "field 'mRunningIv'", ImageButton.class);
    sportTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSportType();
      }
    });
    target.txtCal = Utils.findRequiredViewAsType(source, R.id.txtCal, "field 'txtCal'", MyTextView.class);
    target.txtStep = Utils.findRequiredViewAsType(source, R.id.txtStep, "field 'txtStep'", MyTextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", MyTextView.class);
    view = Utils.findRequiredView(source, R.id.rlClock, "field 'rlClock' and method 'toStaticPage'");
    target.rlClock = Utils.castView(view, R.id.rlClock, "field 'rlClock'", RelativeLayout.class);
    rlClockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toStaticPage();
      }
    });
    target.ivBMR = Utils.findRequiredViewAsType(source, R.id.ivBMR, "field 'ivBMR'", TextView.class);
    target.txtBMR = Utils.findRequiredViewAsType(source, R.id.txtBMR, "field 'txtBMR'", TextView.class);
    target.ivMuscle = Utils.findRequiredViewAsType(source, R.id.ivMuscle, "field 'ivMuscle'", TextView.class);
    target.txtSportTime = Utils.findRequiredViewAsType(source, R.id.txtSportTime, "field 'txtSportTime'", TextView.class);
    target.planItemView = Utils.findRequiredViewAsType(source, R.id.planItemView, "field 'planItemView'", SetItemView.class);
    target.itemAnalyse = Utils.findRequiredViewAsType(source, R.id.itemAnalyse, "field 'itemAnalyse'", SetItemView.class);
    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.labelTitle, "field 'labelTitle'", TextView.class);
    target.txtCountUnit = Utils.findRequiredViewAsType(source, R.id.txtCountUnit, "field 'txtCountUnit'", TextView.class);
    target.txtBpmUnit = Utils.findRequiredViewAsType(source, R.id.txtBpmUnit, "field 'txtBpmUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    RopeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCalo = null;
    target.mRunningIv = null;
    target.txtCal = null;
    target.txtStep = null;
    target.txtDistance = null;
    target.rlClock = null;
    target.ivBMR = null;
    target.txtBMR = null;
    target.ivMuscle = null;
    target.txtSportTime = null;
    target.planItemView = null;
    target.itemAnalyse = null;
    target.labelTitle = null;
    target.txtCountUnit = null;
    target.txtBpmUnit = null;

    sportTypeView.setOnClickListener(null);
    sportTypeView = null;
    rlClockView.setOnClickListener(null);
    rlClockView = null;
  }
}
