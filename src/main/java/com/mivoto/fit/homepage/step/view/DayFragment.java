/*
 * Shows one day's step statistics: a per-hour chart plus four summary items for steps, calories,
 * sport time and distance. The offset constructor stores the page's date in the arguments,
 * onCreate restores it, and onCreateView binds the views and loads either a past date or today
 * through StepStatisticManage. While the fragment exists it is subscribed to EventBus, and a
 * finished sync posts message 1 to the Handler, which reloads only today's page. Device settings
 * in MySharedPf choose labels, units and number formats.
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
import com.mivoto.fit.homepage.step.DetailStepChart;
import com.mivoto.fit.manager.StepStatisticManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DayFragment extends BaseFragment {
    @BindView(R.id.itemStep)
    SportItemView itemStep;
    @BindView(R.id.itemCalo)
    SportItemView itemCalo;
    @BindView(R.id.sportTime)
    SportItemView sportTime;
    @BindView(R.id.itemDistance)
    SportItemView itemDistance;

    /**
     * Day string compared with TimeUtil.getCurrentDate(); equality with it decides whether the
     * page is treated as today.
     */
    String date;
    TextView dateText;
    private Unbinder unbinder;
    StepStatisticManage statisticManage;
    MySharedPf sharedPf;
    StepInfos stepInfos;
    /**
     * Per-hour chart data, replaced from StepStatisticManage after updateHourData and always
     * handed to the chart as a pair.
     */
    List<Integer> hourIndexes = new ArrayList<>();
    List<Integer> hourSteps = new ArrayList<>();
    DetailStepChart stepChart;

    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that created
     * the fragment rather than on the thread that posted the sync event.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1://when synchronize data,should refresh UI
                    // Without a view (a pager keeps the page), onCreateView loads it afresh later.
                    if (getView() != null)
                        loadTodayData();
                    break;
            }
        }
    };

    public DayFragment() {
    }

    /**
     * The page index is shifted by 999 before DateUtils.getBeforeDate sees it: index 999 passes 0
     * and index 998 passes -1. The date is saved under "date" so a recreated fragment can read it
     * in onCreate.
     */
    public DayFragment(int dayOffset) {
        this.date = DateUtils.getBeforeDate(new Date(), dayOffset - 1000 + 1);
        Bundle bundle = new Bundle(1);
        bundle.putString("date", date);
        setArguments(bundle);
    }

    public static DayFragment newInstance(int dayOffset) {
        return new DayFragment(dayOffset);
    }

    /**
     * Relabels items only for the "ZNSB" factory: type 3 takes the hulaquan strings, types 4 to 6
     * the count strings, and any other type returns before the distance item becomes a BPM item
     * and the icons change.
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
            itemStep.setLeftImg(R.mipmap.zongquanshu);
            itemCalo.setLeftImg(R.mipmap.kaluli);
            itemDistance.setLeftImg(R.mipmap.bpm);
            sportTime.setLeftImg(R.mipmap.time);
        }
    }

    /**
     * Runs only when the page's date is today; other pages return at once, so a sync never
     * rewrites a past day. A missing record or zero steps clears the chart and leaves the item
     * values as they were.
     */
    private void loadTodayData() {
        if (!date.equals(TimeUtil.getCurrentDate())) return;

        dateText.setText("" + date);
        statisticManage = StepStatisticManage.getInstance(getContext());
        stepInfos = statisticManage.fetchStepInfo(TimeUtil.getCurrentDate(), sharedPf.getDeviceType());
        if (stepInfos != null && stepInfos.step > 0) {
            statisticManage.updateHourData(stepInfos);
            hourIndexes = statisticManage.getHourIndexes();
            hourSteps = statisticManage.getHourSteps();
            stepChart.setDailyList(hourSteps, hourIndexes);
            updateItemViews();
        } else {
            stepChart.setDailyList(null, null);
        }
    }

    /**
     * Same flow as loadTodayData without the today check, reading the stored day through
     * getStepInfo.
     */
    private void loadSelectedDate() {
        dateText.setText("" + date);
        statisticManage = StepStatisticManage.getInstance(getContext());
        stepInfos = statisticManage.getStepInfo(date, sharedPf.getDeviceType());
        if (stepInfos != null && stepInfos.step > 0) {
            statisticManage.updateHourData(stepInfos);

            hourIndexes = statisticManage.getHourIndexes();
            hourSteps = statisticManage.getHourSteps();
            stepChart.setDailyList(hourSteps, hourIndexes);
            updateItemViews();
        } else {
            stepChart.setDailyList(null, null);
        }
    }


    /**
     * Expects stepInfos to be non-null; both loaders call it only after checking that and step >
     * 0.
     */
    void updateItemViews() {
        itemCalo.setValue(stepInfos.getCalories() + "");
        // "ZNSB" devices above type 2 show distance cut to a whole number (12.7 gives "12");
        // others get two decimals, 3.456 giving "3.46", converted with Utils.km2yl when the inch
        // setting is on.
        if ("ZNSB".equals(sharedPf.getDeviceFactory()) && sharedPf.getDeviceType() > 2) {
            this.itemDistance.setValue(String.valueOf((int) stepInfos.getDistance()));
        } else {
            DecimalFormat format = new DecimalFormat("0.00");
            if (sharedPf.getIsInch()) {
                this.itemDistance.setValue(format.format(Utils.km2yl(stepInfos.getDistance())));
            } else {
                this.itemDistance.setValue(format.format(stepInfos.getDistance()));
            }
        }

        itemStep.setValue(stepInfos.getStep() + "");
        if ("ZNSB".equals(MySharedPf.getInstance(getContext()).getDeviceFactory())) {
            this.sportTime.setValue(stepInfos.getSportDuration() + "");
            this.sportTime.setUnitValue(getString(R.string.minitue));
        } else {
            // Other factories count hourly entries as hours of activity; with no hourly list the
            // sport-time item is left unchanged.
            if (stepInfos.getStepOneHourInfo() == null) {
                return;
            }
            this.sportTime.setValue(stepInfos.getStepOneHourInfo().size() + "");
            this.sportTime.setUnitValue(getString(R.string.hour));
        }

    }

    /**
     * EventBus's default mode runs this on the posting thread; only an event with isSync false
     * queues a reload, which the handler performs.
     */
    @Subscribe
    public void backgroundSyncStatus(SyncStatus syncStatus) {
        if (!syncStatus.isSync) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed until onDestroy, longer than the view lives, so events can arrive with no
        // view; the handler's getView() check covers that.
        EventBus.getDefault().register(this);
        if (getArguments() != null) date = getArguments().getString("date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and sharedPf set before either loader runs, because both use them.
        View view = inflater.inflate(R.layout.day_step, container, false);
        unbinder = ButterKnife.bind(this, view);
        stepChart = view.findViewById(R.id.detailStepChart);
        dateText = view.findViewById(R.id.txtDate);
        sharedPf = MySharedPf.getInstance(getContext());
        if (MySharedPf.getInstance(getContext()).getIsInch()) {
            this.itemDistance.setUnitValue(getString(R.string.Mi));
        } else {
            this.itemDistance.setUnitValue(getString(R.string.kilometer));
        }
        // A page made without an offset has no date and shows today; a recreated page has its
        // date back from the arguments (onCreate).
        if (TextUtils.isEmpty(date)) {
            date = TimeUtil.getCurrentDate();
        }
        if (!date.equals(TimeUtil.getCurrentDate())) {
            loadSelectedDate();
        } else {
            loadTodayData();
        }
        // Runs after loading, so for ZNSB types 3 to 6 the BPM unit it sets replaces the km or
        // mile unit chosen above.
        updateDeviceViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any queued refresh so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind on the same binding throws IllegalStateException.
        unbinder.unbind();
    }

}
