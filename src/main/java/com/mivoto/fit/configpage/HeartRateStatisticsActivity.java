package com.mivoto.fit.configpage;


import com.mivoto.fit.ProductNeed.entity.HeartRateModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The heart rates of a day, each reading with the lowest and highest rate of its trend when the
 * reading was a test, and of a week and a month, each day with its highest and lowest rate; the
 * period's highest and lowest on top. The tabs pick the period, the arrows move it.
 */
public class HeartRateStatisticsActivity extends HealthStatisticsActivity {

    @Override
    int titleId() {
        return R.string.health_heart_statistics;
    }

    @Override
    void showPeriod(String ymd) {
        List<HeartRateModel> models;
        String period;
        if (mode == 0) {
            models = SqlHelper.getInstance().getHeartRatesByAccountPrefix(MyApplication.account, ymd);
            period = ymd;
        } else if (mode == 1) {
            List<String> week = DateUtils.getWeekDate(date.getTime());
            models = SqlHelper.getInstance().getHeartRatesInRange(MyApplication.account, week.get(0), week.get(6) + " 23:59:59");
            period = week.get(0) + " ~ " + week.get(6);
        } else {
            models = SqlHelper.getInstance().getHeartRatesByPrefix(MyApplication.account, ymd.substring(0, 7));
            period = ymd.substring(0, 7);
        }
        // Each row's time and its rates: a day's readings one by one, a week's or month's by day.
        Map<String, List<Integer>> slots = new LinkedHashMap<>();
        List<Integer> all = new ArrayList<>();
        for (HeartRateModel model : models) {
            if (model.currentRate <= 0) continue;
            all.add(model.currentRate);
            String key = mode == 0 ? TimeUtil.detailTimeToHmFormat(model.testMomentTime)
                    : TimeUtil.ConvertDetailTime2NormalTime(model.testMomentTime);
            if (!slots.containsKey(key)) slots.put(key, new ArrayList<Integer>());
            slots.get(key).add(model.currentRate);
            if (mode == 0 && model.heartTrendMap != null) slots.get(key).addAll(model.heartTrendMap.values());
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> slot : slots.entrySet()) {
            int first = slot.getValue().get(0);
            int max = Collections.max(slot.getValue());
            int min = Collections.min(slot.getValue());
            Map<String, String> row = new HashMap<>();
            row.put("time", slot.getKey());
            row.put("value", (mode == 0 ? first + " BPM" : max + "/" + min + " BPM")
                    + (mode == 0 && max != min ? " (" + min + "-" + max + ")" : ""));
            rows.add(row);
        }
        showRows(period, all.isEmpty() ? getString(R.string.health_no_data)
                : getString(R.string.health_heart_summary, Collections.max(all), Collections.min(all)), rows);
    }
}
