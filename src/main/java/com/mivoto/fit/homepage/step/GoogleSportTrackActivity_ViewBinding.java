package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.DetailItemView;
import com.mivoto.fit.view.TopTitleLableView;

public class GoogleSportTrackActivity_ViewBinding implements Unbinder {
  private GoogleSportTrackActivity target;

  /**
   * Fills the four bound fields from the content view. A missing id or mismatched view type throws
   * here, during ButterKnife.bind in onCreate.
   */
  public GoogleSportTrackActivity_ViewBinding(GoogleSportTrackActivity target, View source) {
    this.target = target;

    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.detailItemView = Utils.findRequiredViewAsType(source, R.id.detailItemView, "field 'detailItemView'", DetailItemView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    GoogleSportTrackActivity target = this.target;
    // Calling unbind twice throws. After the first call the target and its fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.date = null;
    target.detailItemView = null;
    target.scrollView = null;
  }
}
