package com.mivoto.fit.configpage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.configpage.main.presenter.HeartRatePersenter;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BpAdjustActivityTest {
    private StandInBand band;
    private MySharedPf pf;

    @Before
    public void connectBand() throws Exception {
        BandTestSupport support = new BandTestSupport();
        // The presenter is a singleton held in a static field; clearing it by reflection keeps an
        // earlier test's heart rates out of this one.
        Field presenter = HeartRatePersenter.class.getDeclaredField("instance");
        presenter.setAccessible(true);
        presenter.set(null, null);
        pf = MySharedPf.getInstance(support.app);
        band = BandTestSupport.zhBand().advertise();
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, false);
        BandTestSupport.idle();
        // the heart rate of the last test, which the calibration goes with
        HeartRatePersenter.getInstance(support.app).startTest();
        // 72 is hex 48, the second byte of every expected calibration value.
        HeartRatePersenter.getInstance(support.app).addHeartRate(72);
    }

    @After
    public void dropBand() {
        HardSdk.getInstance().disconnect();
        BandTestSupport.idle();
    }

    /** The values of the band's BP calibration frames (ZH 01/1F: systolic, heart rate), in hex. */
    private List<String> calibrations() throws InterruptedException {
        // the band's link writes from its own thread: give it a moment
        for (int i = 0; i < 10; i++) {
            // About 200 ms in all, idling the main looper between waits.
            Thread.sleep(20);
            BandTestSupport.idle();
        }
        List<String> values = new ArrayList<>();
        for (String frame : band.received) {
            // Chars 16-18 hold the command byte and chars 20-22 the key; the value starts at char
            // 26.
            if (frame.substring(16, 18).equals("01") && frame.substring(20, 22).equalsIgnoreCase("1F")) {
                values.add(frame.substring(26).toUpperCase());
            }
        }
        return values;
    }

    private static String text(BpAdjustActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void exact(BpAdjustActivity activity, String sbp, String dbp, int button) {
        activity.findViewById(R.id.precisionAdjust).performClick();
        // The precision dialog is the newest one the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editSbp)).setText(sbp);
        ((EditText) dialog.findViewById(R.id.editDbp)).setText(dbp);
        dialog.findViewById(button).performClick();
        BandTestSupport.idle();
    }

    /** Picks a grade in the grade dialog (-1: none) and confirms it. */
    private static void grade(BpAdjustActivity activity, int grade) {
        activity.findViewById(R.id.bpGradeAdjust).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (grade >= 0) {
            ListView list = dialog.getListView();
            list.performItemClick(list.getChildAt(grade), grade, grade);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BandTestSupport.idle();
    }

    /** Exact 128/84, then grade 3: each reaches the band with the last heart rate and is shown again on reopening; a cancelled dialog sends nothing. */
    @Test
    public void exactValuesAndGradeReachTheBandAndStay() throws Exception {
        BpAdjustActivity activity = Robolectric.buildActivity(BpAdjustActivity.class).setup().get();
        exact(activity, "128", "84", R.id.btnSure);
        // 128 is hex 80, so the frame carries 80 and then the heart rate 48.
        assertEquals("[8048]", calibrations().toString());
        BpAdjustActivity again = Robolectric.buildActivity(BpAdjustActivity.class).setup().get();
        // A fresh screen shows the saved values, so they outlive the first screen.
        assertEquals("128", text(again, R.id.txtSbpValue));
        assertEquals("84", text(again, R.id.txtDbpValue));

        exact(again, "100", "60", R.id.btnCancel);
        // Cancel sends no frame and leaves the saved 128.
        assertEquals(1, calibrations().size());
        assertEquals(128, pf.getAdjustSbp());

        grade(again, 3);
        // Grade 3 sends 140, hex 8C, with the same heart rate.
        assertEquals("[8048, 8C48]", calibrations().toString());
        BpAdjustActivity third = Robolectric.buildActivity(BpAdjustActivity.class).setup().get();
        String[] grades = third.getResources().getStringArray(R.array.bpGradeType);
        // After a grade, the systolic field shows the grade's name from bpGradeType instead of a
        // number.
        assertEquals(grades[3], text(third, R.id.txtSbpValue));
        assertEquals(3, pf.getBpGrade());
    }

    /** Grades 0-4 send 90, 100, 120, 140 and 160; confirming with no grade picked sends nothing. */
    @Test
    public void gradeSendsItsSystolicValue() throws Exception {
        BpAdjustActivity activity = Robolectric.buildActivity(BpAdjustActivity.class).setup().get();
        for (int g = 0; g < 5; g++) {
            grade(activity, g);
        }
        // 90, 100, 120, 140 and 160 are hex 5A, 64, 78, 8C and A0.
        assertEquals("[5A48, 6448, 7848, 8C48, A048]", calibrations().toString());

        exact(activity, "130", "", R.id.btnSure);
        grade(activity, -1);
        // The sixth frame is the exact 130 with the diastolic left blank; the grade dialog
        // confirmed with nothing picked adds none.
        assertEquals(6, calibrations().size());
        // The stored grade reads -1 after these two steps.
        assertEquals(-1, pf.getBpGrade());
    }
}
