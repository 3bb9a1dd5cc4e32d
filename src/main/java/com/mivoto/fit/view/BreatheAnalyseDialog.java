/*
 * The stored rate is read once, when the dialog is built, and it picks the message; the only
 * button closes the dialog with no further action.
 */
package com.mivoto.fit.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

/**
 * The health page's breathing item: the last measured breathing rate against the resting range.
 */
public class BreatheAnalyseDialog extends AlertDialog {

    public BreatheAnalyseDialog(Activity activity) {
        super(activity);
        int breathe = MySharedPf.getInstance(activity).getInt("breathe", 0);
        setTitle(activity.getString(R.string.health_breathe));
        // A stored 0, which is also the default when nothing was saved, counts as no measurement
        // and shows the no-test text instead of a rate.
        setMessage(breathe == 0 ? activity.getString(R.string.health_no_test)
                : activity.getString(R.string.health_breathe_analyse, breathe));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.health_ok), (DialogInterface.OnClickListener) null);
    }
}
