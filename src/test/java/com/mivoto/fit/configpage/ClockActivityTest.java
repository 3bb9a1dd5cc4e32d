package com.mivoto.fit.configpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.entity.Clock;
import com.mivoto.fit.manager.ClockManager;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;

/**
 * Alarm clocks: listed, added, edited and deleted on ClockActivity, sent to the band on "finish".
 */
@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {
    private BandTestSupport support;

    @After
    public void tearDown() {
        // Undoes the static connected state that setUp sets.
        MyApplication.isConnected = false;
        MyApplication.isSyncing = true;
        MyApplication.deviceFactory = null;
    }

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        MySharedPf.getInstance(support.app).setString("device_factory", "ZH");
        MyApplication.deviceFactory = "ZH";
        MyApplication.isConnected = true;
    }

    private StandInBand connectedBand() {
        StandInBand band = BandTestSupport.zhBand().advertise();
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        BandTestSupport.idle();
        // Frames from connecting are dropped, so bandClocks sees only what the screen sends.
        band.received.clear();
        return band;
    }

    /**
     * Depth-first, parent before children, so found lists views in layout order; the pickers and
     * buttons below are taken by that order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Sets the clock ClockActivity just opened to hour:minute on the days clicked, and saves it. */
    private Clock setClock(ClockActivity list, int hour, int minute, int... days) {
        // The add click started ClockSettingActivity; its intent is what the setting screen opens
        // with.
        Intent opened = shadowOf(list).getNextStartedActivity();
        ClockSettingActivity setting = Robolectric.buildActivity(ClockSettingActivity.class, opened).setup().get();
        setting.findViewById(R.id.date_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<NumberPicker>());
        // In the time dialog the first picker is the hour and the second the minute.
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        // The dialog's first button is taken as its confirm button.
        find(picker.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
        // Each day view toggles on click.
        for (int day : days) setting.findViewById(day).performClick();
        setting.findViewById(R.id.set_btn).performClick();
        Intent result = shadowOf(setting).getResultIntent();
        // Hands the setting screen's result back to the list, as the system would on return.
        shadowOf(list).receiveResult(opened, shadowOf(setting).getResultCode(), result);
        return (Clock) result.getSerializableExtra("clock");
    }

    /** The clocks of the band's last alarm frame (ZH 01/02), after the sleep start and wake records: "hh:mm days". */
    private static List<String> bandClocks(StandInBand band) {
        String value = null;
        for (String frame : band.received) {
            // Command 01 and key 02 with a zero byte between them; the last such frame wins, so
            // each check sees the latest list.
            if (frame.substring(16, 22).equals("010002")) value = frame.substring(26);
        }
        // The leading 1 keeps leading zero digits through BigInteger and is cut off again, leaving
        // four bits per hex digit.
        String bits = new BigInteger("1" + value, 16).toString(2).substring(1);
        List<String> clocks = new ArrayList<>();
        // Starting at bit 80 skips the two records before the clocks; each clock takes 40 bits,
        // and only whole records are read.
        for (int at = 80; at + 40 <= bits.length(); at += 40) {
            String r = bits.substring(at, at + 40);
            // Within a record, bits 15-19 hold the hour, bits 20-25 the minute, bit 32 on or off,
            // and bits 33-39 the days.
            clocks.add(String.format("%02d:%02d %s %s", Integer.parseInt(r.substring(15, 20), 2),
                    Integer.parseInt(r.substring(20, 26), 2), r.charAt(32) == '1' ? "on" : "off", r.substring(33)));
        }
        return clocks;
    }

    private static List<String> listed(ClockActivity screen) {
        ListView list = screen.findViewById(R.id.listView);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) times.add(((Clock) list.getAdapter().getItem(i)).getTime());
        return times;
    }

    @Test
    public void addedClocksReachTheBandAndAreListedAfterReopening() {
        StandInBand band = connectedBand();
        ClockActivity screen = Robolectric.setupActivity(ClockActivity.class);
        screen.findViewById(R.id.add).performClick();
        setClock(screen, 7, 30, R.id.mon, R.id.Wed);
        screen.findViewById(R.id.add).performClick();
        setClock(screen, 21, 5, R.id.Sat, R.id.sun);
        NoticePushActivityTest.finishButton(screen).performClick();
        BandTestSupport.idle();

        // The first entry is the single 00:00 clock the list starts with, sent as off.
        assertEquals("[00:00 off 0000000, 07:30 on 1000010, 21:05 on 0110000]", bandClocks(band).toString());
        assertEquals(screen.getString(R.string.set_alarm_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        ClockActivity reopened = Robolectric.setupActivity(ClockActivity.class);
        // A new screen lists the saved clocks in the order they were added.
        assertEquals("[00:00, 07:30, 21:05]", listed(reopened).toString());

        // a deleted clock is gone from the band's next list
        reopened.findViewById(R.id.edit).performClick();
        ListView list = reopened.findViewById(R.id.listView);
        // Lays out the rows so the row views and their delete buttons exist.
        shadowOf(list).populateItems();
        // Row 1 is the 07:30 clock.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        NoticePushActivityTest.finishButton(reopened).performClick();
        BandTestSupport.idle();
        assertEquals("[00:00 off 0000000, 21:05 on 0110000]", bandClocks(band).toString());
    }

    @Test
    public void sixClocksAtMostAndOneAtLeast() {
        ClockActivity screen = Robolectric.setupActivity(ClockActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        // The list starts with one clock, so deleting it is refused.
        swipeDeleteFirst(list);
        assertEquals(screen.getString(R.string.NeedOne), ShadowToast.getTextOfLatestToast());
        assertEquals(1, listed(screen).size());

        // Each add click grows the list at once, before any setting is saved: 1 + 5 = 6.
        for (int i = 0; i < 5; i++) screen.findViewById(R.id.add).performClick();
        assertEquals(6, listed(screen).size());
        // Cleared so the check below sees only what the seventh click starts.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.add).performClick();
        assertEquals(screen.getString(R.string.supportEight), ShadowToast.getTextOfLatestToast());
        assertEquals(6, listed(screen).size());
        // At the limit no setting screen opens.
        assertNull(shadowOf(screen).getNextStartedActivity());
        swipeDeleteFirst(list);
        assertEquals(5, listed(screen).size());
    }

    /** Swipes the first row to the left and clicks the delete item of the menu that opens on it. */
    private static void swipeDeleteFirst(ListView list) {
        shadowOf(list).populateItems();
        // The swipe starts one pixel inside the row's right edge and ends at x 0, a leftward drag
        // across the whole row.
        int right = list.getChildAt(0).getRight() - 1;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, right}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            // obtain(downTime, eventTime, action, x, y, metaState); y 1 keeps the touch inside the
            // first row.
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 1, 0));
        }
        shadowOf(list).populateItems();
        // The row's second child is the swipe menu, and its first child is the delete item.
        View menu = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
    }

    @Test
    public void withTheBandSilentTheWaitEndsAfterTwelveSeconds() {
        ClockActivity screen = Robolectric.setupActivity(ClockActivity.class);
        NoticePushActivityTest.finishButton(screen).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // After 11 simulated seconds the wait is still up; two more, 13 in all, pass the 12-second
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(wait.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(wait.isShowing());
        assertEquals(screen.getString(R.string.set_alarm_timeout), ShadowToast.getTextOfLatestToast());
        // The screen stays open after a timeout.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void weekdaysAreOneBitEachFromMonday() {
        Clock clock = new Clock();
        clock.time = "06:45";
        // Repeat is a bit mask with bit 0 for Monday: 1 + 4 + 64 is Monday, Wednesday and Sunday.
        clock.repeat = 1 + 4 + 64;
        ClockSettingActivity setting = Robolectric.buildActivity(ClockSettingActivity.class,
                new Intent(support.app, ClockSettingActivity.class).putExtra("clock", clock)).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int day : new int[]{R.id.mon, R.id.tue, R.id.Wed, R.id.Thu, R.id.Fri, R.id.Sat, R.id.sun}) {
            View view = setting.findViewById(day);
            // A day counts as selected when its background was made from R.mipmap.rect.
            shown.append(view.getBackground() != null
                    && shadowOf(view.getBackground()).getCreatedFromResId() == R.mipmap.rect ? "1" : "0");
        }
        assertEquals("1010001", shown.toString());
        setting.findViewById(R.id.mon).performClick();
        setting.findViewById(R.id.Fri).performClick();
        setting.findViewById(R.id.set_btn).performClick();
        // Clicking Monday clears its bit and clicking Friday sets 16: 1 + 4 + 64 - 1 + 16 = 84.
        assertEquals(4 + 16 + 64, ((Clock) shadowOf(setting).getResultIntent().getSerializableExtra("clock")).repeat);
    }

    @Test
    public void eachFactoryKeepsItsOwnClocks() {
        ClockManager manager = ClockManager.getInstance(support.app);
        Clock zh = new Clock();
        zh.time = "07:00";
        // loadClocks hands back the list the manager saves, so adding to it and calling saveClocks
        // stores the clock.
        manager.loadClocks("ZH").add(zh);
        manager.saveClocks();
        // A factory with nothing saved gets an empty list.
        assertTrue(manager.loadClocks("ZNSB").isEmpty());
        manager.loadClocks("ZNSB").add(new Clock());
        manager.saveClocks();
        assertEquals(1, manager.loadClocks("ZH").size());
        assertEquals("07:00", ((Clock) manager.loadClocks("ZH").get(0)).getTime());
        assertEquals(1, manager.loadClocks("ZNSB").size());
    }
}
