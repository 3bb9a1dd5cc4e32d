package com.mivoto.fit.homepage.sleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.manager.SleepStatisticManageTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the sleep history grouped by week, and one night's detail. */
@RunWith(RobolectricTestRunner.class)
public class SleepAnalyseActivityTest {

    @Before
    public void clearData() {
        SqlHelper.clearAllTables();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyGroupsNightsByWeekAndOpensOne() {
        SqlHelper.getInstance().saveSleep(MyApplication.account, SleepStatisticManageTest.night("2026-12-03", 22 * 60, 120, 240, 0));
        SqlHelper.getInstance().saveSleep(MyApplication.account, SleepStatisticManageTest.night("2026-12-07", 23 * 60, 100, 300, 20));
        SqlHelper.getInstance().saveSleep(MyApplication.account, SleepStatisticManageTest.night("2026-12-09", 23 * 60 + 30, 80, 280, 20));

        SleepAnalyseActivity activity = Robolectric.buildActivity(SleepAnalyseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rlNoneData).getVisibility());

        View first = list.getAdapter().getView(0, null, list);      // newest first, opening its week
        assertEquals("2026-12-09", text(first, R.id.date));
        assertEquals("2026-12-07 ~ 2026-12-13", text(first, R.id.txtWeekDate));
        assertEquals("Average: 06h40min", text(first, R.id.txtAvgWeekTime));
        assertEquals("23:30 - 05:50", text(first, R.id.txtSleepDurationTime));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.rlWeekType).getVisibility());
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("2026-11-30 ~ 2026-12-06", text(third, R.id.txtWeekDate));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("2026-12-07", ((SleepModel) detail.getSerializableExtra("sleepMode")).date);

        SleepDetailAnalyseActivity night = Robolectric.buildActivity(SleepDetailAnalyseActivity.class, detail).setup().get();
        assertEquals("07h00min", ((TextView) night.findViewById(R.id.totalSleepTime)).getText().toString());
        assertEquals("01h40min", ((TextView) night.findViewById(R.id.deepSleepTime)).getText().toString());
        assertEquals("05h00min", ((TextView) night.findViewById(R.id.lightSleepTime)).getText().toString());
        assertEquals("23:00~06:00", ((TextView) night.findViewById(R.id.sleepSEndTime)).getText().toString());
    }

    @Test
    public void noNightsShowsTheEmptyView() {
        SleepAnalyseActivity activity = Robolectric.buildActivity(SleepAnalyseActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoneData).getVisibility());
    }
}
