/*
 * Shows the sleep statistics for one week, picked by the fragment's position relative to the
 * current week. onCreate works out that week's dates, and onCreateView binds the views and then
 * loads data through loadCurrentWeek or loadPastWeek. Both loaders query SleepStatisticManage for
 * this week and the week before. They fill the chart, the date range label, the hours figure and
 * the three progress rings, and store minute totals in fields. refreshTrendIndicators then
 * compares those fields to set percentage changes, up or down arrows and no-data tips. A finished
 * sync arrives over EventBus and goes through the handler to reload the current week.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.DetailWeekSleepChart;
import com.mivoto.fit.view.ProgressCircle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 这是一个周的睡眠详情页面
 */
public class WeekFragment extends BaseFragment {
    /**
     * ButterKnife fills these fields in onCreateView and clears them in onDestroyView, so the
     * loaders and refreshTrendIndicators can only use them while the view exists.
     */
    @BindView(R.id.weekPerSleepTime)
    TextView weekPerSleepTime;
    @BindView(R.id.perlastWeekSleepHour)
    TextView perlastWeekSleepHour;

    @BindView(R.id.deepSleepProgress)
    ProgressCircle deepSleepProgress;
    @BindView(R.id.deepPercent)
    TextView deepPercent;

    @BindView(R.id.lightSleepProgress)
    ProgressCircle lightSleepProgress;
    @BindView(R.id.lightPercent)
    TextView lightPercent;

    @BindView(R.id.soberSleepProgress)
    ProgressCircle soberSleepProgress;
    @BindView(R.id.soberPercent)
    TextView soberPercent;

    /**
     * These "iv" fields are TextViews used as arrows: refreshTrendIndicators sets their background
     * to the up or down image and shows or hides them.
     */
    @BindView(R.id.ivTotalTime)
    TextView ivTotalTime;
    @BindView(R.id.ivDeepTime)
    TextView ivDeepTime;
    @BindView(R.id.ivLightTime)
    TextView ivLightTime;
    @BindView(R.id.ivSoberTime)
    TextView ivSoberTime;
    @BindView(R.id.deepPercentTip)
    TextView deepPercentTip;
    @BindView(R.id.lightPercentTip)
    TextView lightPercentTip;
    @BindView(R.id.soberPercentTip)
    TextView soberPercentTip;
    @BindView(R.id.totalPercentTip)
    TextView totalPercentTip;

    //标志当前周
    TextView sundayText;
    TextView mondayText;
    TextView tuesdayText;
    TextView wednesdayText;
    TextView thursdayText;
    TextView fridayText;
    TextView saturdayText;

    Unbinder unbinder;
    DetailWeekSleepChart sleepChart;
    SleepStatisticManage sleepManager;
    private String TAG = WeekFragment.class.getSimpleName();
    List<SleepModel> weekSleepList;//周列表集合
    /**
     * Set in onCreate from weekDates.get(0), or to TimeUtil.getCurrentDate() when that left it
     * empty. onCreateView compares it with today to pick the loader, and loadCurrentWeek only acts
     * when it matches the current week's first date.
     */
    String weekStartDate;//该周的起始日期
    /**
     * Read from the "extra_position" argument in onCreate; 999 selects the current week's offset
     * (see onCreate).
     */
    int position;
    /**
     * Each analysis replaces these with the lists returned by the manager's getters; the initial
     * empty lists are only placeholders.
     */
    List<Integer> dailyTotalList = new ArrayList<Integer>();
    List<Integer> dailyDeepList = new ArrayList<Integer>();
    List<Integer> dailyLightList = new ArrayList<Integer>();
    List<Integer> dailySoberList = new ArrayList<Integer>();
    List<Integer> dailyAwakeList = new ArrayList<Integer>();

    /**
     * Only indices 0 and 6 are read, as the first and last day of the week, and each is split on
     * "-" into year, month and day.
     */
    List<String> weekDates = new ArrayList<String>();
    TextView monthText;

    /**
     * This week's minutes are only written when the week's list is non-empty. They start at 0 and
     * otherwise keep the values from the last successful load, and refreshTrendIndicators reads
     * them.
     */
    int totalMinutes = 0;
    int deepMinutes = 0;
    int lightMinutes = 0;
    int soberMinutes = 0;

    /**
     * Last week's minutes follow the same rule, written only when last week's list is non-empty.
     */
    int lastWeekTotalMinutes = 0;
    int lastWeekDeepMinutes = 0;
    int lastWeekLightMinutes = 0;
    int lastWeekSoberMinutes = 0;

