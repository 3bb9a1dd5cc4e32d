/*
 * A Robolectric test that stores days of steps in SqlHelper and reads them back through
 * StepStatisticManage as one day, a Monday-to-Sunday week and a calendar month, with offsets to
 * neighbouring periods. It checks the totals and, after the update methods, the chart indexes. The
 * devType 2 day of 12-03 stays out of the week and month sums asserted here.
 */
package com.mivoto.fit.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.db.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StepStatisticManageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A day as the band's SDK stores it: hours keyed in minutes from midnight. */
    public static void save(String date, int devType, int step, int cal, float km, int... minuteSteps) {
        StepInfos info = new StepInfos();
        info.setAccount(HardSdk.getInstance().getAccount());
        info.setDates(date);
        info.setStep(step);
        info.setCalories(cal);
        info.setDistance(km);
        info.devType = devType;
        Map<Integer, Integer> hours = new HashMap<>();
        // minuteSteps is read in pairs of (minute from midnight, steps); an odd count pushes
        // minuteSteps[i + 1] past the end and throws.
        for (int i = 0; i < minuteSteps.length; i += 2) hours.put(minuteSteps[i], minuteSteps[i + 1]);
        info.setStepOneHourInfo(hours);
        SqlHelper.getInstance().saveStepInfo(info);
    }

    @Test
    public void sumsOfADayAWeekAndAMonth() {
        save("2015-11-29", 0, 1000, 40, 0.7f, 480, 1000);           // Sunday: the week and month before
        save("2015-11-30", 0, 2000, 80, 1.4f, 480, 1500, 1020, 500); // Monday
        save("2015-12-02", 0, 3000, 120, 2.1f, 600, 3000);          // Wednesday
        save("2015-12-31", 0, 4000, 160, 2.8f, 720, 4000);
        save("2016-01-01", 0, 5000, 200, 3.5f, 720, 5000);
        save("2015-12-03", 2, 700, 30, 0f);                         // a rope band's day
        StepStatisticManage manage = StepStatisticManage.getInstance(app);

        StepInfos day = manage.getStepInfo("2015-12-02", 1);
        assertEquals(3000, day.getStep());
        manage.updateHourData(day);
        // Key 600 minutes falls in hour 10.
        assertEquals(Arrays.asList(10), manage.getHourIndexes());
        assertEquals(Arrays.asList(3000), manage.getHourSteps());

        List<StepInfos> week = manage.loadWeekList("2015-11-30", 1);
        assertEquals(5000, manage.getTotalSteps(week));
        assertEquals(200, manage.getTotalCalories(week));
        assertEquals(3.5f, manage.getTotalDistance(week), 0.001f);
        // The week of Monday 11-30 gives 2000 + 3000 = 5000 steps, 80 + 120 = 200 calories and 1.4
        // + 2.1 = 3.5 km. The 3 sport hours match the three hour keys 480, 1020 and 600, and the
        // 700 steps of 12-03 are not counted.
        assertEquals(3, manage.getTotalSportHours(week));
        manage.updateWeekData(week);
        assertEquals(Arrays.asList(0, 2), manage.getWeekIndexes());
        assertEquals(Arrays.asList(2000, 3000), manage.getWeekSteps());
        // Offset -1 reaches the week ending Sunday 11-29, which holds only its 1000 steps.
        assertEquals(1000, manage.getTotalSteps(manage.getWeekList("2015-11-30", -1, 1)));

        List<StepInfos> december = manage.loadMonthList("2015-12-15", 2);
        // December sums 3000 from 12-02 and 4000 from 12-31.
        assertEquals(7000, manage.getTotalSteps(december));
        manage.updateDayData(december);
        // Day indexes are the day minus one (2 gives 1, 31 gives 30). November then sums 1000 +
        // 2000, and January holds 5000.
        assertEquals(Arrays.asList(1, 30), manage.getDayIndexes());
        assertEquals(3000, manage.getTotalSteps(manage.getMonthList("2015-12-15", -1, 1)));
        assertEquals(5000, manage.getTotalSteps(manage.getMonthList("2015-12-15", 1, 1)));

        // Every other stored day has at least 1000 steps, so a total of 700 means this call
        // returns the 12-03 record alone.
        assertEquals(700, manage.getTotalSteps(manage.getStepInfos("2015-12-02", 1, 5)));
    }
}
