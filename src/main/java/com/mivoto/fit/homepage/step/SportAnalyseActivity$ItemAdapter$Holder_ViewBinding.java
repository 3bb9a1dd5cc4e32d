/*
 * Fills the nine view fields of a SportAnalyseActivity list-row holder from its row view and
 * clears them again on unbind. The constructor looks up each child by id and casts it to the
 * field's type; unbind nulls the same fields so the holder stops holding the row's views.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;

public class SportAnalyseActivity$ItemAdapter$Holder_ViewBinding implements Unbinder {
  private SportAnalyseActivity.ItemAdapter.Holder holder;

  /**
   * Every lookup is required, so a row layout lacking any of these ids or holding a view of
   * another type fails here, while the holder is being built, with the quoted field name in the
   * message.
   */
  public SportAnalyseActivity$ItemAdapter$Holder_ViewBinding(
      SportAnalyseActivity.ItemAdapter.Holder holder, View source) {
    this.holder = holder;

    holder.ivSport = Utils.findRequiredViewAsType(source, R.id.ivSportType, "field 'ivSport'", ImageView.class);
    holder.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    holder.speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
    holder.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    holder.txtCal = Utils.findRequiredViewAsType(source, R.id.txtCal, "field 'txtCal'", TextView.class);
    holder.llCalo = Utils.findRequiredViewAsType(source, R.id.llCalo, "field 'llCalo'", LinearLayout.class);
    holder.stepValue = Utils.findRequiredViewAsType(source, R.id.stepValue, "field 'stepValue'", TextView.class);
    holder.llStep = Utils.findRequiredViewAsType(source, R.id.llStep, "field 'llStep'", LinearLayout.class);
    // The txtUnit field is bound to the view with id textView2, so the layout must keep that id
    // for the unit label.
    holder.txtUnit = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'txtUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    SportAnalyseActivity.ItemAdapter.Holder holder = this.holder;
    // unbind may run only once per binding; a second call finds the reference already null and
    // throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a failure partway through
    // leaves this binding marked as used.
    this.holder = null;

    holder.ivSport = null;
    holder.distance = null;
    holder.speed = null;
    holder.duration = null;
    holder.txtCal = null;
    holder.llCalo = null;
    holder.stepValue = null;
    holder.llStep = null;
    holder.txtUnit = null;
  }
}
