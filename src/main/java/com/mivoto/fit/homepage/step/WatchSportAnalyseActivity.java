package com.mivoto.fit.homepage.step;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.WatchSportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The saved rope and hula-hoop sessions, newest first.
 */
public class WatchSportAnalyseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchsport_analyse);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Object item : SqlHelper.getInstance().getWatchSportData(HardSdk.getInstance().getAccount())) {
            WatchSportData data = (WatchSportData) item;
            Map<String, String> row = new HashMap<>();
            row.put("time", data.getTime());
            row.put("counts", data.getCounts() + " " + getString(R.string.counts));
            row.put("detail", String.format(Locale.US, "%02d:%02d   %d %s   %d BPM", data.getDuration() / 60,
                    data.getDuration() % 60, data.getCalories(), getString(R.string.cal), data.getCenterBPM()));
            rows.add(row);
        }
        ((ListView) findViewById(R.id.listWatchSport)).setAdapter(new SimpleAdapter(this, rows, R.layout.item_watchsport,
                new String[]{"time", "counts", "detail"}, new int[]{R.id.txtTime, R.id.txtCount, R.id.txtDetail}));
    }
}
