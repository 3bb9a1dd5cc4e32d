/*
 * Connects StepFragment's fields to views in its layout and wires three click handlers: sportType
 * calls showSportType, rlClock calls toStaticPage and rlDateType calls clickDate. The constructor
 * looks each view up in order and fails on the first missing or mistyped one; unbind later nulls
 * every field and removes the three listeners. The clickable views are kept in their own fields
 * because unbind needs them to detach those listeners.
 */
package com.mivoto.fit.homepage.step.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.common.SetItemView;

public class StepFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on the first unbind; it doubles as the flag that makes a second unbind throw.
     */
    private StepFragment target;

    /**
     * The three views that carry click listeners, held so unbind can set their listeners back to
     * null.
     */
    private View sportTypeView;
    private View clockView;
    private View dateTypeView;

    /**
     * target is final because the anonymous listeners capture it and call its methods.
     */
    public StepFragment_ViewBinding(final StepFragment target, View source) {
        this.target = target;

        // ivCal, spinnerType and llCalo have no click binding; they are plain typed lookups.
        target.ivCal = Utils.findRequiredViewAsType(source, R.id.ivCal, "field 'ivCal'", ImageView.class);
        target.spinnerType = Utils.findRequiredViewAsType(source, R.id.spinnerType, "field 'spinnerType'", Spinner.class);
        target.llCalo = Utils.findRequiredViewAsType(source, R.id.llCalo, "field 'llCalo'", LinearLayout.class);
        View view;
        // Looked up once as a plain View, kept for listener removal, then cast to ImageButton for
        // the field; the cast throws if the layout holds another type. The description names both
        // the field and the method for error messages.
        view = Utils.findRequiredView(source, R.id.sportType, "field 'mRunningIv' and method 'showSportType'");
        target.mRunningIv = Utils.castView(view, R.id.sportType, "field 'mRunningIv'", ImageButton.class);
        sportTypeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks and forwards the rest through
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showSportType();
            }
        });
        target.mAlarmLl = Utils.findRequiredViewAsType(source, R.id.alarm_ll, "field 'mAlarmLl'", LinearLayout.class);
        target.mSedentaryLl = Utils.findRequiredViewAsType(source, R.id.sedentary_ll, "field 'mSedentaryLl'", LinearLayout.class);
        target.sedentaryiv = Utils.findRequiredViewAsType(source, R.id.sedentary_iv, "field 'sedentaryiv'", ImageView.class);
        target.mFindbandLl = Utils.findRequiredViewAsType(source, R.id.findband_ll, "field 'mFindbandLl'", LinearLayout.class);
        target.mPhotoLl = Utils.findRequiredViewAsType(source, R.id.photo_ll, "field 'mPhotoLl'", LinearLayout.class);
        target.llShowCal = Utils.findRequiredViewAsType(source, R.id.showCal, "field 'llShowCal'", LinearLayout.class);
        target.monthViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'monthViewPager'", ViewPager.class);
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.tv_show_date, "field 'mDateTv'", TextView.class);
        target.txtCal = Utils.findRequiredViewAsType(source, R.id.txtCal, "field 'txtCal'", TextView.class);
        target.txtStep = Utils.findRequiredViewAsType(source, R.id.txtStep, "field 'txtStep'", TextView.class);
        target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
        // Same pattern as sportType: rlClock is both a field and the source of toStaticPage
        // clicks.
        view = Utils.findRequiredView(source, R.id.rlClock, "field 'rlClock' and method 'toStaticPage'");
        target.rlClock = Utils.castView(view, R.id.rlClock, "field 'rlClock'", RelativeLayout.class);
        clockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toStaticPage();
            }
        });
        // ivBMR and ivMuscle are bound as TextView, so the layout must hold TextViews under those
        // ids.
        target.ivBMR = Utils.findRequiredViewAsType(source, R.id.ivBMR, "field 'ivBMR'", TextView.class);
        target.txtBMR = Utils.findRequiredViewAsType(source, R.id.txtBMR, "field 'txtBMR'", TextView.class);
        target.ivMuscle = Utils.findRequiredViewAsType(source, R.id.ivMuscle, "field 'ivMuscle'", TextView.class);
        target.txtMuscle = Utils.findRequiredViewAsType(source, R.id.txtMuscle, "field 'txtMuscle'", TextView.class);
        target.txtDateType = Utils.findRequiredViewAsType(source, R.id.txtDateType, "field 'txtDateType'", TextView.class);
        target.planItemView = Utils.findRequiredViewAsType(source, R.id.planItemView, "field 'planItemView'", SetItemView.class);
        target.itemAnalyse = Utils.findRequiredViewAsType(source, R.id.itemAnalyse, "field 'itemAnalyse'", SetItemView.class);
        target.mFrameRunningLayout = Utils.findRequiredViewAsType(source, R.id.frame_running, "field 'mFrameRunningLayout'", RelativeLayout.class);
        // rlDateType has no field. Only its listener to clickDate is wired, so it is reachable
        // only through dateTypeView.
        view = Utils.findRequiredView(source, R.id.rlDateType, "method 'clickDate'");
        dateTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDate();
            }
        });
    }

    /**
     * Nulls every field the constructor set and detaches all three listeners, so the views no
     * longer call back into the fragment.
     */
    @Override
    public void unbind() {
        StepFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCal = null;
        target.spinnerType = null;
        target.llCalo = null;
        target.mRunningIv = null;
        target.mAlarmLl = null;
        target.mSedentaryLl = null;
        target.sedentaryiv = null;
        target.mFindbandLl = null;
        target.mPhotoLl = null;
        target.llShowCal = null;
        target.monthViewPager = null;
        target.mDateTv = null;
        target.txtCal = null;
        target.txtStep = null;
        target.txtDistance = null;
        target.rlClock = null;
        target.ivBMR = null;
        target.txtBMR = null;
        target.ivMuscle = null;
        target.txtMuscle = null;
        target.txtDateType = null;
        target.planItemView = null;
        target.itemAnalyse = null;
        target.mFrameRunningLayout = null;

        // Listeners are cleared before the view references are dropped; afterwards the stored
        // views are null, so this block can run only once, which the target check above already
        // ensures.
        sportTypeView.setOnClickListener(null);
        sportTypeView = null;
        clockView.setOnClickListener(null);
        clockView = null;
        dateTypeView.setOnClickListener(null);
        dateTypeView = null;
    }
}
