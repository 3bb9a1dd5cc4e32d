/*
 * Shows one month of sleep statistics on a pager page: the month's chart, its total hours and
 * deep, light and sober shares, compared with the month before. The page's month comes from its
 * pager position, is kept in the fragment arguments, and decides the loader in onCreateView:
 * updateCurrentMonth for the current date, updateHistoryMonth otherwise. Both loaders query
 * SleepStatisticManage for the month and the month before it, store the minute totals in fields
 * and end with updatePercentViews. That method turns the two sets of totals into percent changes,
 * trend marks and no-data tips. A sync event, passed through a Handler, reloads the current month
 * while the view exists.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.annotation.SuppressLint;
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

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.DetailMonthSleepChart;
import com.mivoto.fit.view.ProgressCircle;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MonthFragment extends BaseFragment {

    /**
     * Shows this month's total sleep in hours with one decimal; updatePercentViews sets it to "--"
     * when this month has no minutes.
     */
    @BindView(R.id.weekPerSleepTime)
    TextView weekPerSleepTime;
    /**
     * Shows the previous month's total in hours; hideAllViews hides it, and it is shown again only
     * when the previous month has minutes.
     */
    @BindView(R.id.perlastWeekSleepHour)
    TextView perlastWeekSleepHour;
    /**
     * Trend mark for the total; like ivDeepTime, ivLightTime and ivSoberTime, it gets one
     * background for a rise, another for a fall, and is hidden when the change is 0.
     */
    @BindView(R.id.ivTotalTime)
    TextView ivTotalTime;
    @BindView(R.id.deepSleepProgress)
    ProgressCircle deepSleepProgress;
    /**
     * Percent change of deep minutes against the previous month, filled only when both months have
     * minutes.
     */
    @BindView(R.id.deepPercent)
    TextView deepPercent;
    @BindView(R.id.ivDeepTime)
    TextView ivDeepTime;
    @BindView(R.id.lightSleepProgress)
    ProgressCircle lightSleepProgress;
    @BindView(R.id.lightPercent)
    TextView lightPercent;
    @BindView(R.id.ivLightTime)
    TextView ivLightTime;
    @BindView(R.id.soberSleepProgress)
    ProgressCircle soberSleepProgress;
    @BindView(R.id.soberPercent)
    TextView soberPercent;
    @BindView(R.id.ivSoberTime)
    TextView ivSoberTime;
    /**
     * The four tips carry the no-data texts and are cleared at the start of every
     * updatePercentViews call.
     */
    @BindView(R.id.deepPercentTip)
    TextView deepPercentTip;
    @BindView(R.id.lightPercentTip)
    TextView lightPercentTip;
    @BindView(R.id.soberPercentTip)
    TextView soberPercentTip;
    @BindView(R.id.totalPercentTip)
    TextView totalPercentTip;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound views.
     */
    Unbinder unbinder;

    //月份
    TextView monthText;
    //每月睡眠信息
    DetailMonthSleepChart sleepChart;
    //月份时间
    String monthDate;
    int position;
    /**
     * These start empty and are replaced by the lists SleepStatisticManage returns after it
     * analyzes a month that has data.
     */
    List<Integer> dailyTotalList = new ArrayList<>();
    List<Integer> dailyDeepList = new ArrayList<>();
    List<Integer> dailyLightList = new ArrayList<>();
    List<Integer> dailySoberList = new ArrayList<>();
    List<Integer> dailyAwakeList = new ArrayList<>();

    //用于查询睡眠信息的类
    SleepStatisticManage sleepStatisticManager;
    //当月天的睡眠信息
    List<SleepModel> monthSleepModels;
    //上月天的睡眠信息
    List<SleepModel> previousMonthSleepModels;
    //当月睡眠的总分钟数
    int monthTotalMinutes = 0;
    //深睡的总分钟数
    int monthDeepMinutes = 0;
    //浅睡的总分钟数
    int monthLightMinutes = 0;
    //清醒的总分钟数
    int monthSoberMinutes = 0;
    //上月睡眠的总分钟数
    int previousMonthTotalMinutes = 0;
    //深睡的总分钟数
    int previousMonthDeepMinutes = 0;
    //浅睡的总分钟数
    int previousMonthLightMinutes = 0;
    //清醒的总分钟数
    int previousMonthSoberMinutes = 0;
    //时间格式化工具
    DecimalFormat hourFormat = new DecimalFormat("0.0");
    /**
     * Formats the first day of the previous month as the date string passed to queryMonth.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Used when the system recreates the fragment; monthDate then comes from the arguments in
     * onCreate.
     */
    public MonthFragment() {}

    /**
     * The system recreates fragments through the no-arg constructor, so monthDate is also kept in
     * the arguments, which onCreate reads back.
     */
    @SuppressLint("ValidFragment")
    public MonthFragment(int position) {
        // Shifts the pager position before handing it on: 999 passes 0 and 998 passes -1.
        monthDate = DateUtils.dayToOffsetMonthDate(new Date(), position - 1000 + 1);
        this.position = position;
        // Capacity 1 for the single monthDate entry; the arguments survive recreation, while the
        // fields set above do not.
        Bundle bundle = new Bundle(1);
        bundle.putString("monthDate", monthDate);
        setArguments(bundle);
    }

    public static MonthFragment newInstance(int position) {
        return new MonthFragment(position);
    }

    /**
     * Reloads the page when monthDate is the current date; the sync handler also calls it, so it
     * can run again on a page that is already showing.
     */
    private void updateCurrentMonth() {
        // Every page gets the sync reload, so pages of past months skip the queries here and only
        // rerun updatePercentViews on the totals they already hold.
        if (monthDate.equals(TimeUtil.getCurrentDate())) {
            // Drops the text after the last '-', so a year-month-day string shows as year-month.
            monthText.setText(monthDate.substring(0, monthDate.lastIndexOf("-")) + "");
            //用于查询睡眠信息的类
            sleepStatisticManager = SleepStatisticManage.getInstance(getContext());
            //月份的睡眠信息
            monthSleepModels = sleepStatisticManager.queryCurrentMonth(monthDate);

            // Calendar.getInstance starts at today, and monthDate is today's date here, so setting
            // year and month keeps a valid day; getActualMaximum then gives the month's day count,
            // 28 to 31, for the chart.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.valueOf(monthDate.split("-")[0]));
            cal.set(Calendar.MONTH, Integer.valueOf(monthDate.split("-")[1]) - 1);
            sleepChart.setMonthDay(cal.getActualMaximum(Calendar.DATE));
            // Upper chart value in minutes: 600 (ten hours) for the current month, against 720 for
            // past months.
            sleepChart.setMaxValue(10 * 60);

            // Any exception in this block is printed and ends the block. One example is an integer
            // division by 0 when the month's models add up to zero total minutes. The fields keep
            // what they held, and updatePercentViews still runs.
            try {
                //有了图表数据
                if (monthSleepModels != null && monthSleepModels.size() > 0) {
                    // The daily lists are read right after this month's models are analyzed,
                    // before the previous month's models are analyzed below.
                    sleepStatisticManager.analyzeSleepList(monthSleepModels);
                    //设置打底的长度
                    dailyTotalList = sleepStatisticManager.getDailyTotalList();
                    dailyDeepList = sleepStatisticManager.getDailyDeepList();
                    dailyLightList = sleepStatisticManager.getDailyLightList();
                    dailySoberList = sleepStatisticManager.getDailySoberList();
                    dailyAwakeList = sleepStatisticManager.getDailyAwakeList();

                    // The chart takes each night's column first, then total, deep and light minutes.
                    sleepChart.setDailyList(sleepStatisticManager.getMonthIndexes(), dailyTotalList, dailyDeepList, dailyLightList, dailySoberList);

                    //当月的睡眠信息统计
                    monthTotalMinutes = sleepStatisticManager.getTotalMinutes(monthSleepModels);
                    // Hours with one decimal: 450 minutes give 450 / 60f = 7.5, shown as "7.5h".
                    weekPerSleepTime.setText(hourFormat.format(sleepStatisticManager.getTotalMinutes(monthSleepModels) / 60f) + "h");
                    monthDeepMinutes = sleepStatisticManager.getDeepMinutes(monthSleepModels);
                    monthLightMinutes = sleepStatisticManager.getLightMinutes(monthSleepModels);
                    monthSoberMinutes = sleepStatisticManager.getSoberMinutes(monthSleepModels);
                    // Integer percents of the month's total, truncated: 100 deep minutes of 480
                    // give 10000 / 480 = 20.
                    deepSleepProgress.setProgress(monthDeepMinutes * 100 / monthTotalMinutes);
                    lightSleepProgress.setProgress(monthLightMinutes * 100 / monthTotalMinutes);
                    soberSleepProgress.setProgress(monthSoberMinutes * 100 / monthTotalMinutes);
                }

                // The month field is zero-based, so "- 2" means one month back. Month 1 gives -1,
                // which the lenient Calendar rolls to December of the year before. The day is the
                // 1st, as the 29th to 31st would roll past a shorter month into this one.
                cal.set(Integer.parseInt(monthDate.split("-")[0]), Integer.parseInt(monthDate.split("-")[1]) - 2, 1);
                String previousDate = dateFormat.format(cal.getTime());
                // The previous month's totals only feed the comparison in updatePercentViews; the
                // chart keeps this month's lists.
                previousMonthSleepModels = sleepStatisticManager.queryMonth(previousDate, 0);

                if (previousMonthSleepModels != null && previousMonthSleepModels.size() > 0) {
                    sleepStatisticManager.analyzeSleepList(previousMonthSleepModels);
                    previousMonthTotalMinutes = sleepStatisticManager.getTotalMinutes(previousMonthSleepModels);
                    //总数
                    perlastWeekSleepHour.setText(hourFormat.format(sleepStatisticManager.getTotalMinutes(previousMonthSleepModels) / 60f) + "h");

                    previousMonthDeepMinutes = sleepStatisticManager.getDeepMinutes(previousMonthSleepModels);
                    previousMonthLightMinutes = sleepStatisticManager.getLightMinutes(previousMonthSleepModels);
                    previousMonthSoberMinutes = sleepStatisticManager.getSoberMinutes(previousMonthSleepModels);

                    perlastWeekSleepHour.setText(hourFormat.format(sleepStatisticManager.getTotalMinutes(previousMonthSleepModels) / 60f) + "h");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the date check passed and whether or not the block above threw.
        updatePercentViews();
    }

    /**
     * Loads a past month with queryMonth, using the same steps as updateCurrentMonth but with no
     * date check and a higher chart ceiling.
     */
    private void updateHistoryMonth() {
        monthText.setText(monthDate.substring(0, monthDate.lastIndexOf("-")) + "");

        //用于查询睡眠信息的类
        sleepStatisticManager = SleepStatisticManage.getInstance(getContext());
        //月份的睡眠信息
        monthSleepModels = sleepStatisticManager.queryMonth(monthDate, 0);

        Calendar cal = Calendar.getInstance();
        // Day 1 is set before the month. On the 31st, setting April alone would roll the lenient
        // Calendar into May 1, and getActualMaximum would give 31 instead of 30.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, Integer.valueOf(monthDate.split("-")[0]));
        cal.set(Calendar.MONTH, Integer.valueOf(monthDate.split("-")[1]) - 1);
        sleepChart.setMonthDay(cal.getActualMaximum(Calendar.DATE));
        sleepChart.setMaxValue(12 * 60);

        try {
            //有了图表数据
            if (monthSleepModels != null && monthSleepModels.size() > 0) {
                sleepStatisticManager.analyzeSleepList(monthSleepModels);
                //设置打底的长度
                dailyTotalList = sleepStatisticManager.getDailyTotalList();
                dailyDeepList = sleepStatisticManager.getDailyDeepList();
                dailyLightList = sleepStatisticManager.getDailyLightList();
                dailySoberList = sleepStatisticManager.getDailySoberList();
                dailyAwakeList = sleepStatisticManager.getDailyAwakeList();

                sleepChart.setDailyList(sleepStatisticManager.getMonthIndexes(), dailyTotalList, dailyDeepList, dailyLightList, dailySoberList);

                //当月的睡眠信息统计
                monthTotalMinutes = sleepStatisticManager.getTotalMinutes(monthSleepModels);
                weekPerSleepTime.setText(hourFormat.format(sleepStatisticManager.getTotalMinutes(monthSleepModels) / 60f) + "h");
                monthDeepMinutes = sleepStatisticManager.getDeepMinutes(monthSleepModels);
                monthLightMinutes = sleepStatisticManager.getLightMinutes(monthSleepModels);
                monthSoberMinutes = sleepStatisticManager.getSoberMinutes(monthSleepModels);
                deepSleepProgress.setProgress(monthDeepMinutes * 100 / monthTotalMinutes);
                lightSleepProgress.setProgress(monthLightMinutes * 100 / monthTotalMinutes);
                soberSleepProgress.setProgress(monthSoberMinutes * 100 / monthTotalMinutes);
            }

            // cal is already on day 1; a month part of 03 gives index 1, so previousDate is the
            // 1st of February of the same year.
            cal.set(Integer.parseInt(monthDate.split("-")[0]), Integer.parseInt(monthDate.split("-")[1]) - 2, 1);
            String previousDate = dateFormat.format(cal.getTime());
            previousMonthSleepModels = sleepStatisticManager.queryMonth(previousDate, 0);

            if (previousMonthSleepModels != null && previousMonthSleepModels.size() > 0) {
                sleepStatisticManager.analyzeSleepList(previousMonthSleepModels);
                previousMonthTotalMinutes = sleepStatisticManager.getTotalMinutes(previousMonthSleepModels);
                //总数
                perlastWeekSleepHour.setText(hourFormat.format(sleepStatisticManager.getTotalMinutes(previousMonthSleepModels) / 60f) + "h");

                previousMonthDeepMinutes = sleepStatisticManager.getDeepMinutes(previousMonthSleepModels);
                previousMonthLightMinutes = sleepStatisticManager.getLightMinutes(previousMonthSleepModels);
                previousMonthSoberMinutes = sleepStatisticManager.getSoberMinutes(previousMonthSleepModels);

                perlastWeekSleepHour.setText(hourFormat.format(sleepStatisticManager.getTotalMinutes(previousMonthSleepModels) / 60f) + "h");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePercentViews();
    }

    /**
     * Compares the month fields with the previous-month fields left by the last load, and picks
     * one of four displays by which of the two totals are zero.
     */
    void updatePercentViews() {
        // Each change is this month minus the previous one, so a positive value means more minutes
        // this month.
        int deepChange = (monthDeepMinutes - previousMonthDeepMinutes);
        int lightChange = (monthLightMinutes - previousMonthLightMinutes);
        int soberChange = (monthSoberMinutes - previousMonthSoberMinutes);
        int totalChange = (monthTotalMinutes - previousMonthTotalMinutes);

        // Each branch below fills only some tips, so all four are cleared first to drop text from
        // an earlier call.
        soberPercentTip.setText("");
        deepPercentTip.setText("");
        lightPercentTip.setText("");
        totalPercentTip.setText("");

        // No minutes in either month: only the no-data texts remain.
        if (monthTotalMinutes == 0 && previousMonthTotalMinutes == 0) {
            hideAllViews();
            soberPercentTip.setText(getString(R.string.NoData));
            deepPercentTip.setText(getString(R.string.NoData));
            lightPercentTip.setText(getString(R.string.NoData));
            totalPercentTip.setText("--");
            weekPerSleepTime.setText("--");
        } else if (monthTotalMinutes == 0 && previousMonthTotalMinutes > 0) {
            hideAllViews();
            perlastWeekSleepHour.setVisibility(View.VISIBLE);
            weekPerSleepTime.setText("--");
            soberPercentTip.setText(getString(R.string.thisMonthNoData));
            deepPercentTip.setText(getString(R.string.thisMonthNoData));
            lightPercentTip.setText(getString(R.string.thisMonthNoData));
        } else if (monthTotalMinutes > 0 && previousMonthTotalMinutes == 0) {
            hideAllViews();
            totalPercentTip.setText("--");//累计
            soberPercentTip.setText(getString(R.string.lastMonthNoData));
            deepPercentTip.setText(getString(R.string.lastMonthNoData));
            lightPercentTip.setText(getString(R.string.lastMonthNoData));
        } else {
            // Both months have minutes: every percent and trend mark is shown before the per-kind
            // checks below.
            ivDeepTime.setVisibility(View.VISIBLE);
            ivSoberTime.setVisibility(View.VISIBLE);
            ivLightTime.setVisibility(View.VISIBLE);
            ivTotalTime.setVisibility(View.VISIBLE);

            deepPercent.setVisibility(View.VISIBLE);
            perlastWeekSleepHour.setVisibility(View.VISIBLE);
            lightPercent.setVisibility(View.VISIBLE);
            soberPercent.setVisibility(View.VISIBLE);

            // Percent change is truncated integer division by last month's value: 300 deep minutes
            // against 240 give 60 * 100 / 240 = 25, shown as "25%", and 180 against 240 give
            // "-25%". A previous value of 0 shows "100%".
            if (previousMonthDeepMinutes == 0) {
                deepPercent.setText("100%");
            } else {
                deepPercent.setText((deepChange * 100 / previousMonthDeepMinutes) + "%");
            }

            if (previousMonthLightMinutes == 0) {
                lightPercent.setText("100%");
            } else {
                lightPercent.setText((lightChange * 100 / previousMonthLightMinutes) + "%");
            }

            if (previousMonthSoberMinutes == 0) {
                previousMonthSoberMinutes = 1;
                soberPercent.setText("100%");
            } else {
                soberPercent.setText((soberChange * 100 / previousMonthSoberMinutes) + "%");
            }
            if (previousMonthTotalMinutes == 0) previousMonthTotalMinutes = 1;

        }

        // Trend marks are set after the branches. A change of 0 hides the mark; otherwise its
        // background is R.mipmap.ss for a rise and R.mipmap.xj for a fall. Setting the background
        // does not make a mark hidden above visible again.
        if (totalChange == 0) {
            ivTotalTime.setVisibility(View.GONE);
        } else if (totalChange > 0) {
            ivTotalTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivTotalTime.setBackgroundResource(R.mipmap.xj);
        }
        if (deepChange == 0) {
            ivDeepTime.setVisibility(View.GONE);
        } else if (deepChange > 0) {
            ivDeepTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivDeepTime.setBackgroundResource(R.mipmap.xj);
        }
        if (lightChange == 0) {
            ivLightTime.setVisibility(View.GONE);
        } else if (lightChange > 0) {
            ivLightTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivLightTime.setBackgroundResource(R.mipmap.xj);
        }
        if (soberChange == 0) {
            ivSoberTime.setVisibility(View.GONE);
        } else if (soberChange > 0) {
            ivSoberTime.setBackgroundResource(R.mipmap.ss);
        } else {
            ivSoberTime.setBackgroundResource(R.mipmap.xj);
        }
    }

    /**
     * Hides the four trend marks, the three percent texts and the previous month's total; the tips
     * and this month's total stay visible.
     */
    void hideAllViews() {
        ivDeepTime.setVisibility(View.GONE);
        ivSoberTime.setVisibility(View.GONE);
        ivLightTime.setVisibility(View.GONE);
        ivTotalTime.setVisibility(View.GONE);

        deepPercent.setVisibility(View.GONE);
        perlastWeekSleepHour.setVisibility(View.GONE);
        lightPercent.setVisibility(View.GONE);
        soberPercent.setVisibility(View.GONE);
    }

    //后台同步数据
    @Subscribe
    public void backgroundSyncStatus(SyncStatus status) {
        // Only an event whose isSync is false reloads. EventBus delivers on the posting thread by
        // default, and the message hands the reload to the Handler's looper thread, the one that
        // built the fragment.
        if (!status.isSync) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * what == 1 is the only message handled, and it re-runs updateCurrentMonth while the page has
     * its view (onCreateView loads the page again when it comes back).
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1 && getView() != null) {
                updateCurrentMonth();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription lasts the fragment's
        // whole life, across view recreations.
        EventBus.getDefault().register(this);
        // The arguments take priority over the field, which is empty when the system recreated the
        // fragment through the no-arg constructor.
        if (getArguments() != null) monthDate = getArguments().getString("monthDate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.month_sleep, container, false);
        //month
        sleepChart = fragmentView.findViewById(R.id.detailSleepChart);
        //月
        monthText = fragmentView.findViewById(R.id.month);
        unbinder = ButterKnife.bind(this, fragmentView);

        // A page without a month date falls back to the current date and loads as the current
        // month.
        if (TextUtils.isEmpty(monthDate))
            monthDate = TimeUtil.getCurrentDate();

        // Only a monthDate equal to TimeUtil.getCurrentDate() loads as the current month; any
        // other string loads as history.
        if (!monthDate.equals(TimeUtil.getCurrentDate()))
            updateHistoryMonth();
        else
            updateCurrentMonth();

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued reloads so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the Handler's getView() check keeps a late reload from reaching
        // them.
        unbinder.unbind();
    }

}
