package com.mivoto.fit.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

/**
 * The health page's blood-pressure item: the last measured pressure (stored as HeartFragment keeps it,
 * the higher value under diastolicPressure) against the ranges the page rates it by.
 */
public class BloodPressureAnalyseDialog extends AlertDialog {

    public BloodPressureAnalyseDialog(Activity activity) {
        super(activity);
        MySharedPf prefs = MySharedPf.getInstance(activity);
        int high = prefs.getInt("diastolicPressure", 0);
        int low = prefs.getInt("systolicPressure", 0);
        setTitle(activity.getString(R.string.health_blood_pressure));
        setMessage(low == 0 ? activity.getString(R.string.health_no_test)
                : activity.getString(R.string.health_blood_pressure_analyse, high, low));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.health_ok), (DialogInterface.OnClickListener) null);
    }
}
