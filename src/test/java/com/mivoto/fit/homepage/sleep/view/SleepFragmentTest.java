package com.mivoto.fit.homepage.sleep.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.eventbus.UpdateUI;
import com.mivoto.fit.homepage.sleep.SleepStaticActivity;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarMonthView;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarMonthViewTest;
import com.mivoto.fit.mainentry.view.MainActivity;
import com.mivoto.fit.mainentry.view.SleepProgressBar;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {
    /**
     * Built fresh in each setUp; its app is the context handed to HardSdk.connectDevice and
     * MySharedPf.
     */
    private BandTestSupport support;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        // Cleared before each test so that a tap from an earlier test cannot preselect a day.
        CalendarMonthView.clickDate = null; // all month views share the day last tapped
    }

    @After
    public void tearDown() {
        // These statics outlive the test; the alarm test sets them to connected and not syncing,
        // and this puts them back to not connected and syncing.
        MyApplication.isConnected = false;
        MyApplication.isSyncing = true;
        CalendarMonthView.clickDate = null;
        // Each fragment is removed with commitNow so the page is gone synchronously, before the
        // looper is idled below.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
    }

    /**
     * Applies AppTheme before the fragment is added, so its views inflate against the app theme.
     * commitNow makes the view exist on return, and idling the main looper runs whatever the
     * fragment posted. Sets host, which text() and tearDown read.
     */
    private SleepFragment sleepPage() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        host.setTheme(R.style.AppTheme);
        SleepFragment page = new SleepFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** A night as the band's sync stores it: its total is the light and deep sleep. */
    public static void night(String date, int deep, int light, int awake) {
        // Stamped with MyApplication.account, the same account that getSleepModel and the page
        // read with. For example, night(d, 150, 300, 40) stores totalTime 450, which is 7 h 30
        // min, and 40 awake minutes kept apart from it.
        SleepModel m = new SleepModel();
        m.account = MyApplication.account;
        m.date = date;
        m.deepTime = deep;
        m.lightTime = light;
        m.soberTime = awake;
        m.totalTime = deep + light;
        SqlHelper.getInstance().saveSleep(m.account, m);
    }

    private String text(int id) {
        // Reads from host, so sleepPage() or another setup of host must come first.
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void lastNightOrTheEmptyStateOfADayWithout() {
        sleepPage();
        // With no row for today, the page shows the sleep_none text and hides the rating.
        assertEquals(host.getString(R.string.sleep_none), text(R.id.txtSleepTime));
        assertEquals(View.GONE, host.findViewById(R.id.ivYesterdaySleep).getVisibility());

        // 150 deep + 300 light = 450 min, shown as 07 hr 30 min once UpdateUI makes the page
        // reload; the 40 awake minutes show as 00 hr 40 min.
        night(TimeUtil.getCurrentDate(), 150, 300, 40);
        EventBus.getDefault().post(new UpdateUI());
        // Hours and minutes are zero-padded to two digits, each followed by its spaced unit
        // string.
        String hr = " " + host.getString(R.string.hr) + " ", min = " " + host.getString(R.string.min);
        assertEquals("07" + hr + "30" + min, text(R.id.txtSleepTime));
        assertEquals("00" + hr + "40" + min, text(R.id.txtSoberTime));
        assertEquals(host.getString(R.string.youxiu), text(R.id.ivYesterdaySleep)); // 7 to 8 hours
        assertEquals(host.getString(R.string.normal), text(R.id.ivSleepQuality));   // 30 to 120 minutes awake
    }

    @Test
    public void aSyncedNightKeepsTheAwakeMinutesTheBandReported() {
        StandInBand band = BandTestSupport.zhBand();
        // The expected values follow from the third numbers: the first and third segments, 120 +
        // 90 = 210 min, give 03 hr 30 min, and the second segment's 25 min is kept as the awake
        // time.
        band.sleep.add(new int[]{1, 0, 120});
        band.sleep.add(new int[]{3, 120, 25});
        band.sleep.add(new int[]{2, 145, 90});
        // The band advertises before connectDevice so the connection can find it, and idle() lets
        // the connection finish before the page opens.
        band.advertise();
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        BandTestSupport.idle();
        // The page exists before the sync runs, so the text checked below is the page's response
        // to the synced night, with no UpdateUI posted here.
        sleepPage();
        HardSdk.getInstance().startSync();
        BandTestSupport.idle();

        // Checked in the database as well as on screen, so a wrong value can be told apart from a
        // wrong display.
        assertEquals(25, SqlHelper.getInstance().getSleepModel(MyApplication.account, TimeUtil.getCurrentDate()).soberTime);
        String hr = " " + host.getString(R.string.hr) + " ", min = " " + host.getString(R.string.min);
        assertEquals("03" + hr + "30" + min, text(R.id.txtSleepTime));
        assertEquals("00" + hr + "25" + min, text(R.id.txtSoberTime));
    }

    /** Drags the dial's thumb at one value to another (0 at 12 o'clock, clockwise, max a full turn). */
    private static void drag(SleepProgressBar dial, int from, int to) throws Exception {
        // The private radius is read by reflection because the thumb's positions lie on a circle
        // of that radius.
        Field field = SleepProgressBar.class.getDeclaredField("radius");
        field.setAccessible(true);
        int radius = field.getInt(dial);
        float[][] at = new float[2][];
        int[] values = {from, to};
        for (int i = 0; i < 2; i++) {
            // The +0.5 aims at the middle of a value's step rather than its edge, so mapping the
            // point back lands on that value; for value 0 the point sits half a step clockwise of
            // 12 o'clock.
            double angle = 2 * Math.PI * (values[i] + 0.5) / dial.getMax();
            // x uses sin and y subtracts cos because screen y grows downward, which puts 0 at the
            // top and runs clockwise.
            at[i] = new float[]{(float) (dial.getWidth() / 2 + radius * Math.sin(angle)), (float) (dial.getHeight() / 2 - radius * Math.cos(angle))};
        }
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one downTime and are 10 ms apart, so they form a single gesture
        // from one value to the other.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0][0], at[0][1], 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[1][0], at[1][1], 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[1][0], at[1][1], 0));
    }

    /** The first two records of the band's last alarm frame (ZH 01/02): "hh:mm serial on|off". */
    private static List<String> sleepAlarms(StandInBand band) {
        String value = null;
        for (String frame : band.received) {
            // The loop keeps overwriting value, so the last matching frame wins; the hex payload
            // starts at character 26.
            if (frame.substring(16, 22).equals("010002")) value = frame.substring(26);
        }
        // The leading "1" keeps leading zero nibbles that BigInteger would drop, and substring(1)
        // removes it again: "0F" becomes "10F", then "100001111", then "00001111".
        String bits = new BigInteger("1" + value, 16).toString(2).substring(1);
        List<String> records = new ArrayList<>();
        // Two records of 40 bits each: hour in bits 15–19, minute in 20–25, serial in 26–28 and
        // the on flag in bit 32.
        for (int at = 0; at < 80; at += 40) {
            String r = bits.substring(at, at + 40);
            records.add(String.format("%02d:%02d %d %s", Integer.parseInt(r.substring(15, 20), 2),
                    Integer.parseInt(r.substring(20, 26), 2), Integer.parseInt(r.substring(26, 29), 2), r.charAt(32) == '1' ? "on" : "off"));
        }
        return records;
    }

    @Test
    public void bedtimeAndWakeWithTheAlarmOnReachTheBandAsItsFirstTwoAlarms() throws Exception {
        // Factory ZH plus connected and not syncing is the state these lines set up before the
        // page opens, so the alarm change can go out to the band.
        MySharedPf.getInstance(support.app).setString("device_factory", "ZH");
        MyApplication.isConnected = true; // connected
        StandInBand band = BandTestSupport.zhBand().advertise();
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        BandTestSupport.idle();
        MyApplication.isSyncing = false;  // and not syncing
        sleepPage();

        // Opens the alarm controls; idling runs the UI work posted by the click before the dial is
        // looked up.
        host.findViewById(R.id.ivClockOpen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SleepProgressBar dial = host.findViewById(R.id.musicProgressBar);
        drag(dial, 0, 330);   // bedtime from 00:00 to 23:00
        drag(dial, 180, 210); // wake from 06:00 to 07:00
        // Lets the alarm frame reach the band before band.received is read.
        BandTestSupport.idle();

        assertEquals("23:00", text(R.id.txtStartClockTime));
        assertEquals("07:00", text(R.id.txtAwakeClockTime));
        // Bedtime goes out with serial 0 and wake with serial 1, both on.
        assertEquals("[23:00 0 on, 07:00 1 on]", sleepAlarms(band).toString());
    }

    @Test
    public void theCalendarMarksTheNightsWithDataAndOpensOne() {
        Calendar month = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; days 02 and 03 exist in every month.
        String ym = String.format("%04d-%02d-", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        night(ym + "02", 100, 300, 10);
        night(ym + "03", 120, 280, 20);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager home = host.findViewById(R.id.homepage_viewpager);
        home.setCurrentItem(1);
        // getItem(1) gives the fragment at page 1, and its view holds the date row that openFrom
        // taps.
        View page = ((FragmentPagerAdapter) home.getAdapter()).getItem(1).getView();

        CalendarMonthView calendar = CalendarMonthViewTest.openFrom(page);
        // marked() walks the grid row by row, so the 2nd comes before the 3rd.
        assertEquals("[" + ym + "02, " + ym + "03]", CalendarMonthViewTest.marked(calendar).toString());

        CalendarMonthViewTest.tap(calendar, ym + "03");
        // Tapping a marked day starts SleepStaticActivity with that day in the date extra.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SleepStaticActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ym + "03", opened.getStringExtra("date"));
    }

    /** What the subscribers of the default bus threw. */
    public static class Failures {
        public final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    @Test
    public void anUpdateWhileThePageHasNoViewIsLeftToTheViewsReturn() {
        SleepFragment page = sleepPage();
        // the home pager's adapter detaches the page when a ZNSB band leaves only the steps page
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // The row is stored while the page has no view, so the UpdateUI below arrives with nothing
        // to draw on.
        night(TimeUtil.getCurrentDate(), 150, 300, 40);
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(new UpdateUI());
        // Unregistered at once so the collector does not stay on the shared default bus for later
        // tests.
        EventBus.getDefault().unregister(failures);
        assertEquals("[]", failures.seen.toString());

        // Attaching recreates the view, and it must show the night stored while it was detached.
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals("07 " + host.getString(R.string.hr) + " 30 " + host.getString(R.string.min), text(R.id.txtSleepTime));
    }
}
