package com.mivoto.fit.homepage.sleep;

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
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.DetailMonthSleepChart;
import com.mivoto.fit.view.DetailWeekSleepChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepStatisticsTest {
    private BandTestSupport support;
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
            m.totalTime = m.deepTime + m.lightTime;
            m.timePointArray = new int[]{23 * 60, (23 * 60 + m.deepTime) % 1440};
            m.duraionTimeArray = new int[]{m.deepTime, m.lightTime};
            m.sleepStatusArray = new int[]{SleepModel.DEEP, SleepModel.LIGHT};
            SqlHelper.getInstance().saveSleep(m.account, m);
        }
    }

    private static String hm(int minutes, String h, String m) {
        return TimeUtil.MinitueToPrefix(minutes) + h + TimeUtil.MinitueToSuffix(minutes) + m;
    }

    /** The view whose label (id labelId) ends with label (a week into the next year names its start's year) among the pages of fragment page. */
    private static View pageOf(Fragment page, int labelId, String label) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            View v = f.getView();
            if (v != null && ((TextView) v.findViewById(labelId)).getText().toString().endsWith(label)) return v;
        }
        return null;
    }

    /** What a chart column list holds: the columns and the totals of its bars. */
    private static String bars(View chart) throws Exception {
        Field cols = chart.getClass().getDeclaredField("xPositions"), totals = chart.getClass().getDeclaredField("soberValues");
        cols.setAccessible(true);
        totals.setAccessible(true);
        return cols.get(chart) + " " + totals.get(chart);
    }

    /** The text size of a chart's label in its first and its second frame. */
    public static float[] labelSizeInTwoFrames(View chart, String label) {
        float[] sizes = new float[2];
        int[] frame = {0};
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
        week.setDailyList(Arrays.asList(2), Arrays.asList(420), Arrays.asList(90), Arrays.asList(330), Arrays.asList(0));
        float[] sizes = labelSizeInTwoFrames(week, support.app.getString(R.string.mon));
        assertEquals(sizes[0], sizes[1], 0f);

        DetailMonthSleepChart month = new DetailMonthSleepChart(support.app);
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

        Intent intent = new Intent(support.app, SleepStaticActivity.class).putExtra("date", days[0]);
        SleepStaticActivity activity = Robolectric.buildActivity(SleepStaticActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();

        View day = pageOf(pages.get(0), R.id.txtDate, days[0]); // a page the pager opens only at the date asked
        assertEquals(hm(420, "h", "m"), ((TextView) day.findViewById(R.id.sleepDurationTime)).getText().toString());
        assertEquals(hm(90, "h", "m"), ((TextView) day.findViewById(R.id.deepSleepDuration)).getText().toString());
        assertEquals(hm(330, "h", "m"), ((TextView) day.findViewById(R.id.lightSleepDuration)).getText().toString());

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
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(days[2 - i], ((TextView) row.findViewById(R.id.date)).getText().toString());
            assertEquals(hm(nights[2 - i][0] + nights[2 - i][1], "h", "min"), ((TextView) row.findViewById(R.id.sleepTime)).getText().toString());
        }
        List<String> week = DateUtils.getWeekDate(new Date());
        assertEquals(week.get(0) + " ~ " + week.get(6), ((TextView) list.getChildAt(0).findViewById(R.id.txtWeekDate)).getText().toString());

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
}
