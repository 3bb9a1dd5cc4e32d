/*
 * Fills the shared statistics screen with blood-pressure data. showPeriod loads the current day,
 * week or month of records from BloodPressureManage and has it compute per-slot figures. It then
 * reads back parallel lists of slot numbers, highs and lows and turns them into labelled rows. The
 * manager keeps the computed lists between the compute call and the getters, so each compute must
 * run right before its own getters.
 */
package com.mivoto.fit.configpage;

import android.os.Bundle;

import com.mivoto.fit.R;
import com.mivoto.fit.entity.BloodPressure;
import com.mivoto.fit.manager.BloodPressureManage;
import com.mivoto.fit.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The blood-pressure records of a day by hour, of a week by day and of a month by day, each slot
 * with the high and low BloodPressureManage computes, and the period's highest and lowest value.
 * The tabs pick the period, the arrows move it.
 */
public class BloodPressureStatisticsActivity extends HealthStatisticsActivity {
    BloodPressureManage manage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the base onCreate calls show() and so showPeriod,
        // which needs manage.
        manage = BloodPressureManage.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    int titleId() {
        return R.string.health_bp_statistics;
    }

    @Override
    void showPeriod(String ymd) {
        List<BloodPressure> records;
        List<Integer> slots;
        List<Integer> highs;
        List<Integer> lows;
        List<String> labels = new ArrayList<>();
        String period;
        if (mode == 0) {
            // The day query takes the date as M/dd yyyy with US digits, not in the yyyy-MM-dd form
            // of ymd.
            records = manage.loadDayRecords(new SimpleDateFormat("M/dd yyyy", Locale.US).format(date.getTime()));
            manage.computeHourStats(records);
            slots = manage.getHours();
            highs = manage.getHourMaxDiastolics();
            lows = manage.getHourMinSystolics();
            // One label per hour number (hour 7 becomes 07:00), so label i lines up with highs and
            // lows at index i.
            for (int hour : slots) labels.add(String.format(Locale.US, "%02d:00", hour));
            period = ymd;
        } else if (mode == 1) {
            List<String> week = DateUtils.getWeekDate(date.getTime());
            records = manage.loadWeekRecords(week.get(0), 0);
            manage.computeWeekStats(records);
            slots = manage.getWeekDays();
            highs = manage.getWeekMaxDiastolics();
            lows = manage.getWeekMinSystolics();
            // Each week slot is an index into the week's date list, and that date becomes the row
            // label.
            for (int day : slots) labels.add(week.get(day));
            period = week.get(0) + " ~ " + week.get(6);
        } else {
            records = manage.loadMonthRecords(ymd, 0);
            manage.computeMonthStats(records, ymd);
            slots = manage.getMonthDays();
            highs = manage.getMonthMaxDiastolics();
            lows = manage.getMonthMinSystolics();
            // Month slots are zero-based days. ymd's first eight characters (yyyy-MM-) plus day +
            // 1 in two digits give the label, so slot 0 ends in 01.
            for (int day : slots) labels.add(ymd.substring(0, 8) + String.format(Locale.US, "%02d", day + 1));
            period = ymd.substring(0, 7);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        // Needs highs, lows and labels to be at least as long as slots; a shorter list would throw
        // here.
        for (int i = 0; i < slots.size(); i++) {
            Map<String, String> row = new HashMap<>();
            row.put("time", labels.get(i));
            row.put("value", highs.get(i) + "/" + lows.get(i) + " mmHg");
            rows.add(row);
        }
        // The summary is taken over all loaded records, not the slot values, and falls back to the
        // no-data text when there are no records.
        showRows(period, records.isEmpty() ? getString(R.string.health_no_data)
                : getString(R.string.health_bp_summary, manage.maxDiastolic(records), manage.minSystolic(records)), rows);
    }
}
