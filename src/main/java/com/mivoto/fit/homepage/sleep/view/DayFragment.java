/*
 * Displays one night's sleep for a single date: a chart of sleep stages plus graded badges for
 * bedtime, the gap before sleep starts, and total, deep, light and awake minutes. The constructor
 * derives the date from a pager position and stores it in the arguments for onCreate to restore.
 * Building the view takes the today path or the history path. Both load a SleepModel from the
 * shared SleepStatisticManage, push it back into the manager and run its calculate steps. They
 * then copy the results into the chart and grade them in updateQualityViews. A finished background
 * sync, arriving as an EventBus event, reruns the today path through a handler.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.homepage.sleep.SleepSharedPf;
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Sleep 每天的睡眠数据
 */

public class DayFragment extends BaseFragment {
    @BindView(R.id.deepSleepDuration)
    TextView deepSleepDuration;
    /**
     * Not annotated, so it is found by hand in onCreateView and is not cleared by unbind.
     */
    SleepStraightLineChart chart;
    private Unbinder unbinder;
    SleepModel sleepModel;
    List<Integer> sleepPoints = new ArrayList<>();
    List<Integer> sleepStages = new ArrayList<>();
    TextView dateText;
    @BindView(R.id.lightSleepDuration)
    TextView lightSleepDuration;
    /**
     * Date string used by every step here. It is compared with TimeUtil.getCurrentDate by string
     * equality, so both must be in the same format.
     */
    String date;
    @BindView(R.id.sleepDurationTime)
    TextView sleepDurationTime;
    /**
     * Shared instance from SleepStatisticManage.getInstance. Either refresh method assigns it
     * before updateQualityViews reads it.
     */
    SleepStatisticManage statisticManage;
    @BindView(R.id.soberSleepDuration)
    TextView soberSleepDuration;
    @BindView(R.id.ivStartSleepQuality)
    TextView ivStartSleepQuality;
    @BindView(R.id.ivdeepSleepQuality)
    TextView ivdeepSleepQuality;
    @BindView(R.id.ivendSleepQuality)
    TextView ivendSleepQuality;
    @BindView(R.id.ivlightSleepQuality)
    TextView ivlightSleepQuality;
    @BindView(R.id.ivsleepTimeQuality)
    TextView ivsleepTimeQuality;
    @BindView(R.id.ivsoberSleepQuality)
    TextView ivsoberSleepQuality;
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.txtRsTime)
    TextView txtRsTime;

    public DayFragment() {
    }

    /**
     * Created on the thread that builds the fragment, so refreshTodayData runs on that thread's
     * looper whatever thread posted the EventBus event. Only message 1 triggers a refresh.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                refreshTodayData();
            }
        }
    };

    //睡眠质量改变
    private void updateQualityViews() {
        //开始睡眠的质量
        ivStartSleepQuality.setVisibility(View.VISIBLE);
        // Badges are made visible first because an earlier pass with no stored bedtime hid the
        // start and gap badges.
        deepSleepDuration.setVisibility(View.VISIBLE);
        ivendSleepQuality.setVisibility(View.VISIBLE);
        ivlightSleepQuality.setVisibility(View.VISIBLE);
        ivsleepTimeQuality.setVisibility(View.VISIBLE);
        ivsoberSleepQuality.setVisibility(View.VISIBLE);
        ivdeepSleepQuality.setVisibility(View.VISIBLE);
        // Bedtime is looked up under the day before date. The null default marks that none was
        // saved.
        String sleepStartTime = SleepSharedPf.getInstance(getContext()).getSleepTime(TimeUtil.getBeforeDay(date, 1), null);
        if (null != sleepStartTime) {
            startTime.setText(sleepStartTime);
            // Parses H:mm text, e.g. 22:30 gives 22*60+30 = 1350 minutes. A value without a colon,
            // or with non-digits, throws here.
            int startMinisOfDay = Integer.parseInt(sleepStartTime.split(":")[0]) * 60 + Integer.parseInt(sleepStartTime.split(":")[1]);
            // Minutes 1260 to 1379 (21:00 to 22:59) get the top grade and 1380 to 1439 the middle
            // one. Anything else gets the lowest, including times after midnight such as 00:30 =
            // 30.
            if (startMinisOfDay >= 21 * 60 && startMinisOfDay < 23 * 60) {
                ivStartSleepQuality.setBackgroundResource(R.mipmap.youxiao);
                ivStartSleepQuality.setText(getString(R.string.youxiu));
            } else if (startMinisOfDay >= 23 * 60 && startMinisOfDay < 24 * 60) {
                ivStartSleepQuality.setBackgroundResource(R.mipmap.normalxiao);
                ivStartSleepQuality.setText(getString(R.string.lianghao));
            } else {
                ivStartSleepQuality.setBackgroundResource(R.mipmap.chaxiao);
                ivStartSleepQuality.setText(getString(R.string.pianwan));
            }
            if (statisticManage.getStartSleepTime() != null) {
                // Minutes from the stored bedtime to the manager's start of sleep. For example, 45
                // falls in 30 to 59, the middle grade; under 30 is top and 60 or more is lowest.
                // When the manager has no start time, this badge keeps its previous content.
                int resSleepTime = TimeUtil.getBetweenMinitue(sleepStartTime, statisticManage.getStartSleepTime());
                txtRsTime.setText(resSleepTime + "m");
                if (resSleepTime < 30) {
                    ivendSleepQuality.setBackgroundResource(R.mipmap.youxiao);
                    ivendSleepQuality.setText(getString(R.string.youxiu));
                } else if (resSleepTime >= 30 && resSleepTime < 60) {
                    ivendSleepQuality.setBackgroundResource(R.mipmap.normalxiao);
                    ivendSleepQuality.setText(getString(R.string.lianghao));
                } else {
                    ivendSleepQuality.setBackgroundResource(R.mipmap.chaxiao);
                    ivendSleepQuality.setText(getString(R.string.pianwan));
                }
            }

        } else {
            // Without a stored bedtime neither the start grade nor the gap is computed, so both
            // badges are hidden.
            ivStartSleepQuality.setVisibility(View.INVISIBLE);
            ivendSleepQuality.setVisibility(View.INVISIBLE);
        }
        //睡眠时间
        sleepDurationTime.setText(TimeUtil.MinitueToPrefix(statisticManage.getTotalSleepMinutes()) + "h" + TimeUtil.MinitueToSuffix(statisticManage.getTotalSleepMinutes()) + "m");
        //深度睡眠
        deepSleepDuration.setText(TimeUtil.MinitueToPrefix(statisticManage.getDeepSleepMinutes()) + "h" + TimeUtil.MinitueToSuffix(statisticManage.getDeepSleepMinutes()) + "m");
        //浅睡
        lightSleepDuration.setText(TimeUtil.MinitueToPrefix(statisticManage.getLightSleepMinutes()) + "h" + (TimeUtil.MinitueToSuffix(statisticManage.getLightSleepMinutes())) + "m");
        //清醒了
        soberSleepDuration.setText(TimeUtil.MinitueToPrefix(statisticManage.getSoberSleepMinutes()) + "h" + (TimeUtil.MinitueToSuffix(statisticManage.getSoberSleepMinutes())) + "m");
        //各项
        if (statisticManage.getTotalSleepMinutes() < 7 * 60) {
            // Total sleep under 420 minutes and 540 or more both get the lowest icon, with
            // different texts. 420 to 539 is top, e.g. 480 minutes (8 h).
            ivsleepTimeQuality.setBackgroundResource(R.mipmap.chaxiao);
            ivsleepTimeQuality.setText(getString(R.string.pianshao));
        } else if (statisticManage.getTotalSleepMinutes() >= 7 * 60 && statisticManage.getTotalSleepMinutes() < 9 * 60) {
            ivsleepTimeQuality.setBackgroundResource(R.mipmap.youxiao);
            ivsleepTimeQuality.setText(getString(R.string.youxiu));
        } else {
            ivsleepTimeQuality.setBackgroundResource(R.mipmap.chaxiao);
            ivsleepTimeQuality.setText(getString(R.string.pianduo));
        }

        // Deep sleep under 90 minutes is lowest, 90 to 239 is top, and 240 or more is middle.
        if (statisticManage.getDeepSleepMinutes() < 1 * 90) {
            ivdeepSleepQuality.setBackgroundResource(R.mipmap.chaxiao);
            ivdeepSleepQuality.setText(getString(R.string.pianshao));
        } else if (statisticManage.getDeepSleepMinutes() >= 1*90 && statisticManage.getDeepSleepMinutes() < 4 * 60) {
            ivdeepSleepQuality.setBackgroundResource(R.mipmap.youxiao);
            ivdeepSleepQuality.setText(getString(R.string.youxiu));
        } else {
            ivdeepSleepQuality.setBackgroundResource(R.mipmap.normalxiao);
            ivdeepSleepQuality.setText(getString(R.string.normal));
        }

        // Light sleep has only two grades: 240 minutes or more is middle, and less is lowest.
        if (statisticManage.getLightSleepMinutes() >= 4 * 60) {
            ivlightSleepQuality.setBackgroundResource(R.mipmap.normalxiao);
            ivlightSleepQuality.setText(getString(R.string.normal));
        } else {
            ivlightSleepQuality.setBackgroundResource(R.mipmap.chaxiao);
            ivlightSleepQuality.setText(getString(R.string.pianshao));
        }

        // Awake time grades the other way round: under 30 minutes is top, 30 to 119 is middle, and
        // 120 or more is lowest.
        if (statisticManage.getSoberSleepMinutes() < 1 * 30) {
            ivsoberSleepQuality.setBackgroundResource(R.mipmap.youxiao);
            ivsoberSleepQuality.setText(getString(R.string.youxiu));
        } else if (statisticManage.getSoberSleepMinutes() >= 1 * 30 && statisticManage.getSoberSleepMinutes() < 2 * 60) {
            ivsoberSleepQuality.setBackgroundResource(R.mipmap.normalxiao);
            ivsoberSleepQuality.setText(getString(R.string.normal));
        } else {
            ivsoberSleepQuality.setBackgroundResource(R.mipmap.chaxiao);
            ivsoberSleepQuality.setText(getString(R.string.poor));
        }
    }

    public static DayFragment newInstance(int position) {
        // Android recreates fragments through the no-argument constructor, so the date is also
        // kept in the arguments, which onCreate reads back.
        return new DayFragment(position);
    }

    public DayFragment(int position) {
        // The offset is position - 999: position 999 passes 0 and 998 passes -1.
        date = DateUtils.getBeforeDate(new Date(), position - 1000 + 1);
        Bundle bundle = new Bundle(1);
        bundle.putString("date", date);
        setArguments(bundle);
    }

    @Subscribe
    public void backgroundSyncStatus(SyncStatus status) {
        // Events with isSync true are ignored, so only the end of a sync posts message 1.
        if (status.isSync) return;
        refreshHandler.sendEmptyMessage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the whole fragment lifetime and is paired with the unregister in
        // onDestroy, not with the view callbacks.
        EventBus.getDefault().register(this);
        // Arguments override the constructor value. After the system recreates the fragment
        // through the empty constructor, this is the only source of date.
        if (getArguments() != null) date = getArguments().getString("date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_sleep, container, false);
        // Binding has to happen before either refresh below, since both write the bound TextViews.
        unbinder = ButterKnife.bind(this, view);
        chart = view.findViewById(R.id.sleepStraight);
        dateText = view.findViewById(R.id.txtDate);
        // A fragment with no date shows today.
        if (date == null) {
            date = TimeUtil.getCurrentDate();
        }
        if (!date.equals(TimeUtil.getCurrentDate())) {
            refreshHistoryData();
        } else {
            refreshTodayData();
        }
        return view;
    }

    /**
     * Every DayFragment receives sync events, but the date check below returns early on all pages
     * except today's. So only today's page redraws.
     */
    private void refreshTodayData() {
        Log.d("refreshTodayData"," sys ok");
        statisticManage = SleepStatisticManage.getInstance(getContext());
        sleepModel = statisticManage.getTodaySleepModel(date);
        if (date == null) {
            date = TimeUtil.getCurrentDate();
        }
        if (!date.equals(TimeUtil.getCurrentDate())) return;
        dateText.setText("" + date);
        try {
            // A missing model, or one with zero totalTime, leaves the chart and badges as they
            // were. Exceptions, including a malformed stored bedtime reaching updateQualityViews,
            // are printed instead of crashing.
            if (sleepModel != null && sleepModel.totalTime > 0) {
                // The model goes into the shared manager first. The three calculate calls then run
                // in this order before the chart reads the manager's results.
                statisticManage.setSleepModel(sleepModel);
                chart.setAllDurationTime(statisticManage.getAllDurationTime());
                statisticManage.calculateDurations(statisticManage.getDurationList());
                 statisticManage.calculateSleepTimes();
                statisticManage.calculateDurationStatus();
                chart.setStartSleepTime(statisticManage.getStartSleepTime());
                chart.setEndSleepTime(statisticManage.getEndSleepTime());
                chart.setPerDurationTime(statisticManage.getPerDurationTime());
                chart.setDurationStatus(statisticManage.getDurationStatus());
                chart.setDurationStartPos(statisticManage.getDurationStartPos());
                chart.refresh();
                updateQualityViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pipeline as refreshTodayData but with no today check and no exception handling. The
     * date label is set even when there is no data.
     */
    private void refreshHistoryData() {
        dateText.setText("" + date);
        statisticManage = SleepStatisticManage.getInstance(getContext());
        sleepModel = statisticManage.getHistorySleepModel(date);
        if (sleepModel != null && sleepModel.totalTime > 0) {
            statisticManage.setSleepModel(sleepModel);
            chart.setAllDurationTime(statisticManage.getAllDurationTime());
            statisticManage.calculateDurations(statisticManage.getDurationList());
            statisticManage.calculateSleepTimes();
            statisticManage.calculateDurationStatus();
            chart.setStartSleepTime(statisticManage.getStartSleepTime());
            chart.setEndSleepTime(statisticManage.getEndSleepTime());
            chart.setPerDurationTime(statisticManage.getPerDurationTime());
            chart.setDurationStatus(statisticManage.getDurationStatus());
            chart.setDurationStartPos(statisticManage.getDurationStartPos());
            chart.refresh();
            updateQualityViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any queued refresh message so it does not run after the fragment is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
    }
@Override
public void onDestroyView() {
    super.onDestroyView();
    // Clears the twelve ButterKnife fields. chart and dateText keep their references.
    unbinder.unbind();
}
}
