/*
 * Drives MyPersonalActivity's height and weight rows with Robolectric and checks both the row text
 * and what MySharedPf holds afterwards. openProfile resets the MySharedPf singleton, seeds one
 * stored value and starts the activity. switchUnit then opens a row's dialog, taps the unit picker
 * and confirms with OK. Each test switches to the first unit and then back, so the order of calls
 * matters: the second switch starts from what the first one stored.
 */
package com.mivoto.fit.mypage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The height and weight rows of the profile switch units through their dialogs, both ways, and store the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnitConversionTest {

    private MySharedPf pf;
    private MyPersonalActivity personal;

    /** Opens the row's dialog, taps its unit picker above (first unit) or below (second unit) the middle, then OK. */
    private String switchUnit(int row, boolean toSecond) {
        personal.findViewById(row).findViewById(R.id.rlRelativie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs pending main-looper tasks so the dialog is ready before the picker's height is read
        // for the tap position.
        shadowOf(Looper.getMainLooper()).idle();
        View typeView = dialog.findViewById(R.id.typeView);
        // y = 1 is just inside the top edge and height - 1 just inside the bottom; for a 100 px
        // picker the second unit is tapped at y = 99.
        float y = toSecond ? typeView.getHeight() - 1 : 1;
        long t = SystemClock.uptimeMillis();
        typeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        typeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
        dialog.findViewById(R.id.txtOk).performClick();
        return ((TextView) personal.findViewById(row).findViewById(R.id.typeValue)).getText().toString();
    }

    private void openProfile(String key, String value) {
        // Clearing the static instance makes getInstance build a new one, so a test never reads
        // values a previous test stored.
        ReflectionHelpers.setStaticField(MySharedPf.class, "instance", null);
        pf = MySharedPf.getInstance(Robolectric.setupActivity(android.app.Activity.class));
        pf.setString(key, value);
        personal = Robolectric.setupActivity(MyPersonalActivity.class);
    }

    @Test
    public void heightCmToFeetAndBack() {
        openProfile("height", "180");
        // 180 / 2.54 ≈ 70.9 inches, which is 5 ft 10.9 in, shown as 5'11". The stored string drops
        // the "inch" suffix, and heightType 0 marks the first unit.
        assertEquals("5'11\"inch", switchUnit(R.id.hightItemView, false));
        assertEquals("5'11\"", pf.getString("height"));
        assertEquals(0, pf.getInt("heightType", 1));
        // Going back yields 180 again rather than 71 × 2.54 ≈ 180.3, so the round trip does not
        // drift.
        assertEquals("180cm", switchUnit(R.id.hightItemView, true));
        assertEquals(1, pf.getInt("heightType", 0));
    }

    @Test
    public void weightKgToPoundAndBack() {
        openProfile("weight", "75");
        // 75 kg × 2.2046 ≈ 165.3 lb, shown as 165lb.
        assertEquals("165lb", switchUnit(R.id.weightItemView, false));
        assertEquals(0, pf.getInt("weightType", 1));
        assertEquals("75kg", switchUnit(R.id.weightItemView, true));
        // The stored weight returns to 75 and not 165 / 2.2046 ≈ 74.8, so converting back does not
        // leave a rounded-down kilogram value.
        assertEquals("75", pf.getString("weight"));
    }
}
