/*
 * Tests the health page with a scripted ZH band connected through HardSdk. @Before stores a
 * calibration, connects the band, sets the static connection flags and adds a HeartFragment.
 * test() taps the test button and checks that the band received a frame ending in one suffix. It
 * then sends five identical health readings and taps again, which must send a frame ending in the
 * other suffix. The tests then read the page's figures, the two statistics screens, the score view
 * and its item dialogs, and the refusal when the band is unlinked.
 */
package com.mivoto.fit.homepage.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.BloodPressureStatisticsActivity;
import com.mivoto.fit.configpage.HeartRateStatisticsActivity;
import com.mivoto.fit.homepage.heart.view.HeartFragment;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class HeartTest {
    BandTestSupport support;
    StandInBand band;
    FragmentActivity host;

    /** A ZH band connected, a calibration of 120/80 at 70 bpm, the health page open. */
    @Before
    public void openTheHealthPage() throws Exception {
        support = new BandTestSupport();
        MySharedPf prefs = MySharedPf.getInstance(support.app);
        prefs.setAdjustSbp(120);
        prefs.setAdjustDbp(80);
        // Readings at 70 bpm should give back about this 120/80 calibration.
        prefs.setLatestHeart(70);
        band = BandTestSupport.zhBand();
        band.advertise();
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        // Lets the connection callbacks finish before the flags are set.
        BandTestSupport.idle();
        // Set by hand after connecting; the page's test button reads isConnected, as the last test
        // shows by clearing it.
        MyApplication.isConnected = true;
        MyApplication.isSyncing = false;
        host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HeartFragment()).commitNow();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        host.findViewById(id).performClick();
        // ButterKnife's click debounce is re-enabled by a post on the main looper
        BandTestSupport.idle();
    }

    private void test(int heart, int oxygen, int breathe) {
        tap(R.id.btnTest);
        // received keeps every frame since setup, so this looks for any matching frame, not just
        // the last one.
        assertTrue(band.received.stream().anyMatch(frame -> frame.endsWith("0019000101")));
        for (int i = 0; i < 5; i++) band.sendHealth(heart, oxygen, breathe);
        BandTestSupport.idle();
        tap(R.id.btnTest);
        assertTrue(band.received.stream().anyMatch(frame -> frame.endsWith("0019000100")));
    }

    @Test
    public void oneKeyTestShowsWhatTheBandSendsAndTheEstimateFollowsTheHeartRate() {
        test(70, 97, 16);
        assertEquals("70", text(host, R.id.txtHeart));
        assertEquals("97", text(host, R.id.txtBloodOxygen));
        assertEquals("16", text(host, R.id.txtBreathe));
        String[] atCalibration = text(host, R.id.txtBloodPressure).split("/");
        // A delta of 2 lets the estimate sit within 2 mmHg of the calibration.
        assertEquals(120, Integer.parseInt(atCalibration[0]), 2);
        assertEquals(80, Integer.parseInt(atCalibration[1]), 2);

        test(95, 96, 18);
        String[] faster = text(host, R.id.txtBloodPressure).split("/");
        // At 95 bpm both systolic and diastolic estimates must rise above the values at 70.
        assertTrue(Integer.parseInt(faster[0]) > Integer.parseInt(atCalibration[0]));
        assertTrue(Integer.parseInt(faster[1]) > Integer.parseInt(atCalibration[1]));
        assertEquals("95", text(host, R.id.txtHeart));
        // After the second tap the button shows its idle label again.
        assertEquals(getString(R.string.onekeytest), text(host, R.id.btnTest));

        // the page reopened shows the last values, in the same order
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HeartFragment()).commitNow();
        // A new fragment must read back the latest values, kept in systolic/diastolic order.
        assertEquals(faster[0] + "/" + faster[1], text(host, R.id.txtBloodPressure));
        assertEquals("96", text(host, R.id.txtBloodOxygen));
    }

    @Test
    public void bothRecordsOfATestAreInTheDayOfTheStatistics() {
        test(70, 97, 16);
        tap(R.id.rlBloodPressure);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BloodPressureStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        Activity bp = Robolectric.buildActivity(BloodPressureStatisticsActivity.class, intent).setup().get();
        ListView rows = (ListView) bp.findViewById(R.id.listStatistics);
        // One test gives one blood-pressure row for the day.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains("120/80 mmHg"));
        // The week and month tabs must show the same single record and its summary.
        for (int tab : new int[]{R.id.week, R.id.month}) {
            bp.findViewById(tab).performClick();
            assertEquals(getString(R.string.health_bp_summary, 120, 80), text(bp, R.id.txtSummary));
            assertTrue(rows.getAdapter().getItem(0).toString().contains("120/80 mmHg"));
        }

        tap(R.id.rlHeart);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HeartRateStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        Activity heart = Robolectric.buildActivity(HeartRateStatisticsActivity.class, intent).setup().get();
        rows = (ListView) heart.findViewById(R.id.listStatistics);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains("70 BPM"));
        // With a single reading of 70, both summary arguments are 70.
        assertEquals(getString(R.string.health_heart_summary, 70, 70), text(heart, R.id.txtSummary));
    }

    @Test
    public void theScoreAndEachItemsDialog() {
        MySharedPf prefs = MySharedPf.getInstance(support.app);
        // 60 / 1.72² = 20.28, which the weight dialog shows as "20.3".
        prefs.setString("height", "172");
        prefs.setString("weight", "60");
        test(70, 97, 16);
        tap(R.id.ivAnalyse);
        assertEquals(View.VISIBLE, host.findViewById(R.id.llappraise).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.llHealthModule).getVisibility());
        // BMI 20 and a normal pressure: two points of four, no steps and no sleep
        assertEquals(getString(R.string.good), text(host, R.id.txtHealthStatus));
        TextView bpVerdict = (TextView) host.findViewById(R.id.bloodPressureItemView).findViewById(R.id.itemValue);
        assertEquals(getString(R.string.bloodnormal), bpVerdict.getText().toString());

        host.findViewById(R.id.bloodPressureItemView).performClick();
        // getLatestDialog returns the newest dialog, so each lookup reads the one the click just
        // opened.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(getString(R.string.health_blood_pressure_analyse, 120, 80), message.getText().toString());
        host.findViewById(R.id.itemViewClock).performClick();
        message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(getString(R.string.health_breathe_analyse, 16), message.getText().toString());
        host.findViewById(R.id.weightItemView).performClick();
        message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(getString(R.string.health_weight_analyse, "20.3"), message.getText().toString());
    }

    @Test
    public void aTestWithTheBandUnlinkedIsRefused() {
        MyApplication.isConnected = false;
        // With isConnected false the tap gives only a toast: no frame is sent and no screen
        // starts.
        tap(R.id.btnTest);
        assertEquals(getString(R.string.bracelet_notlink), ShadowToast.getTextOfLatestToast());
        assertTrue(band.received.stream().noneMatch(frame -> frame.endsWith("0019000101")));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Formats the string with its arguments through the host activity's resources.
     */
    private String getString(int id, Object... args) {
        return host.getString(id, args);
    }
}
