/*
 * Seeds three nights (two days ago, yesterday and today) through SqlHelper and checks how the
 * sleep statistics screens show them. It covers the week and month charts, the day, week and month
 * pages of SleepStaticActivity, the weekly history list and its detail screen, the state kept
 * across recreation, and the percentage comparisons redone when a SyncStatus event arrives. pageOf
 * finds a pager page by its label text, bars reads a chart's private column and total lists, and
 * hm builds the expected duration text from TimeUtil. The last test moves the default time zone
 * onto a 30th and resets SleepStatisticManage's singleton around that change.
 */
package com.mivoto.fit.homepage.sleep;

import static com.mivoto.fit.homepage.sleep.view.SleepFragmentTest.night;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.DetailMonthSleepChart;
import com.mivoto.fit.view.DetailWeekSleepChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SleepStatisticsTest {
    private BandTestSupport support;
    /**
     * Oldest first, with index 2 as today; the substrings below treat them as yyyy-MM-dd, and the
     * expected rows and columns are derived from them so the tests hold on any date.
     */
    private final String[] days = {DateUtils.getBeforeDate(new Date(), -2), DateUtils.getBeforeDate(new Date(), -1), TimeUtil.getCurrentDate()};
    private final int[][] nights = {{90, 330, 30}, {120, 280, 20}, {100, 300, 10}}; // deep, light, awake

    /** The 3 nights as the band's sync stores them: deep then light sleep from 23:00, the total their sum. */
    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        for (int i = 0; i < 3; i++) {
            SleepModel m = new SleepModel();
            m.account = MyApplication.account;
            m.date = days[i];
            m.deepTime = nights[i][0];
            m.lightTime = nights[i][1];
            m.soberTime = nights[i][2];
            // Total is deep plus light only and leaves the awake minutes out, so the first night
            // totals 90 + 330 = 420.
            m.totalTime = m.deepTime + m.lightTime;
            // Deep sleep starts at minute 1380 (23:00) and light sleep follows it, wrapped past
            // midnight by % 1440: with 120 deep minutes, 1500 % 1440 = 60, so light sleep starts
            // at 01:00.
            m.timePointArray = new int[]{23 * 60, (23 * 60 + m.deepTime) % 1440};
            m.duraionTimeArray = new int[]{m.deepTime, m.lightTime};
            m.sleepStatusArray = new int[]{SleepModel.DEEP, SleepModel.LIGHT};
            SqlHelper.getInstance().saveSleep(m.account, m);
        }
    }

    /**
     * Expected text is TimeUtil's prefix for the minutes, then the unit h, then its suffix, then
     * the unit m, so the test follows the app's own split of the minutes.
     */
    private static String hm(int minutes, String h, String m) {
        return TimeUtil.MinitueToPrefix(minutes) + h + TimeUtil.MinitueToSuffix(minutes) + m;
    }

    /** The view whose label (id labelId) ends with label (a week into the next year names its start's year) among the pages of fragment page. */
    private static View pageOf(Fragment page, int labelId, String label) {
        // Pages without a view yet are skipped; when nothing matches, null is returned and the
        // caller's findViewById then throws a NullPointerException.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && ((TextView) v.findViewById(labelId)).getText().toString().endsWith(label)) return v;
        }
        return null;
    }

    /** What a chart column list holds: the columns and the totals of its bars. */
    private static String bars(View chart) throws Exception {
        // Reads the private xPositions and totalValues fields by reflection and joins their string
        // forms with a space, so the expected side is built the same way, as the columns list, a
        // space, then the totals list.
        Field cols = chart.getClass().getDeclaredField("xPositions"), totals = chart.getClass().getDeclaredField("totalValues");
        cols.setAccessible(true);
        totals.setAccessible(true);
        return cols.get(chart) + " " + totals.get(chart);
    }

    /** The text size of a chart's label in its first and its second frame. */
    public static float[] labelSizeInTwoFrames(View chart, String label) {
        // frame is a one-element array, so the anonymous canvas sees the index move from 0 to 1
        // between the two draws; if the label is drawn more than once in a frame, the last size
        // wins.
        float[] sizes = new float[2];
        int[] frame = {0};
        // Laying out at 1080x600 first gives the chart a size to draw into, matching the bitmap.
        chart.layout(0, 0, 1080, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals(label)) sizes[frame[0]] = paint.getTextSize();
            }
        };
        chart.draw(canvas);
        frame[0] = 1;
        chart.draw(canvas);
        return sizes;
    }

    @Test
    public void weekAndMonthChartsDrawTheirDaysAtOneSizeEveryFrame() {
        DetailWeekSleepChart week = new DetailWeekSleepChart(support.app);
        // A single day mirroring the first night, with 420 = 90 + 330 and 0 awake, checked through
        // the Monday label.
        week.setDailyList(Arrays.asList(2), Arrays.asList(420), Arrays.asList(90), Arrays.asList(330), Arrays.asList(0));
        float[] sizes = labelSizeInTwoFrames(week, support.app.getString(R.string.mon));
        // The tolerance is zero: the second frame must draw the label at exactly the first frame's
        // size.
        assertEquals(sizes[0], sizes[1], 0f);

        DetailMonthSleepChart month = new DetailMonthSleepChart(support.app);
        // A 31-day month, whose first day is labelled "01".
        month.setMonthDay(31);
        month.setDailyList(Arrays.asList(2), Arrays.asList(420), Arrays.asList(90), Arrays.asList(330), Arrays.asList(0));
        sizes = labelSizeInTwoFrames(month, "01");
        assertEquals(sizes[0], sizes[1], 0f);
    }

    @Test
    public void dayWeekAndMonthPagesShowTheNightsTheyCover() throws Exception {
        List<String> week = DateUtils.getWeekDate(new Date());
        String month = days[2].substring(0, 7);
        List<Integer> weekCols = new ArrayList<>(), weekTotals = new ArrayList<>(), monthCols = new ArrayList<>(), monthTotals = new ArrayList<>();
        // Each earlier night may fall before this week or in last month, so columns are computed
        // per night: in the week, its index among getWeekDate's seven days; in the month, its day
        // minus one, so the 5th gives column 4.
        for (int i = 0; i < 3; i++) {
            int total = nights[i][0] + nights[i][1];
            if (week.contains(days[i])) {
                weekCols.add(week.indexOf(days[i]));
                weekTotals.add(total);
            }
            if (days[i].startsWith(month)) {
                monthCols.add(Integer.parseInt(days[i].substring(8)) - 1);
                monthTotals.add(total);
            }
        }

        // Opening at days[0] puts the day page on two days ago, whose 90 deep and 330 light total
        // 420.
        Intent intent = new Intent(support.app, SleepStaticActivity.class).putExtra("date", days[0]);
        SleepStaticActivity activity = Robolectric.buildActivity(SleepStaticActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();

        View day = pageOf(pages.get(0), R.id.txtDate, days[0]); // a page the pager opens only at the date asked
        assertEquals(hm(420, "h", "m"), ((TextView) day.findViewById(R.id.sleepDurationTime)).getText().toString());
        assertEquals(hm(90, "h", "m"), ((TextView) day.findViewById(R.id.deepSleepDuration)).getText().toString());
        assertEquals(hm(330, "h", "m"), ((TextView) day.findViewById(R.id.lightSleepDuration)).getText().toString());

        // Tapping week and month brings those pagers forward so their pages have views for pageOf;
        // the week label is the first and seventh days' MM-dd joined by "~".
        activity.findViewById(R.id.week).performClick();
        String weekLabel = week.get(0).substring(5) + "~" + week.get(6).substring(5);
        assertEquals(weekCols + " " + weekTotals, bars(pageOf(pages.get(1), R.id.month, weekLabel).findViewById(R.id.detailSleepChart)));
        activity.findViewById(R.id.month).performClick();
        assertEquals(monthCols + " " + monthTotals, bars(pageOf(pages.get(2), R.id.month, month).findViewById(R.id.detailSleepChart)));
    }

    @Test
    public void theHistoryListsTheNightsByWeekAndOpensOnesDetail() {
        SleepAnalyseActivity history = Robolectric.buildActivity(SleepAnalyseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = history.findViewById(R.id.listview);
        // Three rows, newest first: row i shows days[2 - i] and that night's deep plus light total
        // in h and min.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(days[2 - i], ((TextView) row.findViewById(R.id.date)).getText().toString());
            assertEquals(hm(nights[2 - i][0] + nights[2 - i][1], "h", "min"), ((TextView) row.findViewById(R.id.sleepTime)).getText().toString());
        }
        List<String> week = DateUtils.getWeekDate(new Date());
        // The week header on the first row joins the current week's first and last days with " ~
        // ".
        assertEquals(week.get(0) + " ~ " + week.get(6), ((TextView) list.getChildAt(0).findViewById(R.id.txtWeekDate)).getText().toString());

        // Row 1 is yesterday: 120 deep plus 280 light make 400, with 20 awake; 400 minutes from
        // 23:00 is minute 1780, which wraps to 340, so the span ends at 05:40.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(history).getNextStartedActivity();
        SleepDetailAnalyseActivity detail = Robolectric.buildActivity(SleepDetailAnalyseActivity.class, opened).setup().get();
        assertEquals(days[1], ((TextView) detail.findViewById(R.id.txtDate)).getText().toString());
        assertEquals(hm(400, "h", "min"), ((TextView) detail.findViewById(R.id.totalSleepTime)).getText().toString());
        assertEquals(hm(120, "h", "min"), ((TextView) detail.findViewById(R.id.deepSleepTime)).getText().toString());
        assertEquals(hm(280, "h", "min"), ((TextView) detail.findViewById(R.id.lightSleepTime)).getText().toString());
        assertEquals(hm(20, "h", "min"), ((TextView) detail.findViewById(R.id.soberSleepTime)).getText().toString());
        assertEquals("23:00~05:40", ((TextView) detail.findViewById(R.id.sleepSEndTime)).getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsTheDayAndMonthOfEachPage() {
        Intent intent = new Intent(support.app, SleepStaticActivity.class).putExtra("date", days[0]);
        ActivityController<SleepStaticActivity> screen = Robolectric.buildActivity(SleepStaticActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate(); // as after a rotation
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();

        View day = pageOf(pages.get(0), R.id.txtDate, days[0]);
        assertEquals(hm(420, "h", "m"), ((TextView) day.findViewById(R.id.sleepDurationTime)).getText().toString());
        // After recreation the month pager must still hold last month's page, labelled with its
        // yyyy-MM, alongside the day page's 420 minutes for days[0].
        String lastMonth = DateUtils.dayToOffsetMonthDate(new Date(), -1).substring(0, 7);
        assertEquals(lastMonth, ((TextView) pageOf(pages.get(2), R.id.month, lastMonth).findViewById(R.id.month)).getText().toString());
    }

    private static void sync() {
        // Posted on the default EventBus, then the looper idles so main-thread subscribers have
        // refreshed the pages before the asserts run.
        EventBus.getDefault().post(new SyncStatus(false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSyncedFirstNightIsComparedWithLastWeekAndLastMonth() {
        // Starts from an empty database with a single night on last week's first day: 100 deep and
        // 300 light minutes.
        SqlHelper.clearAllTables();
        night(DateUtils.getWeekDate(DateUtils.dayToOffsetWeekDate(new Date(), -1)).get(0), 100, 300, 0);
        SleepStaticActivity activity = Robolectric.buildActivity(SleepStaticActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        List<String> week = DateUtils.getWeekDate(new Date());
        View weekPage = pageOf(pages.get(1), R.id.month, week.get(0).substring(5) + "~" + week.get(6).substring(5));
        View monthPage = pageOf(pages.get(2), R.id.month, days[2].substring(0, 7));

        // Today's 150 deep minutes against last week's 100 give (150 - 100) / 100 = 50%, shown on
        // the week page already built before this night existed.
        night(days[2], 150, 300, 0);
        sync();
        assertEquals(View.VISIBLE, weekPage.findViewById(R.id.deepPercent).getVisibility());
        assertEquals("50%", ((TextView) weekPage.findViewById(R.id.deepPercent)).getText().toString());

        SqlHelper.clearAllTables();
        // The same comparison by month: substring(0, 8) keeps yyyy-MM-, so the 100-minute night
        // sits on the first of last month.
        night(DateUtils.dayToOffsetMonthDate(new Date(), -1).substring(0, 8) + "01", 100, 300, 0);
        night(days[2], 150, 300, 0);
        sync();
        assertEquals(View.VISIBLE, monthPage.findViewById(R.id.deepPercent).getVisibility());
        assertEquals("50%", ((TextView) monthPage.findViewById(R.id.deepPercent)).getText().toString());

        // a page without its view (detached) takes the next sync without failing
        for (Fragment f : pages.get(2).getChildFragmentManager().getFragments()) {
            // Detaching keeps the fragment in its manager but drops its view, so the next sync
            // reaches a page whose view is gone.
            if (f.getView() == monthPage) f.getFragmentManager().beginTransaction().detach(f).commitNow();
        }
        sync();
    }

    @Test
    public void onThe30thTheMonthsBeforeAreWholeMonths() throws Exception {
        LocalDate now = LocalDate.now(), day = null; // the 30th nearest to today
        // Of the 30ths of last, this and next month, the nearest to today is kept; a month shorter
        // than 30 days has no 30th and is skipped.
        for (int m = -1; m <= 1; m++) {
            LocalDate d = now.plusMonths(m);
            if (d.lengthOfMonth() >= 30 && (day == null || Math.abs(d.withDayOfMonth(30).toEpochDay() - now.toEpochDay()) < Math.abs(day.toEpochDay() - now.toEpochDay()))) {
                day = d.withDayOfMonth(30);
            }
        }
        // For a 30th in May this is 5 - 3 + 12 = 14 months back to March of the previous year.
        int back = day.getMonthValue() - 3 + 12; // to March of the year before
        // February is the month before that March, so the two seeded nights lie in February and
        // March of the previous year.
        LocalDate march = day.minusMonths(back).withDayOfMonth(1), february = march.minusMonths(1);
        night(february.toString(), 100, 200, 0);
        night(march.toString(), 120, 300, 0);

        TimeZone zone = TimeZone.getDefault(); // a time zone in which it is now noon of that day
        // The raw offset is the milliseconds from now to noon UTC on the chosen 30th, so local
        // time reads that noon while the screen is built.
        TimeZone.setDefault(new SimpleTimeZone((int) (day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC) * 1000 - System.currentTimeMillis()), "the 30th"));
        Field figures = SleepStatisticManage.class.getDeclaredField("instance"); // its date format keeps the zone it was made in
        figures.setAccessible(true);
        try {
            // Clearing the singleton makes it be rebuilt under the moved zone; the finally block
            // restores the zone and clears it again, so later tests build one in the real zone.
            figures.set(null, null);
            SleepStaticActivity activity = Robolectric.buildActivity(SleepStaticActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            MonthStatisticFragment months = (MonthStatisticFragment) activity.getSupportFragmentManager().getFragments().get(2);
            // The test treats item 999 as the current month, so 999 - back opens the page back
            // months earlier, the March one.
            months.viewPager.setCurrentItem(999 - back, false);
            shadowOf(Looper.getMainLooper()).idle();

            View marchPage = pageOf(months, R.id.month, march.toString().substring(0, 7));
            // February's night is 100 + 200 = 300 minutes, which the March page reports as 5.0h.
            assertEquals("5.0h", ((TextView) marchPage.findViewById(R.id.perlastWeekSleepHour)).getText().toString()); // February's nights
            View chart = pageOf(months, R.id.month, february.toString().substring(0, 7)).findViewById(R.id.detailSleepChart);
            Field columns = chart.getClass().getDeclaredField("dayCount");
            columns.setAccessible(true);
            // The February chart must have one column per day of that February, 28 or 29, and not
            // a count carried over from the 30th it was opened on.
            assertEquals(february.lengthOfMonth(), columns.getInt(chart));
        } finally {
            TimeZone.setDefault(zone);
            figures.set(null, null);
        }
    }
}
