package com.mivoto.fit.configpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.utils.TimeUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The health statistics screens' frame: the day, week and month tabs pick the period, the arrows
 * move it, and each screen shows the period's summary and its rows of time and value.
 */
public abstract class HealthStatisticsActivity extends BaseActivity implements View.OnClickListener {
    static final int[] TABS = {R.id.day, R.id.week, R.id.month};
    static final int[] FIELDS = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH};
    int mode = 0;
    Calendar date = Calendar.getInstance();

    /** The screen's title. */
    abstract int titleId();

    /** Shows the period of the current mode that holds ymd (yyyy-MM-dd). */
    abstract void showPeriod(String ymd);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_statistics);
        topTitle.setTitleText(getString(titleId()));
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
        showPeriod(TimeUtil.formatYMD(date.getTime()));
    }

    /** The period's name and summary on top, then one row of "time" and "value" each. */
    void showRows(String period, String summary, List<Map<String, String>> rows) {
        ((TextView) findViewById(R.id.txtDate)).setText(period);
        ((TextView) findViewById(R.id.txtSummary)).setText(summary);
        ((ListView) findViewById(R.id.listStatistics)).setAdapter(new SimpleAdapter(this, rows,
                R.layout.item_health_statistics, new String[]{"time", "value"}, new int[]{R.id.txtTime, R.id.txtValue}));
    }
}
