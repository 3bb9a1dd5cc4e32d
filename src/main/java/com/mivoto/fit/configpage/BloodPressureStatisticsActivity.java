package com.mivoto.fit.configpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.entity.BloodPressure;
import com.mivoto.fit.manager.BloodPressureManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The blood-pressure records of a day by hour, of a week by day and of a month by day, each slot
 * with the high and low BloodPressureManage computes, and the period's highest and lowest value.
 * The tabs pick the period, the arrows move it.
 */
public class BloodPressureStatisticsActivity extends BaseActivity implements View.OnClickListener {
    static final int[] TABS = {R.id.day, R.id.week, R.id.month};
    static final int[] FIELDS = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH};
    int mode = 0;
    Calendar date = Calendar.getInstance();
    BloodPressureManage manage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_statistics);
        topTitle.setTitleText(getString(R.string.health_bp_statistics));
        manage = BloodPressureManage.getInstance(getApplicationContext());
        for (int id : new int[]{R.id.day, R.id.week, R.id.month, R.id.txtPrev, R.id.txtNext}) {
            findViewById(id).setOnClickListener(this);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) mode = i;
        }
        if (v.getId() == R.id.txtPrev) date.add(FIELDS[mode], -1);
        if (v.getId() == R.id.txtNext) date.add(FIELDS[mode], 1);
        show();
    }

    void show() {
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTextColor(getResources().getColor(i == mode ? R.color.health_main : R.color.health_tab));
        }
        String ymd = TimeUtil.formatYMD(date.getTime());
        List<BloodPressure> records;
        List<Integer> slots;
        List<Integer> highs;
        List<Integer> lows;
        List<String> labels = new ArrayList<>();
        String period;
        if (mode == 0) {
            records = manage.loadDayRecords(new SimpleDateFormat("M/dd yyyy", Locale.US).format(date.getTime()));
            manage.computeHourStats(records);
            slots = manage.getHours();
            highs = manage.getHourMaxDiastolics();
            lows = manage.getHourMinSystolics();
            for (int hour : slots) labels.add(String.format(Locale.US, "%02d:00", hour));
            period = ymd;
        } else if (mode == 1) {
            List<String> week = DateUtils.getWeekDate(date.getTime());
            records = manage.loadWeekRecords(week.get(0), 0);
            manage.computeWeekStats(records);
            slots = manage.getWeekDays();
            highs = manage.getWeekMaxDiastolics();
            lows = manage.getWeekMinSystolics();
            for (int day : slots) labels.add(week.get(day));
            period = week.get(0) + " ~ " + week.get(6);
        } else {
            records = manage.loadMonthRecords(ymd, 0);
            manage.computeMonthStats(records, ymd);
            slots = manage.getMonthDays();
            highs = manage.getMonthMaxDiastolics();
            lows = manage.getMonthMinSystolics();
            for (int day : slots) labels.add(ymd.substring(0, 8) + String.format(Locale.US, "%02d", day + 1));
            period = ymd.substring(0, 7);
        }
        ((TextView) findViewById(R.id.txtDate)).setText(period);
        ((TextView) findViewById(R.id.txtSummary)).setText(records.isEmpty() ? getString(R.string.health_no_data)
                : getString(R.string.health_bp_summary, manage.maxDiastolic(records), manage.minSystolic(records)));
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            Map<String, String> row = new HashMap<>();
            row.put("time", labels.get(i));
            row.put("value", highs.get(i) + "/" + lows.get(i) + " mmHg");
            rows.add(row);
        }
        ((ListView) findViewById(R.id.listStatistics)).setAdapter(new SimpleAdapter(this, rows,
                R.layout.item_health_statistics, new String[]{"time", "value"}, new int[]{R.id.txtTime, R.id.txtValue}));
    }
}