    /**
     * Minutes are divided by 60f and shown with one decimal, e.g. 425 minutes gives 7.083, which
     * is shown as "7.1".
     */
    DecimalFormat hourFormat = new DecimalFormat("0.0");
    List<SleepModel> lastWeekSleepList;
    /**
     * Turns last week's computed date back into the "yyyy-MM-dd" text passed to queryWeek in
     * loadPastWeek.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The no-argument constructor binds the handler to the Looper of the thread that creates the
     * fragment. The EventBus subscriber posts message 1 here, so the reload runs on that thread
     * instead of the thread that posted the event.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // super.dispatchMessage runs first, and message code 1 is the only one acted on.
            if (msg.what == 1) {
                loadCurrentWeek();
            }
        }
    };


    /**
     * The position travels in the arguments under "extra_position" so onCreate can read it back.
     * The Bundle size of 2 is only a capacity hint.
     */
    public static WeekFragment newInstance(int position) {
        WeekFragment fragment = new WeekFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt("extra_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 加载周
     */
    private void loadCurrentWeek() {

        // weekDates is empty only when onCreate failed to compute it, and then nothing is loaded.
        if(weekDates.size()==0){
            return;
        }
        //根据当前的日期获得这一周的日期
        if (weekDates.size() == 0) {
            weekDates = DateUtils.getWeekDate(new Date());
        }
        try {
            // weekStart is the first date of the week containing now. The block runs only if it
            // equals weekStartDate, so a sync-triggered reload changes nothing on pages showing
            // other weeks.
            String weekStart = DateUtils.getWeekDate(new Date()).get(0);

            if (weekStart != null && weekStart.equals(weekStartDate)) {
                sleepManager = SleepStatisticManage.getInstance(getContext());
                weekSleepList = sleepManager.queryCurrentWeek(weekStart);
                // If the last day is in the current year, the start loses its year through the
                // substring after the first "-", giving "MM-dd~MM-dd". Otherwise the label is
                // "yyyy-MM-dd~MM-dd".
                if (weekDates.get(6).split("-")[0].equals(Calendar.getInstance().get(Calendar.YEAR) + "")) {
                    monthText.setText(weekStartDate.substring(weekStartDate.indexOf("-") + 1, weekStartDate.length()) + "~" + weekDates.get(6).split("-")[1] + "-" + weekDates.get(6).split("-")[2]);
                } else {
                    monthText.setText(weekStartDate + "~" + weekDates.get(6).split("-")[1] + "-" + weekDates.get(6).split("-")[2]);
                }

                if (weekSleepList != null && weekSleepList.size() > 0) {
                    sleepChart.setMaxValue(600);
                    // Analysis runs before the daily and week-index getters are read. Both loaders
                    // keep this order, and they read and hand the daily lists to the chart before
                    // last week's list is analysed on the same manager.
                    sleepManager.analyzeSleepList(weekSleepList);

                    dailyTotalList = sleepManager.getDailyTotalList();
                    dailyDeepList = sleepManager.getDailyDeepList();
                    dailyLightList = sleepManager.getDailyLightList();
                    dailySoberList = sleepManager.getDailySoberList();
                    dailyAwakeList = sleepManager.getDailyAwakeList();

                    sleepChart.setDailyList(sleepManager.getWeekIndexes(), dailyTotalList, dailyDeepList, dailyLightList, dailySoberList);

                    totalMinutes = sleepManager.getTotalMinutes(weekSleepList);
                    weekPerSleepTime.setText(hourFormat.format(sleepManager.getTotalMinutes(weekSleepList) / 60f) + "h");

                    deepMinutes = sleepManager.getDeepMinutes(weekSleepList);
                    lightMinutes = sleepManager.getLightMinutes(weekSleepList);
                    soberMinutes = sleepManager.getSoberMinutes(weekSleepList);

                    // Integer percentages truncate, e.g. 130 deep minutes of 420 total gives 13000
                    // / 420 = 30.
                    deepSleepProgress.setProgress(deepMinutes * 100 / totalMinutes);
                    lightSleepProgress.setProgress(lightMinutes * 100 / totalMinutes);
                    soberSleepProgress.setProgress(soberMinutes * 100 / totalMinutes);

                } else {
                    // With no records the chart is given nulls, while the labels, rings and minute
                    // fields keep their earlier values.
                    sleepChart.setDailyList(null, null, null, null, null);
                }

                // Last week is loaded for the comparison as loadPastWeek does.
                lastWeekSleepList = sleepManager.queryWeek(weekStart, -1);
                if (lastWeekSleepList != null && lastWeekSleepList.size() > 0) {
                    sleepManager.analyzeSleepList(lastWeekSleepList);
                    lastWeekTotalMinutes = sleepManager.getTotalMinutes(lastWeekSleepList);
                    perlastWeekSleepHour.setText(hourFormat.format(lastWeekTotalMinutes / 60f) + "h");
                    lastWeekDeepMinutes = sleepManager.getDeepMinutes(lastWeekSleepList);
                    lastWeekLightMinutes = sleepManager.getLightMinutes(lastWeekSleepList);
                    lastWeekSoberMinutes = sleepManager.getSoberMinutes(lastWeekSleepList);
                }
                // The refresh is inside the try and the week check, so it is skipped when the
                // fragment is not showing the current week.
                refreshTrendIndicators();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and views already updated keep their new
            // values.
            e.printStackTrace();
        }
    }

    /**
     * 加载历史周
     */
    private void loadPastWeek() {
        // A null start date or empty weekDates means onCreate failed, and nothing is drawn, not
        // even the trend area.
        if (weekStartDate == null || weekDates.size() == 0) {
            return;
        }
        try {
            if (weekDates.get(6).split("-")[0].equals(Calendar.getInstance().get(Calendar.YEAR) + "")) {
                monthText.setText(weekStartDate.substring(weekStartDate.indexOf("-") + 1, weekStartDate.length()) + "~" + weekDates.get(6).split("-")[1] + "-" + weekDates.get(6).split("-")[2]);
            } else {
                monthText.setText(weekStartDate + "~" + weekDates.get(6).split("-")[1] + "-" + weekDates.get(6).split("-")[2]);
            }

            sleepManager = SleepStatisticManage.getInstance(getContext());
            // Offset 0 with the week's first date queries the shown week itself, unlike
            // queryCurrentWeek in loadCurrentWeek.
            weekSleepList = sleepManager.queryWeek(weekDates.get(0), 0);
            sleepChart.setMaxValue(600);
            if (weekSleepList != null && weekSleepList.size() > 0) {
                sleepManager.analyzeSleepList(weekSleepList);

                dailyTotalList = sleepManager.getDailyTotalList();
                dailyDeepList = sleepManager.getDailyDeepList();
                dailyLightList = sleepManager.getDailyLightList();
                dailySoberList = sleepManager.getDailySoberList();
                dailyAwakeList = sleepManager.getDailyAwakeList();

                sleepChart.setDailyList(sleepManager.getWeekIndexes(), dailyTotalList, dailyDeepList, dailyLightList, dailySoberList);

                totalMinutes = sleepManager.getTotalMinutes(weekSleepList);
                weekPerSleepTime.setText(hourFormat.format(sleepManager.getTotalMinutes(weekSleepList) / 60f) + "h");

                deepMinutes = sleepManager.getDeepMinutes(weekSleepList);
                lightMinutes = sleepManager.getLightMinutes(weekSleepList);
                soberMinutes = sleepManager.getSoberMinutes(weekSleepList);

                deepSleepProgress.setProgress(deepMinutes * 100 / totalMinutes);
                lightSleepProgress.setProgress(lightMinutes * 100 / totalMinutes);
                soberSleepProgress.setProgress(soberMinutes * 100 / totalMinutes);

            } else {
                sleepChart.setDailyList(null, null, null, null, null);
            }
            // The Calendar keeps the current time of day but takes year, month and day from
            // weekStartDate. The month is reduced by 1 because Calendar months start at 0.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(weekStartDate.split("-")[0]), Integer.parseInt(weekStartDate.split("-")[1]) - 1, Integer.parseInt(weekStartDate.split("-")[2]));

            //历史周 应根据加载的WeekFragment的周日期来  应-1
            Date lastWeekDate = DateUtils.dayToOffsetWeekDate(calendar.getTime(),-1);
            // Last week's date is formatted back to "yyyy-MM-dd" and queried with offset 0, so the
            // offset is applied by dayToOffsetWeekDate rather than by queryWeek.
            String time = dateFormat.format(lastWeekDate);
            lastWeekSleepList = sleepManager.queryWeek(time, 0);
            if (lastWeekSleepList != null && lastWeekSleepList.size() > 0) {
                sleepManager.analyzeSleepList(lastWeekSleepList);

                lastWeekTotalMinutes = sleepManager.getTotalMinutes(lastWeekSleepList);
                perlastWeekSleepHour.setText(hourFormat.format(sleepManager.getTotalMinutes(lastWeekSleepList) / 60f) + "h");

                lastWeekDeepMinutes = sleepManager.getDeepMinutes(lastWeekSleepList);
                lastWeekLightMinutes = sleepManager.getLightMinutes(lastWeekSleepList);
                lastWeekSoberMinutes = sleepManager.getSoberMinutes(lastWeekSleepList);

                perlastWeekSleepHour.setText(hourFormat.format(sleepManager.getTotalMinutes(lastWeekSleepList) / 60f) + "h");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed outside the try, so the trend area is refreshed even when loading threw, using
        // whatever the minute fields hold.
        refreshTrendIndicators();

    }

    //刷新顶部数据趋势箭头区域
    void refreshTrendIndicators(){

        // Each difference drives the arrow for its figure below, and the component differences
        // also give the percentages.
        int deepIndicatorResult = deepMinutes - lastWeekDeepMinutes;//正值 高出 负值 低于
        int lightIndicatorResult = lightMinutes - lastWeekLightMinutes;
        int soberIndicatorResult = soberMinutes - lastWeekSoberMinutes;
        int totalIndicatorResult = totalMinutes - lastWeekTotalMinutes;

        // Tips are cleared first so a message from an earlier call does not stay next to new
        // figures.
        soberPercentTip.setText("");
        deepPercentTip.setText("");
        lightPercentTip.setText("");
        totalPercentTip.setText("");

        // The four branches depend on which weeks have data: neither week, only last week, only
        // this week, or both. Only the last branch shows the percentages and arrows.
        if (totalMinutes==0&&lastWeekTotalMinutes==0) {
            hideAllStats();
            soberPercentTip.setText(getString(R.string.NoData));
            deepPercentTip.setText(getString(R.string.NoData));
            lightPercentTip.setText(getString(R.string.NoData));
            totalPercentTip.setText("--");
            weekPerSleepTime.setText("--");
        } else if (totalMinutes==0&&lastWeekTotalMinutes>0){
            hideAllStats();
            perlastWeekSleepHour.setVisibility(View.VISIBLE);
            weekPerSleepTime.setText("--");
            soberPercentTip.setText(getString(R.string.thisWeekNoData));
            deepPercentTip.setText(getString(R.string.thisWeekNoData));
            lightPercentTip.setText(getString(R.string.thisWeekNoData));
        } else if (totalMinutes>0&&lastWeekTotalMinutes==0) {
            hideAllStats();
            totalPercentTip.setText("--");
            soberPercentTip.setText(getString(R.string.lastWeekNoData));
            deepPercentTip.setText(getString(R.string.lastWeekNoData));
            lightPercentTip.setText(getString(R.string.lastWeekNoData));
        } else {
            // Both weeks have data, so the views that hideAllStats may have hidden earlier are
            // shown again.
            ivDeepTime.setVisibility(View.VISIBLE);
            ivSoberTime.setVisibility(View.VISIBLE);
            ivLightTime.setVisibility(View.VISIBLE);
            ivTotalTime.setVisibility(View.VISIBLE);

            perlastWeekSleepHour.setVisibility(View.VISIBLE);
            deepPercent.setVisibility(View.VISIBLE);
            lightPercent.setVisibility(View.VISIBLE);
            soberPercent.setVisibility(View.VISIBLE);

            // When last week has no minutes of a kind the percentage is shown as "100%" whatever
            // this week's value is.
            if (lastWeekDeepMinutes==0) {
                deepPercent.setText("100%");
            } else {
                // Example: 150 against 120 gives 30 * 100 / 120 = "25%", and 90 against 120 gives
                // "-25%". Integer division truncates toward zero, so 100 against 120 gives -2000 /
                // 120 = "-16%".
                deepPercent.setText(deepIndicatorResult * 100 / lastWeekDeepMinutes + "%");
            }

            if (lastWeekLightMinutes==0) {
                lightPercent.setText("100%");
            } else {
                lightPercent.setText(lightIndicatorResult * 100 / lastWeekLightMinutes +  "%");
            }

            if (lastWeekSoberMinutes==0) {
                lastWeekSoberMinutes=1;
                soberPercent.setText("100%");
            } else {
                soberPercent.setText(soberIndicatorResult*100/lastWeekSoberMinutes+"%");
            }

            if (lastWeekTotalMinutes==0) {
                lastWeekTotalMinutes=1;
            }

        }

        // setBackgroundResource does not change visibility, so arrows hidden by hideAllStats in
        // the first three branches stay hidden. An arrow set GONE here only reappears when a later
        // call reaches the last branch.
        if (totalIndicatorResult == 0) {
            ivTotalTime.setVisibility(View.GONE);//区分本周与上周
        } else if (totalIndicatorResult > 0) {
            ivTotalTime.setBackgroundResource(R.mipmap.ss);//高于上周
        } else {
            ivTotalTime.setBackgroundResource(R.mipmap.xj);
        }

        if (deepIndicatorResult == 0) {
            ivDeepTime.setVisibility(View.GONE);
        } else if (deepIndicatorResult > 0) {
            ivDeepTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivDeepTime.setBackgroundResource(R.mipmap.xj);
        }

        if (lightIndicatorResult == 0) {
            ivLightTime.setVisibility(View.GONE);
        } else if (lightIndicatorResult > 0) {
            ivLightTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivLightTime.setBackgroundResource(R.mipmap.xj);
        }

        if (soberIndicatorResult == 0) {
            ivSoberTime.setVisibility(View.GONE);
        } else if (soberIndicatorResult > 0) {
            ivSoberTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivSoberTime.setBackgroundResource(R.mipmap.xj);
        }

    }

    /**
     * Hides the arrows, last week's hours and the three percentages, and leaves the tips and this
     * week's hours visible.
     */
    void hideAllStats(){

        ivDeepTime.setVisibility(View.GONE);
        ivSoberTime.setVisibility(View.GONE);
        ivLightTime.setVisibility(View.GONE);
        ivTotalTime.setVisibility(View.GONE);

        perlastWeekSleepHour.setVisibility(View.GONE);
        deepPercent.setVisibility(View.GONE);
        lightPercent.setVisibility(View.GONE);
        soberPercent.setVisibility(View.GONE);

    }

    //同步结束后刷新
    @Subscribe
    public void backgroundSyncStatus(SyncStatus syncStatus) {
        // Only an event with isSync false triggers the reload, and the work is queued on the
        // handler rather than done on the posting thread.
        if (!syncStatus.isSync) {
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events can arrive between
        // onDestroyView and onDestroy, when the bound views are cleared.
        EventBus.getDefault().register(this);
        try {

            position = getArguments().getInt("extra_position");
            Date nowDate = new Date();
            // Position 1000 marks one week ahead of the current week: 999 gives offset 0 and 998
            // gives -1, the previous week.
            int weekOffset= position - 1000 + 1;
            nowDate = DateUtils.dayToOffsetWeekDate(nowDate,weekOffset);
            Log.d(TAG, "onCreate: position"+position);
            weekDates = DateUtils.getWeekDate(nowDate);
            // weekStartDate is the week's first date, not necessarily today.
            weekStartDate = weekDates.get(0);


        } catch (Exception e) {
            // If this throws before weekDates is filled, weekDates stays empty and both loaders
            // return without loading.
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the container attaches it.
        View nowWeekLayout = inflater.inflate(R.layout.week_sleep, container, false);
        sleepChart = nowWeekLayout.findViewById(R.id.detailSleepChart);
        monthText = nowWeekLayout.findViewById(R.id.month);
        sundayText = nowWeekLayout.findViewById(R.id.sunday_calendar);
        mondayText = nowWeekLayout.findViewById(R.id.monday_calendar);
        tuesdayText = nowWeekLayout.findViewById(R.id.tuesday_calendar);
        wednesdayText = nowWeekLayout.findViewById(R.id.wednesday_calendar);
        thursdayText = nowWeekLayout.findViewById(R.id.thursday_calendar);
        fridayText = nowWeekLayout.findViewById(R.id.friday_calendar);
        saturdayText = nowWeekLayout.findViewById(R.id.saturday_calendar);

        // Binding must happen before either loader runs, since both write to the bound views.
        unbinder = ButterKnife.bind(this, nowWeekLayout);

        // Falls back to today's date so the equals check below cannot fail on null.
        if (TextUtils.isEmpty(weekStartDate)) {
            weekStartDate = TimeUtil.getCurrentDate();
        }

        // weekStartDate is the week's first day, so loadCurrentWeek runs here only when today is
        // that day. On other days the current week also goes through loadPastWeek.
        if (!weekStartDate.equals(TimeUtil.getCurrentDate())) {
            loadPastWeek();
        } else {
            loadCurrentWeek();
        }

        return nowWeekLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any queued reload so loadCurrentWeek does not run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the annotated fields, and a second unbind would throw.
        unbinder.unbind();
    }

}
