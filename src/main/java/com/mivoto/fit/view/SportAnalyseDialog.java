/*
 * Builds an alert whose message holds the step count and step goal HomePersenter reports, with a
 * single OK button; both are read when the dialog is constructed, not when it is shown.
 */
package com.mivoto.fit.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivoto.fit.R;
import com.mivoto.fit.homepage.step.HomePersenter;

/**
 * The health page's sport item: today's steps against the step goal.
 */
public class SportAnalyseDialog extends AlertDialog {

    public SportAnalyseDialog(Activity activity) {
        super(activity);
        HomePersenter presenter = HomePersenter.getInstance(activity);
        setTitle(activity.getString(R.string.health_item_sport));
        setMessage(activity.getString(R.string.health_sport_analyse, presenter.getStep(), presenter.getTargetStep()));
        // A null listener means the button only dismisses the dialog; the cast picks the
        // OnClickListener overload.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.health_ok), (DialogInterface.OnClickListener) null);
    }
}
