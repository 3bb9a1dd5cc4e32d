/*
 * Computes a BMI from the stored height and weight, converting each when its stored unit type is
 * 0, and shows it with one decimal in an alert with an OK button.
 */
package com.mivoto.fit.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;

import java.util.Locale;

/**
 * The health page's weight item: the BMI of the profile's height and weight against the ranges the
 * page rates it by.
 */
public class WeightAnalyseDialog extends AlertDialog {

    public WeightAnalyseDialog(Activity activity) {
        super(activity);
        MySharedPf prefs = MySharedPf.getInstance(activity);
        // A unit type of 0 sends the stored value through the conversion to centimetres or
        // kilograms; the default of 1 takes it as already metric.
        String height = prefs.getInt("heightType", 1) == 0 ? Utils.feetToCm(prefs.getHeight()) : prefs.getHeight();
        String weight = prefs.getInt("weightType", 1) == 0 ? Utils.poundToKg(prefs.getWeight()) : prefs.getWeight();
        double meters = Double.parseDouble(height) / 100;
        setTitle(activity.getString(R.string.health_item_weight));
        setMessage(activity.getString(R.string.health_weight_analyse,
                String.format(Locale.US, "%.1f", Double.parseDouble(weight) / (meters * meters))));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.health_ok), (DialogInterface.OnClickListener) null);
    }
}
