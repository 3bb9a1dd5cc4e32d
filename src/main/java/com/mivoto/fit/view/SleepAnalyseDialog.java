/*
 * Builds an alert with the sleep minutes HomePersenter reports, split into hours and minutes, and
 * a single OK button; the value is read once, when the dialog is constructed.
 */
package com.mivoto.fit.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivoto.fit.R;
import com.mivoto.fit.homepage.step.HomePersenter;

/**
 * The health page's sleep item: last night's sleep against what an adult needs.
 */
public class SleepAnalyseDialog extends AlertDialog {

    public SleepAnalyseDialog(Activity activity) {
        super(activity);
        int minutes = HomePersenter.getInstance(activity).getSleepMinutes();
        setTitle(activity.getString(R.string.health_item_sleep));
        // Example: 437 minutes gives 7 and 17 as the format arguments.
        setMessage(activity.getString(R.string.health_sleep_analyse, minutes / 60, minutes % 60));
        // A null listener leaves the button only dismissing the dialog; the cast picks the
        // OnClickListener overload of setButton.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.health_ok), (DialogInterface.OnClickListener) null);
    }
}
