package com.mivoto.fit.homepage.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.homepage.sleep.view.DayFragment;
import com.mivoto.fit.homepage.sleep.view.MonthFragment;
import com.mivoto.fit.homepage.sleep.view.WeekFragment;
import com.mivoto.fit.manager.SleepStatisticManageTest;
import com.mivoto.fit.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job: sleep statistics by day, week and month (SleepStaticActivity). */
@RunWith(RobolectricTestRunner.class)
public class SleepStatisticsTest {

    @Before
    public void clearData() {
        SqlHelper.clearAllTables();
    }

    private static <T> T page(Fragment host, Class<T> type, String field, Object value) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && value.equals(ReflectionHelpers.getField(f, field))) return type.cast(f);
        }
        return null;
    }

    @Test
    public void dayWeekAndMonthShowTheNights() {
        // Three nights of this week: Monday, Wednesday and Friday.
        List<String> week = DateUtils.getWeekDate(new Date());
        String[] nights = {week.get(0), week.get(2), week.get(4)};
        SqlHelper.getInstance().saveSleep(MyApplication.account, SleepStatisticManageTest.night(nights[0], 23 * 60, 100, 300, 20));
        SqlHelper.getInstance().saveSleep(MyApplication.account, SleepStatisticManageTest.night(nights[1], 22 * 60, 130, 280, 10));
        SqlHelper.getInstance().saveSleep(MyApplication.account, SleepStatisticManageTest.night(nights[2], 0, 90, 250, 40));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepStaticActivity.class).putExtra("date", nights[0]);
        SleepStaticActivity activity = Robolectric.buildActivity(SleepStaticActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // Day page of the chosen night: its total, deep and light times as recorded.
        DayFragment day = page(activity.dayFragment, DayFragment.class, "date", nights[0]);
        assertNotNull(day);
        assertEquals("07h00m", ((TextView) day.getView().findViewById(R.id.sleepDurationTime)).getText().toString());
        assertEquals("01h40m", ((TextView) day.getView().findViewById(R.id.deepSleepDuration)).getText().toString());
        assertEquals("05h00m", ((TextView) day.getView().findViewById(R.id.lightSleepDuration)).getText().toString());

        // Week page: three nights in the Monday, Wednesday and Friday columns.
        Fragment weekPager = activity.getSupportFragmentManager().getFragments().get(1);
        WeekFragment thisWeek = page(weekPager, WeekFragment.class, "currentDate", week.get(0));
        assertNotNull(thisWeek);
        Object weekChart = thisWeek.getView().findViewById(R.id.detailSleepChart);
        assertEquals("[0, 2, 4]", ReflectionHelpers.getField(weekChart, "xPositions").toString());
        assertEquals("[420, 420, 380]", ReflectionHelpers.getField(weekChart, "soberValues").toString());
        assertEquals("20.3h", ((TextView) thisWeek.getView().findViewById(R.id.weekPerSleepTime)).getText().toString());

        // Month page: the nights of this month, each in its day's column.
        Fragment monthPager = activity.getSupportFragmentManager().getFragments().get(2);
        String today = com.mivoto.fit.utils.TimeUtil.getCurrentDate();
        MonthFragment thisMonth = page(monthPager, MonthFragment.class, "monthDate", today);
        assertNotNull(thisMonth);
        List<Integer> columns = new ArrayList<>();
        for (String n : nights) {
            if (n.substring(0, 7).equals(today.substring(0, 7))) columns.add(Integer.parseInt(n.substring(8)) - 1);
        }
        Object monthChart = thisMonth.getView().findViewById(R.id.detailSleepChart);
        if (columns.isEmpty()) {
            assertEquals("--", ((TextView) thisMonth.getView().findViewById(R.id.weekPerSleepTime)).getText().toString());
        } else {
            assertEquals(columns.toString(), ReflectionHelpers.getField(monthChart, "xPositions").toString());
        }
    }

    @Test
    public void aDayWithoutDataKeepsItsEmptyPage() {
        SleepStaticActivity activity = Robolectric.buildActivity(SleepStaticActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DayFragment day = page(activity.dayFragment, DayFragment.class, "date", com.mivoto.fit.utils.TimeUtil.getCurrentDate());
        assertNotNull(day);
        assertEquals("--", ((TextView) day.getView().findViewById(R.id.sleepDurationTime)).getText().toString());
    }
}
