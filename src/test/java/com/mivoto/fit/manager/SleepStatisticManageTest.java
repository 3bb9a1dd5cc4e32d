/*
 * Robolectric tests that store five nights in SqlHelper and read them back through
 * SleepStatisticManage. They cover week and month queries with offsets, per-period sums and column
 * indexes, and the segment layout and clock times of a single night. Each night is built as light,
 * then deep, then awake segments laid end to end from a start minute.
 */
package com.mivoto.fit.manager;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepStatisticManageTest {
    SleepStatisticManage manage;

    /**
     * start is minutes after midnight, and each later segment start wraps at 1440. For example,
     * 23:30 with 300 light minutes gives 1410 + 300 - 1440 = 270, which is 04:30.
     */
    static SleepModel night(String date, int start, int deep, int light, int sober) {
        SleepModel m = new SleepModel();
        m.account = MyApplication.account;
        m.date = date;
        m.deepTime = deep;
        m.lightTime = light;
        m.soberTime = sober;
        m.totalTime = deep + light + sober;
        m.soberNum = 1;
        m.timePointArray = new int[]{start, (start + light) % 1440, (start + light + deep) % 1440};
        m.duraionTimeArray = new int[]{light, deep, sober};
        m.sleepStatusArray = new int[]{SleepModel.LIGHT, SleepModel.DEEP, SleepModel.SOBER};
        return m;
    }

    @Before
    public void setUp() {
        manage = SleepStatisticManage.getInstance(RuntimeEnvironment.getApplication());
        // Sunday 2026-11-29 and Monday 2026-11-30 end November; Sunday 2026-12-13 ends a week.
        for (SleepModel m : new SleepModel[]{night("2026-11-29", 23 * 60, 100, 200, 10),
                night("2026-11-30", 22 * 60, 120, 240, 20), night("2026-12-13", 23 * 60 + 30, 90, 300, 30),
                night("2026-12-14", 0, 150, 250, 40), night("2026-12-16", 22 * 60 + 45, 110, 260, 5)}) {
            SqlHelper.getInstance().saveSleep(m.account, m);
        }
    }

    private static String dates(List<SleepModel> list) {
        StringBuilder b = new StringBuilder();
        // substring(5) drops the year and leaves MM-dd; trim removes the trailing space, and an
        // empty list gives an empty string.
        for (SleepModel m : list) b.append(m.date.substring(5)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void weeksRunMondayToSunday() {
        // 12-16 is a Wednesday, so offset 0 covers 12-14 to 12-20 and offset -1 covers the week
        // ending Sunday 12-13. The week of 12-02 starts on Monday 11-30, across the month change,
        // and leaves out Sunday 11-29. queryCurrentWeek also returns 12-16, which lies after its
        // date.
        assertEquals("12-14 12-16", dates(manage.queryWeek("2026-12-16", 0)));
        assertEquals("12-13", dates(manage.queryWeek("2026-12-16", -1)));
        assertEquals("11-30", dates(manage.queryWeek("2026-12-02", 0)));
        assertEquals("12-14 12-16", dates(manage.queryCurrentWeek("2026-12-14")));
    }

    @Test
    public void monthsRunFromTheFirstToTheLastDay() {
        assertEquals("12-13 12-14 12-16", dates(manage.queryMonth("2026-12-31", 0)));
        // Offset -1 from 12-01 is November, and both of its nights are returned.
        assertEquals("11-29 11-30", dates(manage.queryMonth("2026-12-01", -1)));
        assertEquals("12-13 12-14 12-16", dates(manage.queryCurrentMonth("2026-12-16")));
    }

    @Test
    public void sumsAndColumnsOfAPeriod() {
        List<SleepModel> week = manage.queryWeek("2026-12-16", 0);
        manage.analyzeSleepList(week);
        // Daily totals are deep + light + sober: 150 + 250 + 40 = 440 and 110 + 260 + 5 = 375.
        // Week indexes count from Monday (Monday 0, Wednesday 2), and month indexes are the day
        // minus one (14 gives 13, 16 gives 15).
        assertEquals("[440, 375]", manage.getDailyTotalList().toString());
        assertEquals("[0, 2]", manage.getWeekIndexes().toString());
        assertEquals("[13, 15]", manage.getMonthIndexes().toString());
        assertEquals(815, manage.getTotalMinutes(week));
        assertEquals(260, manage.getDeepMinutes(week));
        assertEquals(510, manage.getLightMinutes(week));
        assertEquals(45, manage.getSoberMinutes(week));
    }

    @Test
    public void oneNightSegmentsAndTimes() {
        manage.setSleepModel(manage.getHistorySleepModel("2026-12-13"));
        manage.calculateDurations(manage.getDurationList());
        manage.calculateSleepTimes();
        manage.calculateDurationStatus();
        // For 12-13 the total is 300 + 90 + 30 = 420, with segments starting 0, 300 and 390
        // minutes in. The end is 1410 + 420 - 1440 = 390, i.e. 06:30, which is also the wake
        // minute, and the quality figure equals the 90 deep minutes.
        assertEquals(420, manage.getAllDurationTime());
        assertEquals("[0, 300, 390]", manage.getDurationStartPos().toString());
        assertEquals("23:30", manage.getStartSleepTime());
        assertEquals("06:30", manage.getEndSleepTime());
        assertEquals(6 * 60 + 30, manage.getWakeTimeMinutes());
        assertEquals(90, manage.getSleepQualityMinutes());
    }
}
