/*
 * Robolectric tests that store blood pressure readings through BloodPressureManage and read them
 * back as one day, one Monday-to-Sunday week or one month. Each test loads the records first and
 * then passes that list to the matching compute method. Only then are the hour or day indexes,
 * each bucket's highest diastolic and its lowest systolic read back through the getters.
 */
package com.mivoto.fit.manager;

import static org.junit.Assert.assertEquals;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.entity.BloodPressure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureManageTest {
    BloodPressureManage manage;

    private void save(String account, String time, int high, int low) {
        BloodPressure record = new BloodPressure();
        record.userId = account;
        record.testMomentTime = time;
        // The third argument lands in diastolicPressure and the fourth in systolicPressure, so the
        // expected maxima come from the third column and the minima from the fourth.
        record.diastolicPressure = high;
        record.systolicPressure = low;
        manage.saveRecord(record);
    }

    /** Week of Monday 2015-03-02, its Sunday, a later day of March, another account's reading. */
    @Before
    public void records() throws Exception {
        BandTestSupport support = new BandTestSupport();
        manage = BloodPressureManage.getInstance(support.app);
        save(MyApplication.account, "2015-03-02 08:10:00", 120, 80);
        save(MyApplication.account, "2015-03-02 08:40:00", 130, 85);
        save(MyApplication.account, "2015-03-02 08:40:30", 150, 60);
        save(MyApplication.account, "2015-03-02 20:05:00", 118, 75);
        save(MyApplication.account, "2015-03-08 21:00:00", 140, 70);
        save(MyApplication.account, "2015-03-20 09:00:00", 135, 90);
        // Another account's reading on the same day; the absence of an hour 9 and of any 200 or 40
        // shows it is left out.
        save("someone else", "2015-03-02 09:00:00", 200, 40);
    }

    @Test
    public void hoursOfADayWithTheirHighsAndLows() {
        List<BloodPressure> day = manage.loadDayRecords("3/02 2015");
        // Of 08:40:00 and 08:40:30 only the first stays, so hour 8 peaks at 130 rather than 150
        // and bottoms at 80 (from 120/80 and 130/85); hour 20 holds 118/75 alone.
        assertEquals(3, day.size()); // the second reading of a minute is not kept
        manage.computeHourStats(day);
        assertEquals(Arrays.asList(8, 20), manage.getHours());
        assertEquals(Arrays.asList(130, 118), manage.getHourMaxDiastolics());
        assertEquals(Arrays.asList(80, 75), manage.getHourMinSystolics());
    }

    @Test
    public void daysOfAWeekUpToItsSunday() {
        manage.computeWeekStats(manage.loadWeekRecords("2015-03-02", 0));
        // Monday 03-02 is index 0 and Sunday 03-08 index 6; Monday's 130 and 75 come from 120/80,
        // 130/85 and 118/75, and the 03-20 reading falls outside the week.
        assertEquals(Arrays.asList(0, 6), manage.getWeekDays());
        assertEquals(Arrays.asList(130, 140), manage.getWeekMaxDiastolics());
        assertEquals(Arrays.asList(75, 70), manage.getWeekMinSystolics());
    }

    @Test
    public void daysOfAMonth() {
        manage.computeMonthStats(manage.loadMonthRecords("2015-03-02", 0), "2015-03-02");
        // Indexes are the day of the month minus one: 2, 8 and 20 give 1, 7 and 19.
        assertEquals(Arrays.asList(1, 7, 19), manage.getMonthDays());
        assertEquals(Arrays.asList(130, 140, 135), manage.getMonthMaxDiastolics());
        assertEquals(Arrays.asList(75, 70, 90), manage.getMonthMinSystolics());
    }
}
