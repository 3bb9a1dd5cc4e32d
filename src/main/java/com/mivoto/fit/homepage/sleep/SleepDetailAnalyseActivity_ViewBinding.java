/*
 * Binds the title bar and ten text views of the sleep detail screen to the activity's fields, and
 * clears them again on unbind. ButterKnife.bind(this) in onCreate builds this binding from the
 * layout set just before it.
 */
package com.mivoto.fit.homepage.sleep;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.TopTitleLableView;

public class SleepDetailAnalyseActivity_ViewBinding implements Unbinder {
  private SleepDetailAnalyseActivity target;

  /**
   * Every lookup is required: if the source layout lacks an id, or the view there is not of the
   * named class, construction throws an exception naming the field. A layout mismatch therefore
   * shows up as soon as the screen opens rather than on first use of the view.
   */
  public SleepDetailAnalyseActivity_ViewBinding(SleepDetailAnalyseActivity target, View source) {
    this.target = target;

    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.lightSleepTime = Utils.findRequiredViewAsType(source, R.id.lightSleepTime, "field 'lightSleepTime'", TextView.class);
    target.soberSleepTime = Utils.findRequiredViewAsType(source, R.id.soberSleepTime, "field 'soberSleepTime'", TextView.class);
    target.deepSleepTime = Utils.findRequiredViewAsType(source, R.id.deepSleepTime, "field 'deepSleepTime'", TextView.class);
    target.totalSleepTime = Utils.findRequiredViewAsType(source, R.id.totalSleepTime, "field 'totalSleepTime'", TextView.class);
    target.sleepSEndTime = Utils.findRequiredViewAsType(source, R.id.sleepSEndTime, "field 'sleepSEndTime'", TextView.class);
    target.ivSleepQuality = Utils.findRequiredViewAsType(source, R.id.ivSleepQuality, "field 'ivSleepQuality'", TextView.class);
    target.ivSleepTimeQuality = Utils.findRequiredViewAsType(source, R.id.ivSleepTimeQuality, "field 'ivSleepTimeQuality'", TextView.class);
    target.ivStartSleepTimeQuality = Utils.findRequiredViewAsType(source, R.id.ivStartSleepTimeQuality, "field 'ivStartSleepTimeQuality'", TextView.class);
    target.ivWakeTimeQuality = Utils.findRequiredViewAsType(source, R.id.ivWakeTimeQuality, "field 'ivWakeTimeQuality'", TextView.class);
  }

  @Override
  public void unbind() {
    SleepDetailAnalyseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.txtDate = null;
    target.lightSleepTime = null;
    target.soberSleepTime = null;
    target.deepSleepTime = null;
    target.totalSleepTime = null;
    target.sleepSEndTime = null;
    target.ivSleepQuality = null;
    target.ivSleepTimeQuality = null;
    target.ivStartSleepTimeQuality = null;
    target.ivWakeTimeQuality = null;
  }
}
