package com.mivoto.fit.mypage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivoto.fit.R;
import com.mivoto.fit.mypage.main.view.HeightSetDialog;
import com.mivoto.fit.mypage.main.view.WeightSetDialog;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The unit pickers of the height and weight dialogs convert the picked value both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitConversionTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final MySharedPf pf = MySharedPf.getInstance(activity);
    private final String[] picked = new String[2];

    /** Taps the unit picker above (to the first unit) or below (to the second) its middle row, then OK. */
    private void switchUnit(Dialog dialog, boolean toSecond) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View typeView = dialog.findViewById(R.id.typeView);
        float y = toSecond ? typeView.getHeight() - 1 : 1;
        long t = SystemClock.uptimeMillis();
        typeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        typeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
        dialog.findViewById(R.id.txtOk).performClick();
    }

    @Test
    public void heightCmToFeetAndBack() {
        pf.setString("height", "180");
        pf.setInt("heightType", 1);
        switchUnit(new HeightSetDialog(activity, 0, (value, unit) -> {
            picked[0] = value;
            picked[1] = "" + unit;
        }), false);
        assertEquals("5'11\"", picked[0]);
        assertEquals("0", picked[1]);

        pf.setString("height", picked[0]);
        pf.setInt("heightType", 0);
        switchUnit(new HeightSetDialog(activity, 0, (value, unit) -> picked[0] = value), true);
        assertEquals("180", picked[0]);
    }

    @Test
    public void weightKgToPoundAndBack() {
        pf.setString("weight", "75");
        pf.setInt("weightType", 1);
        switchUnit(new WeightSetDialog(activity, 0, (value, unit) -> {
            picked[0] = value;
            picked[1] = "" + unit;
        }), false);
        assertEquals("165", picked[0]);
        assertEquals("0", picked[1]);

        pf.setString("weight", picked[0]);
        pf.setInt("weightType", 0);
        switchUnit(new WeightSetDialog(activity, 0, (value, unit) -> picked[0] = value), true);
        assertEquals("75", picked[0]);
    }
}
