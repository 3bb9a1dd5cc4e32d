/*
 * Binds the device settings screen in a single pass. The constructor stores each found view in its
 * matching ConfigFragment field, then attaches debounced listeners that forward clicks to the
 * fragment, and unbind undoes all of it. llSearch is both a field and a click source, so its
 * listener goes on the view already stored, while tvDisturb has no field and is looked up only for
 * its listener. Both listener views are kept in this object so that unbind can detach them after
 * the fragment's fields are nulled. Construct one binding per inflated view and call unbind once,
 * when that view is torn down.
 */
package com.mivoto.fit.configpage.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.mypage.main.view.SetLineItemView;

/**
 * Fills ConfigFragment's view fields from fragment_configpage and wires its two click methods
 * (llSearch, tvDisturb). Each required lookup throws if the id is absent or of another type.
 */
public class ConfigFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null.
   */
  private ConfigFragment target;

  /**
   * Kept here rather than read back from the fragment, because unbind nulls target.llSearch before
   * it removes this listener.
   */
  private View llSearchView;
  /**
   * tvDisturb has no fragment field, so this reference is the only way to reach that view when its
   * listener is detached.
   */
  private View tvDisturbView;

  /**
   * target is final so that the anonymous click listeners below can capture it.
   */
  public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
    this.target = target;

    // LineItemView needs no import because it resolves from this class's own package, unlike
    // SetLineItemView, which is imported from mypage.
    target.wristRemindItemView = Utils.findRequiredViewAsType(source, R.id.wristRemindItemView, "field 'wristRemindItemView'", LineItemView.class);
    target.longSitRemindItemView = Utils.findRequiredViewAsType(source, R.id.longSitRemindItemView, "field 'longSitRemindItemView'", LineItemView.class);
    // Of all the LinearLayout fields, only llSearch also gets a click listener in this class.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.syncItemView = Utils.findRequiredViewAsType(source, R.id.syncItemView, "field 'syncItemView'", LineItemView.class);
    // The time rows bind as SetLineItemView, not LineItemView; a layout element of the other class
    // would fail the type check.
    target.wristStartTimeItemView = Utils.findRequiredViewAsType(source, R.id.wristStartTimeItemView, "field 'wristStartTimeItemView'", SetLineItemView.class);
    target.wristEndTimeItemView = Utils.findRequiredViewAsType(source, R.id.wristEndTimeItemView, "field 'wristEndTimeItemView'", SetLineItemView.class);
    target.llWrist = Utils.findRequiredViewAsType(source, R.id.llWrist, "field 'llWrist'", LinearLayout.class);
    target.llTakePhoto = Utils.findRequiredViewAsType(source, R.id.llTakePhoto, "field 'llTakePhoto'", LinearLayout.class);
    target.restoreItemView = Utils.findRequiredViewAsType(source, R.id.restoreItemView, "field 'restoreItemView'", LineItemView.class);
    target.llLinkedView = Utils.findRequiredViewAsType(source, R.id.llLinkedView, "field 'llLinkedView'", LinearLayout.class);
    target.medicineRemindItemView = Utils.findRequiredViewAsType(source, R.id.medicineRemindItemView, "field 'medicineRemindItemView'", LineItemView.class);
    target.llSpanMedicine = Utils.findRequiredViewAsType(source, R.id.llSpanMedicine, "field 'llSpanMedicine'", LinearLayout.class);
    target.llLongSit = Utils.findRequiredViewAsType(source, R.id.llLongSit, "field 'llLongSit'", LinearLayout.class);
    target.heShuiRemindItemView = Utils.findRequiredViewAsType(source, R.id.heShuiRemindItemView, "field 'heShuiRemindItemView'", LineItemView.class);
    target.itemViewClock = Utils.findRequiredViewAsType(source, R.id.itemViewClock, "field 'itemViewClock'", LineItemView.class);
    target.itemViewPushMsg = Utils.findRequiredViewAsType(source, R.id.itemViewPushMsg, "field 'itemViewPushMsg'", LineItemView.class);
    target.heshuiStartTimeItemView = Utils.findRequiredViewAsType(source, R.id.heshuiStartTimeItemView, "field 'heshuiStartTimeItemView'", SetLineItemView.class);
    target.heshuiEndTimeItemView = Utils.findRequiredViewAsType(source, R.id.heshuiEndTimeItemView, "field 'heshuiEndTimeItemView'", SetLineItemView.class);
    target.llHeshui = Utils.findRequiredViewAsType(source, R.id.llHeshui, "field 'llHeshui'", LinearLayout.class);
    target.ivUnDisturb = Utils.findRequiredViewAsType(source, R.id.ivUnDisturb, "field 'ivUnDisturb'", ImageView.class);
    target.txtUnDisturb = Utils.findRequiredViewAsType(source, R.id.txtUnDisturb, "field 'txtUnDisturb'", TextView.class);
    target.ivHeshui = Utils.findRequiredViewAsType(source, R.id.ivHeshui, "field 'ivHeshui'", ImageView.class);
    target.txtGps = Utils.findRequiredViewAsType(source, R.id.txtGps, "field 'txtGps'", TextView.class);
    target.unBindItemView = Utils.findRequiredViewAsType(source, R.id.unBindItemView, "field 'unBindItemView'", LineItemView.class);
    target.devName = Utils.findRequiredViewAsType(source, R.id.devName, "field 'devName'", TextView.class);
    target.findBraceletItemView = Utils.findRequiredViewAsType(source, R.id.findBraceletItemView, "field 'findBraceletItemView'", LineItemView.class);
    target.txtEnergy = Utils.findRequiredViewAsType(source, R.id.txtEnergy, "field 'txtEnergy'", TextView.class);
    target.llUpgrade = Utils.findRequiredViewAsType(source, R.id.llUpgrade, "field 'llUpgrade'", LinearLayout.class);
    target.rlDisturb = Utils.findRequiredViewAsType(source, R.id.rlDisturb, "field 'rlDisturb'", RelativeLayout.class);
    target.upgradeItemView = Utils.findRequiredViewAsType(source, R.id.upgradeItemView, "field 'upgradeItemView'", LineItemView.class);
    target.flMsgPush = Utils.findRequiredViewAsType(source, R.id.flMsgPush, "field 'flMsgPush'", FrameLayout.class);
    target.ivAutoHeartTest = Utils.findRequiredViewAsType(source, R.id.ivAutoHeartTest, "field 'ivAutoHeartTest'", ImageView.class);
    target.bpAdjustItemView = Utils.findRequiredViewAsType(source, R.id.bpAdjustItemView, "field 'bpAdjustItemView'", LineItemView.class);
    target.ivPalming = Utils.findRequiredViewAsType(source, R.id.ivPalming, "field 'ivPalming'", ImageView.class);
    target.rlStartSearch = Utils.findRequiredViewAsType(source, R.id.rlStartSearch, "field 'rlStartSearch'", RelativeLayout.class);
    target.takePhotoItemView = Utils.findRequiredViewAsType(source, R.id.takePhotoItemView, "field 'takePhotoItemView'", LineItemView.class);
    target.llBpAdjust = Utils.findRequiredViewAsType(source, R.id.llBpAdjust, "field 'llBpAdjust'", LinearLayout.class);
    target.llClockFormat = Utils.findRequiredViewAsType(source, R.id.llClockFormat, "field 'llClockFormat'", LinearLayout.class);
    target.longsitTimeItemView = Utils.findRequiredViewAsType(source, R.id.longsitTimeItemView, "field 'longsitTimeItemView'", SetLineItemView.class);
    target.longsitStartTimeItemView = Utils.findRequiredViewAsType(source, R.id.longsitStartTimeItemView, "field 'longsitStartTimeItemView'", SetLineItemView.class);
    target.longsitEndTimeItemView = Utils.findRequiredViewAsType(source, R.id.longsitEndTimeItemView, "field 'longsitEndTimeItemView'", SetLineItemView.class);
    target.heshuiTimeItemView = Utils.findRequiredViewAsType(source, R.id.heshuiTimeItemView, "field 'heshuiTimeItemView'", SetLineItemView.class);
    // Bound with findRequiredView and no type argument, so any View class is accepted for
    // viewScreenTime.
    target.viewScreenTime = Utils.findRequiredView(source, R.id.viewScreenTime, "field 'viewScreenTime'");
    target.ivUnLost = Utils.findRequiredViewAsType(source, R.id.ivUnLost, "field 'ivUnLost'", ImageView.class);
    target.ivLongSitNotice = Utils.findRequiredViewAsType(source, R.id.ivLongSitNotice, "field 'ivLongSitNotice'", ImageView.class);
    target.ivMetricFormat = Utils.findRequiredViewAsType(source, R.id.ivMetricFormat, "field 'ivMetricFormat'", ImageView.class);
    target.llChangPalm = Utils.findRequiredViewAsType(source, R.id.llChangPalm, "field 'llChangPalm'", LinearLayout.class);
    target.llClock = Utils.findRequiredViewAsType(source, R.id.llClock, "field 'llClock'", LinearLayout.class);
    target.llFindBracelet = Utils.findRequiredViewAsType(source, R.id.llFindBracelet, "field 'llFindBracelet'", LinearLayout.class);
    target.llMetricFormat = Utils.findRequiredViewAsType(source, R.id.llMetricFormat, "field 'llMetricFormat'", LinearLayout.class);
    target.llAutoHeartTest = Utils.findRequiredViewAsType(source, R.id.llAutoHeartTest, "field 'llAutoHeartTest'", LinearLayout.class);
    // llDisturb is looked up as a RelativeLayout despite its ll prefix; the check is on the view's
    // class, not on the name.
    target.llDisturb = Utils.findRequiredViewAsType(source, R.id.llDisturb, "field 'llDisturb'", RelativeLayout.class);
    target.out_llLongSit = Utils.findRequiredViewAsType(source, R.id.out_llLongSit, "field 'out_llLongSit'", LinearLayout.class);
    target.ivChangePalming = Utils.findRequiredViewAsType(source, R.id.ivChangePalming, "field 'ivChangePalming'", ImageView.class);
    target.ivClockFormat = Utils.findRequiredViewAsType(source, R.id.ivClockFormat, "field 'ivClockFormat'", ImageView.class);
    target.ivEnerge = Utils.findRequiredViewAsType(source, R.id.ivEnerge, "field 'ivEnerge'", ImageView.class);
    target.medicineTimeItemView = Utils.findRequiredViewAsType(source, R.id.medicineTimeItemView, "field 'medicineTimeItemView'", SetLineItemView.class);
    target.medicineStartTimeItemView = Utils.findRequiredViewAsType(source, R.id.medicineStartTimeItemView, "field 'medicineStartTimeItemView'", SetLineItemView.class);
    target.medicineEndTimeItemView = Utils.findRequiredViewAsType(source, R.id.medicineEndTimeItemView, "field 'medicineEndTimeItemView'", SetLineItemView.class);
    target.llMdicine = Utils.findRequiredViewAsType(source, R.id.llMdicine, "field 'llMdicine'", LinearLayout.class);
    // The field name and id differ here: this field binds id out_llWristRemindItemView, and the
    // next binds out_ll_Heshui, so renaming either id must also change the R.id reference on its
    // line.
    target.outLlWristRemindItemView = Utils.findRequiredViewAsType(source, R.id.out_llWristRemindItemView, "field 'outLlWristRemindItemView'", LinearLayout.class);
    target.outLlHeshui = Utils.findRequiredViewAsType(source, R.id.out_ll_Heshui, "field 'outLlHeshui'", LinearLayout.class);
    target.ivMedicine = Utils.findRequiredViewAsType(source, R.id.ivMedicine, "field 'ivMedicine'", ImageView.class);
    // Reuses the view just stored in target.llSearch instead of a second lookup, so the field and
    // the click source are the same object.
    llSearchView = target.llSearch;
    // The debouncing listener lets a quick double tap reach clickSearch only once.
    llSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on; clickSearch takes no argument.
        target.clickSearch();
      }
    });
    // The message names the method, not a field, since a missing tvDisturb only breaks the
    // onDisturbTip wiring.
    tvDisturbView = Utils.findRequiredView(source, R.id.tvDisturb, "method 'onDisturbTip'");
    tvDisturbView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Like the search listener, this ignores the clicked view and calls the fragment's handler
        // directly.
        target.onDisturbTip();
      }
    });
  }

  @Override
  public void unbind() {
    ConfigFragment target = this.target;
    // A second call throws here, so a fragment whose views are already released is never touched
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so that the fragment keeps no view from the layout being torn down.
    target.wristRemindItemView = null;
    target.longSitRemindItemView = null;
    target.llSearch = null;
    target.syncItemView = null;
    target.wristStartTimeItemView = null;
    target.wristEndTimeItemView = null;
    target.llWrist = null;
    target.llTakePhoto = null;
    target.restoreItemView = null;
    target.llLinkedView = null;
    target.medicineRemindItemView = null;
    target.llSpanMedicine = null;
    target.llLongSit = null;
    target.heShuiRemindItemView = null;
    target.itemViewClock = null;
    target.itemViewPushMsg = null;
    target.heshuiStartTimeItemView = null;
    target.heshuiEndTimeItemView = null;
    target.llHeshui = null;
    target.ivUnDisturb = null;
    target.txtUnDisturb = null;
    target.ivHeshui = null;
    target.txtGps = null;
    target.unBindItemView = null;
    target.devName = null;
    target.findBraceletItemView = null;
    target.txtEnergy = null;
    target.llUpgrade = null;
    target.rlDisturb = null;
    target.upgradeItemView = null;
    target.flMsgPush = null;
    target.ivAutoHeartTest = null;
    target.bpAdjustItemView = null;
    target.ivPalming = null;
    target.rlStartSearch = null;
    target.takePhotoItemView = null;
    target.llBpAdjust = null;
    target.llClockFormat = null;
    target.longsitTimeItemView = null;
    target.longsitStartTimeItemView = null;
    target.longsitEndTimeItemView = null;
    target.heshuiTimeItemView = null;
    // Cleared like the typed fields even though it was bound without a type check.
    target.viewScreenTime = null;
    target.ivUnLost = null;
    target.ivLongSitNotice = null;
    target.ivMetricFormat = null;
    target.llChangPalm = null;
    target.llClock = null;
    target.llFindBracelet = null;
    target.llMetricFormat = null;
    target.llAutoHeartTest = null;
    target.llDisturb = null;
    target.out_llLongSit = null;
    target.ivChangePalming = null;
    target.ivClockFormat = null;
    target.ivEnerge = null;
    target.medicineTimeItemView = null;
    target.medicineStartTimeItemView = null;
    target.medicineEndTimeItemView = null;
    target.llMdicine = null;
    target.outLlWristRemindItemView = null;
    target.outLlHeshui = null;
    target.ivMedicine = null;

    // Listeners are removed through the saved views, because the fragment's fields are already
    // null by now; this also ends the anonymous listeners' hold on the fragment.
    llSearchView.setOnClickListener(null);
    // Dropping the saved views lets the old layout be collected along with them.
    llSearchView = null;
    tvDisturbView.setOnClickListener(null);
    tvDisturbView = null;
  }
}
