/*
 * Shows one month's step statistics: a per-day chart and totals for steps, calories, sport time
 * and distance. The offset constructor stores the page's date in the arguments, onCreate restores
 * it, and onCreateView loads either a selected month or the current one through
 * StepStatisticManage. A finished sync, received through EventBus, reaches the Handler as message
 * 1 and reloads only the current month's page. Device settings in MySharedPf pick labels, units
 * and number formats.
 */
package com.mivoto.fit.homepage.step.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.common.SportItemView;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.manager.StepStatisticManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.DetailMonthChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonthFragment extends BaseFragment {
    @BindView(R.id.itemStep)
    SportItemView itemStep;
    @BindView(R.id.itemCalo)
    SportItemView itemCalo;
    @BindView(R.id.sportTime)
    SportItemView sportTime;
    @BindView(R.id.itemDistance)
    SportItemView itemDistance;
    @BindView(R.id.detailStepChart)
    DetailMonthChart detailStepChart;
    TextView monthText;

    /**
     * Date string split on '-' with the year first and the month second; it equals
     * TimeUtil.getCurrentDate() only on the current month's page.
     */
    String date;
    int dayOffset;
    MySharedPf sharedPf;

    private Unbinder unbinder;
    private StepStatisticManage statisticManage;
    /**
     * Per-day records for the month; the summary totals and both chart lists are derived from it.
     */
    List<StepInfos> stepInfosList;
    List<Integer> dayIndexes = new ArrayList<>();
    List<Integer> daySteps = new ArrayList<>();

    public MonthFragment() {
    }

    /**
     * Passes dayOffset - 999 to DateUtils.dayToOffsetMonthDate, so index 999 passes 0 and index
     * 998 passes -1, and saves the result under "date" for onCreate.
     */
    public MonthFragment(int dayOffset) {
        this.date = DateUtils.dayToOffsetMonthDate(new Date(), dayOffset - 1000 + 1);
        this.dayOffset = dayOffset;
        Bundle bundle = new Bundle(1);
        bundle.putString("date", date);
        setArguments(bundle);
    }

    public static MonthFragment newInstance(int dayOffset) {
        return new MonthFragment(dayOffset);
    }

    /**
     * Only the "ZNSB" factory changes labels: type 3 takes the hulaquan strings, types 4 to 6 the
     * count strings, and other types return before the distance item becomes BPM. Unlike the day
     * page, no icons are changed.
     */
    private void updateDeviceViews() {
        if ("ZNSB".equals(sharedPf.getDeviceFactory())) {
            switch (sharedPf.getDeviceType()) {
                case 3:
                    itemStep.setUnitValue(getString(R.string.hulaquan));
                    itemStep.setCenterContent(getString(R.string.totalquan));
                    break;
                case 4:
                case 5:
                case 6:
                    itemStep.setUnitValue(getString(R.string.counts));
                    itemStep.setCenterContent(getString(R.string.totalcount));
                    break;
                default:
                    return;
            }
            itemDistance.setCenterContent(getString(R.string.BPM));
            itemDistance.setUnitValue(getString(R.string.BPM_quantext));
        }
    }

    /**
     * Needs stepInfosList non-null and statisticManage set; both loaders call it only for a
     * non-empty list.
     */
    private void updateSummaryViews() {
        itemCalo.setValue(statisticManage.getTotalCalories(stepInfosList) + "");
        float totalDistance = statisticManage.getTotalDistance(stepInfosList);
        // "ZNSB" devices above type 2 get the total cut to an integer; others get one decimal, so
        // 12.34 shows "12.3", converted with Utils.km2yl when the inch setting is on.
        if ("ZNSB".equals(sharedPf.getDeviceFactory()) && sharedPf.getDeviceType() > 2) {
            this.itemDistance.setValue(String.valueOf((int) totalDistance));
        } else {
            DecimalFormat format = new DecimalFormat("0.0");
            this.itemDistance.setValue(format.format(totalDistance));
            if (sharedPf.getIsInch()) {
                this.itemDistance.setValue(format.format(Utils.km2yl(totalDistance)));
            } else {
                this.itemDistance.setValue(format.format(totalDistance));
            }
        }
        itemStep.setValue(statisticManage.getTotalSteps(stepInfosList) + "");
        // "ZNSB" sums each day's sport duration into minutes. Others show getTotalSportHours as
        // hours.
        if ("ZNSB".equals(sharedPf.getDeviceFactory())) {
            int time = 0;
            for (StepInfos info : stepInfosList) {
                time += info.getSportDuration();
            }

            this.sportTime.setValue(time + "");
            this.sportTime.setUnitValue(getString(R.string.minitue));
        } else {
            this.sportTime.setValue(statisticManage.getTotalSportHours(stepInfosList) + "");
            this.sportTime.setUnitValue(getString(R.string.hour));
        }
    }

    /**
     * No-argument Handler: the reload runs on the looper of the thread that made the fragment, not
     * on the event's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1://when synchronize data,should refresh UI
                    // Without a view (a pager keeps the page), onCreateView loads it afresh later.
                    if (getView() != null)
                        loadCurrentMonth();
                    break;
            }
        }
    };

    /**
     * Returns unless the stored date equals today's date, so only the current month's page reloads
     * after a sync.
     */
    private void loadCurrentMonth() {
        if (!this.date.equals(TimeUtil.getCurrentDate())) {
            return;
        }
        // Drops the text after the last '-', leaving the year and month parts as the header.
        monthText.setText("" + this.date.substring(0, this.date.lastIndexOf("-")));
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the minus one; a month part of 2 sets February,
        // and getActualMaximum below then gives 28 or 29 depending on the year.
        calendar.set(Calendar.YEAR, Integer.valueOf(this.date.split("-")[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(this.date.split("-")[1]) - 1);
        statisticManage = StepStatisticManage.getInstance(getContext());
        stepInfosList = statisticManage.loadMonthList(this.date, sharedPf.getDeviceType());
        detailStepChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The chart ceiling is twice the stored target, which defaults to 10000, giving 20000.
        detailStepChart.setMaxValue(MySharedPf.getInstance(getContext()).getInt("target", 10000) * 2);
        // Any exception while aggregating or drawing is printed and swallowed, leaving the views
        // as they were.
        try {
            if (stepInfosList != null && stepInfosList.size() > 0) {
                statisticManage.updateDayData(stepInfosList);
                dayIndexes = statisticManage.getDayIndexes();
                daySteps = statisticManage.getDaySteps();
                detailStepChart.setDailyList(daySteps, dayIndexes);
                updateSummaryViews();
            } else {
                detailStepChart.setDailyList(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads any month without the today check, using getMonthList with 0 as its second argument;
     * it does not set the chart's maximum.
     */
    private void loadSelectedMonth() {
        monthText.setText("" + this.date.substring(0, this.date.lastIndexOf("-")));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.valueOf(this.date.split("-")[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(this.date.split("-")[1]) - 1);
        statisticManage = StepStatisticManage.getInstance(getContext());
        stepInfosList = statisticManage.getMonthList(this.date, 0, sharedPf.getDeviceType());
        calendar.set(Calendar.MONTH, Integer.valueOf(this.date.split("-")[1]) - 1);
        detailStepChart.setMonthDay(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        try {
            if (stepInfosList != null && stepInfosList.size() > 0) {
                statisticManage.updateDayData(stepInfosList);
                dayIndexes = statisticManage.getDayIndexes();
                daySteps = statisticManage.getDaySteps();
                detailStepChart.setDailyList(daySteps, dayIndexes);
                updateSummaryViews();

            } else {
                detailStepChart.setDailyList(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void backgroundSyncStatus(SyncStatus syncStatus) {
        // Only an event with isSync false queues a reload; the handler moves it off the posting
        // thread.
        if (!syncStatus.isSync) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed until onDestroy, longer than the view lives; the getView() check in the
        // handler covers the gap.
        EventBus.getDefault().register(this);
        if (getArguments() != null) date = getArguments().getString("date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_step, container, false);
        // sharedPf, monthText and the bound views must be ready before the loaders below, which
        // all use them.
        sharedPf = MySharedPf.getInstance(getContext());
        monthText = view.findViewById(R.id.month);
        unbinder = ButterKnife.bind(this, view);
        if (MySharedPf.getInstance(getContext()).getIsInch()) {
            this.itemDistance.setUnitValue(getString(R.string.Mi));
        } else {
            this.itemDistance.setUnitValue(getString(R.string.kilometer));
        }

        // A page made without an offset has no date and shows the current month; a recreated page
        // has its date back from the arguments (onCreate).
        if (TextUtils.isEmpty(date)) {
            date = TimeUtil.getCurrentDate();
        }
        if (!date.equals(TimeUtil.getCurrentDate())) {
            loadSelectedMonth();
        } else {
            loadCurrentMonth();
        }
        // Runs after loading, so for ZNSB types 3 to 6 its BPM unit overrides the km or mile unit
        // set above.
        updateDeviceViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued reloads so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
