/*
 * Runs the rope screens against a StandInBand bound through HardSdk. The tests cover the rope
 * page's count, steps that arrive while the page is hidden or counting up, a live session from
 * start frame through real-time packets to the saved history, and refusal when no band is linked.
 * bindARopeBand runs before each test in a fixed order: stored factory and device type, account,
 * band counters, advertising, then connectDevice and an idle. Only after that does it set the
 * MyApplication flags, so each test starts connected and not syncing.
 */
package com.mivoto.fit.homepage.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.WatchSportData;
import com.mivoto.fit.homepage.step.WatchSportActivity;
import com.mivoto.fit.homepage.step.WatchSportAnalyseActivity;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class RopeTest {
    /**
     * Rebuilt before each test; its app is the context for the preferences and the connection.
     */
    BandTestSupport support;
    StandInBand band;

    @Before
    public void bindARopeBand() throws Exception {
        support = new BandTestSupport();
        MySharedPf prefs = MySharedPf.getInstance(support.app);
        prefs.setString("device_factory", "ZNSB");
        prefs.setDeviceType(3);
        HardSdk.getInstance().setAccount("u1");
        band = BandTestSupport.znsbBand();
        band.deviceType = 3;
        // The band's first day holds 320 steps and 41 calories; the rope page must show the 320.
        band.daySteps[0] = 320;
        band.dayCalories[0] = 41;
        band.advertise();
        HardSdk.getInstance().connectDevice("ZNSB", band.name, band.address, support.app, true);
        BandTestSupport.idle();
        // Set by hand after the connection so the screens treat the band as linked with no sync
        // running.
        MyApplication.isConnected = true;
        MyApplication.isSyncing = false;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ropePageShowsTheHulaHoopCountTheBandHolds() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RopeFragment()).commitNow();
        // startSync pulls the band's counters; the idle delivers them to the page before the text
        // is read.
        HardSdk.getInstance().startSync();
        BandTestSupport.idle();
        assertEquals(host.getString(R.string.hulaquanLable), text(host, R.id.labelTitle));
        assertEquals("320", text(host, R.id.txtStep));
    }

    @Test
    public void stepsThatCameWhileThePageWasHiddenShowWhenItIsShownAndItMayCloseMidCount() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        RopeFragment page = new RopeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        BandTestSupport.idle();
        page.setUserVisibleHint(false); // the pager shows another page
        // Steps notified while the page is hidden must still show: 500 once it is visible again
        // and the looper has idled.
        HardSdk.getInstance().notifyStepChange(500, 0f, 0, false);
        page.setUserVisibleHint(true);
        BandTestSupport.idle();
        assertEquals("500", text(host, R.id.txtStep));

        ShadowChoreographer.setPaused(true); // frames come with the clock, as on a phone
        HardSdk.getInstance().notifyStepChange(600, 0f, 0, false);
        shadowOf(Looper.getMainLooper()).idle(); // the count-up to 600 begins
        // With frames paused, the count-up has not advanced, so the text still reads 0.
        assertEquals("0", text(host, R.id.txtStep));
        // Removing the page in the middle of the count must not throw when the remaining work
        // runs.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        BandTestSupport.idle();
    }

    @Test
    public void liveSessionShowsWhatTheBandSendsAndIsSavedFirstInTheHistory() {
        WatchSportActivity session = Robolectric.setupActivity(WatchSportActivity.class);
        BandTestSupport.idle();
        // Opening the session sends the band a frame starting "0601"; received keeps the frames as
        // strings.
        assertTrue(band.received.stream().anyMatch(frame -> frame.startsWith("0601")));
        // Three real-time packets with rising values; the screen shows the last one: count 42,
        // calorie 4 and bpm 102.
        band.sendRealTime(10, 1, 90);
        band.sendRealTime(25, 2, 96);
        band.sendRealTime(42, 4, 102);
        BandTestSupport.idle();
        assertEquals("42", text(session, R.id.txtCount));
        assertEquals("4", text(session, R.id.txtCalorie));
        assertEquals("102", text(session, R.id.txtBpm));

        session.findViewById(R.id.btnStop).performClick();
        BandTestSupport.idle();
        // Stop sends a frame starting "0600" and finishes the activity.
        assertTrue(band.received.stream().anyMatch(frame -> frame.startsWith("0600")));
        assertTrue(session.isFinishing());
        // The new session is the first entry of account u1's history.
        List list = SqlHelper.getInstance().getWatchSportData("u1");
        WatchSportData saved = (WatchSportData) list.get(0);
        assertEquals(42, saved.counts);
        assertEquals(4, saved.calories);
        // centerBPM is 96, the middle of the readings 90, 96 and 102 and also their mean; the last
        // packet's 102 is not what is kept.
        assertEquals(96, saved.centerBPM);
        // devType keeps the device type 3 set in bindARopeBand.
        assertEquals(3, saved.devType);

        WatchSportAnalyseActivity history = Robolectric.setupActivity(WatchSportAnalyseActivity.class);
        ListView rows = (ListView) history.findViewById(R.id.listWatchSport);
        // The history lists one row per stored session, and its first row is the session just
        // saved.
        assertEquals(list.size(), rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains("42"));
    }

    @Test
    public void aSessionWithTheBandUnlinkedIsRefused() {
        // Cleared after bindARopeBand set it, so the band is still bound but the app treats it as
        // unlinked.
        MyApplication.isConnected = false;
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RopeFragment()).commitNow();
        host.findViewById(R.id.sportType).performClick();
        // ButterKnife's click debounce is re-enabled by a post on the main looper
        BandTestSupport.idle();
        // The refusal is a bracelet_notlink toast, and no activity is started.
        assertEquals(host.getString(R.string.bracelet_notlink), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
