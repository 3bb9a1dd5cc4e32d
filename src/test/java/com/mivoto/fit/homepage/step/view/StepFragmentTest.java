/*
 * Exercises the step home page fragment inside a bare FragmentActivity. It covers the progress
 * ring against the step goal, the band SDK's find-phone result, the GPS check before a run or
 * ride, and pull-to-sync without a band. It also covers the BMR card fed by the profile, the
 * weight unit and a placed scale, and the calendar opening a day's statistics. add creates the
 * host on first use, commits each fragment synchronously, then advances the main looper three
 * seconds so delayed posts run before the asserts. tearDown removes every fragment and resets the
 * static state later tests share: the calendar's clicked date and the play-services status.
 */
package com.mivoto.fit.homepage.step.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mengii.scale.api.MengiiSDK;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.homepage.eletric.EletricFragment;
import com.mivoto.fit.homepage.step.GoogleSportActivity;
import com.mivoto.fit.homepage.step.SportActivity;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarMonthView;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarMonthViewTest;
import com.mivoto.fit.homepage.step.StepStaticActivity;
import com.mivoto.fit.mainentry.view.MainActivity;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.homepage.LostRemindActivity;
import com.mivoto.fit.manager.StepStatisticManageTest;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Null until add or a test assigns it; JUnit makes a new test instance per test, so each test
     * gets its own host.
     */
    private FragmentActivity host;

    private <T extends Fragment> T add(T fragment) {
        if (host == null) {
            CalendarMonthView.clickDate = null; // a day tapped in an earlier test would open its statistics
            host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // Set before any fragment is added, so every view the fragments inflate uses AppTheme.
            host.setTheme(R.style.AppTheme);
        }
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Three seconds of looper time also runs tasks posted with a delay during the fragment's
        // start, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return fragment;
    }

    @After
    public void tearDown() {
        CalendarMonthView.clickDate = null;
        MyApplication.playServicesStatus = -1;
        // Each fragment is removed with its own commitNow so its view and subscriptions end before
        // the next test; host must be non-null here, which every test ensures through add or by
        // assigning it.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    private String text(int id) {
        // Searches the whole host, so it reads whichever added fragment holds the id.
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysStepsFillTheRingAndTheBandCanFindThePhone() {
        MySharedPf.getInstance(app).setDeviceType(1);
        // The goal is read from the "target" int: with 5000 steps saved, the ring's max is 8000
        // and its progress 5000.
        MySharedPf.getInstance(app).setInt("target", 8000);
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 5000, 200, 3.5f, 600, 5000);
        StepFragment fragment = add(new StepFragment());

        assertEquals("5000", ((TextView) fragment.getView().findViewById(R.id.txtStep)).getText().toString());
        assertEquals(8000, fragment.stepProgressBar.getMax());
        assertEquals(5000, fragment.stepProgressBar.getProgress());

        MySharedPf.getInstance(app).setInt("target", 12000);
        // The new goal of 12000 reaches the ring through the InfoChanged event; the max is read
        // right after the post, so delivery on the posting thread is expected.
        EventBus.getDefault().post(new InfoChanged());
        assertEquals(12000, fragment.stepProgressBar.getMax());

        // The SDK result with true and code 404 must open LostRemindActivity from the host.
        HardSdk.getInstance().onResult(null, true, 404);
        assertEquals(LostRemindActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGoalOfNoStepsDrawsAnEmptyRing() {
        // A zero goal gives a ring whose max is 0; the test only checks that drawing it into a 200
        // by 200 bitmap completes without throwing.
        MySharedPf.getInstance(app).setStepGoal(0);
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 5000, 200, 3.5f, 600, 5000); // a day the calendar marks
        StepFragment fragment = add(new StepFragment());
        assertEquals(0, fragment.stepProgressBar.getMax());
        fragment.stepProgressBar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aRunOrARideStartsAfterTheGpsCheck() {
        add(new StepFragment());
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The idle after the sportType click runs whatever the click posts before the sedentary_ll
        // and findband_ll rows are clicked.
        host.findViewById(R.id.sportType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the GPS provider off, the run row shows the gpsTip dialog and starts nothing.
        host.findViewById(R.id.sedentary_ll).performClick();
        assertEquals(host.getString(R.string.gpsTip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on and the county 中国, a run starts SportActivity with sportType set to the
        // running string.
        MySharedPf.getInstance(app).setCounty("中国");
        host.findViewById(R.id.sedentary_ll).performClick();
        Intent run = shadowOf(host).getNextStartedActivity();
        assertEquals(SportActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(host.getString(R.string.running), run.getStringExtra("sportType"));

        // With playServicesStatus 0 and a county other than 中国, the ride row starts
        // GoogleSportActivity; tearDown puts the status back to -1.
        MyApplication.playServicesStatus = 0;
        MySharedPf.getInstance(app).setCounty("Deutschland");
        host.findViewById(R.id.findband_ll).performClick();
        Intent ride = shadowOf(host).getNextStartedActivity();
        assertEquals(GoogleSportActivity.class.getName(), ride.getComponent().getClassName());
        assertEquals(host.getString(R.string.riding), ride.getStringExtra("sportType"));
    }

    @Test
    public void pullToSyncWithNoBandConnectedSaysSo() throws Exception {
        add(new StepFragment());
        SwipeRefreshLayout refresh = host.findViewById(R.id.swiperefreshlayout);
        refresh.setRefreshing(true);
        // what the layout calls once a pull has run its spinner out (frames Robolectric does not draw)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, so it must be made accessible; the
        // lookup depends on that field name.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // With no band linked, the refresh toasts bracelet_notlink and turns the spinner off
        // itself.
        assertEquals(host.getString(R.string.bracelet_notlink), ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }

    /** A man of 30 and 175 cm, as the profile set-up stores him. */
    private MySharedPf profile() {
        MySharedPf prefs = MySharedPf.getInstance(app);
        prefs.setString("sex", "男");
        // January 1 of the year thirty years back makes the age 30 on any day of the year.
        prefs.setString("birth", (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01");
        prefs.setString("height", "175");
        return prefs;
    }

    @Test
    public void theScalesBmrReachesTheBmrCard() {
        profile();
        add(new StepFragment());
        assertEquals("1559.0" + host.getString(R.string.cal), text(R.id.txtBMR)); // estimated for 60 kg

        // A scale is placed with a weight of 70.5 and other readings; once EletricFragment has
        // been added and the scale disconnected, the BMR card must read 1654.0 instead of the
        // estimate.
        MengiiSDK.placeScale("C0:11:22:33:44:55", 70.5f, 18.2f, 3f, 55.1f, 17.3f, 45.6f, 3.1f);
        add(new EletricFragment());
        MengiiSDK.getInstance().disconnect();
        // Clears the placed scale so later tests do not find it.
        MengiiSDK.placeScale(null, 0, 0, 0, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1654.0" + host.getString(R.string.cal), text(R.id.txtBMR));
    }

    @Test
    public void aPoundUsersBmrIsEstimatedFromTheWeightGiven() {
        MySharedPf prefs = profile();
        // weightType 0 marks the stored weight as pounds, which are converted before the estimate
        // that gives 1833.0.
        prefs.setInt("weightType", 0);
        prefs.setString("weight", "176"); // 80 kg
        add(new StepFragment());
        assertEquals("1833.0" + host.getString(R.string.cal), text(R.id.txtBMR));
    }

    @Test
    public void theCalendarMarksTheDaysWithStepsAndOpensOne() throws Exception {
        new BandTestSupport(); // a database of its own: the singleton helper holds an earlier test's
        MySharedPf.getInstance(app).setDeviceType(1);
        Calendar month = Calendar.getInstance();
        // The "yyyy-MM-" prefix of the current month; Calendar.MONTH is zero-based, hence the +1.
        String ym = String.format("%04d-%02d-", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        // Days 02, 03 and 05 each get 4000 steps; 04 stays empty, so the marks must skip it.
        for (String day : new String[]{"02", "03", "05"}) StepStatisticManageTest.save(ym + day, 0, 4000, 160, 2.8f, 600, 4000);
        CalendarMonthView.clickDate = null;
        // The calendar is reached from MainActivity's first home page, so the test builds that
        // activity instead of calling add; assigning host lets tearDown and shadowOf(host) work on
        // it.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager home = host.findViewById(R.id.homepage_viewpager);
        View page = ((FragmentPagerAdapter) home.getAdapter()).getItem(0).getView();

        CalendarMonthView calendar = CalendarMonthViewTest.openFrom(page);
        // Only the three saved days are marked, in date order.
        assertEquals("[" + ym + "02, " + ym + "03, " + ym + "05]", CalendarMonthViewTest.marked(calendar).toString());

        CalendarMonthViewTest.tap(calendar, ym + "03");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(StepStaticActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped date travels as the "date" extra, the key StepStaticActivity is opened with.
        assertEquals(ym + "03", opened.getStringExtra("date"));
    }
}
