/*
 * Shows one week of step data: a DetailWeekChart of daily steps plus totals for steps, calories,
 * distance and sport time. onCreate reads the position argument to pick the week and fills
 * weekDates and weekStartDate. onCreateView then binds the views, loads either the current week
 * through refreshWeekData or an earlier week through refreshPastWeek, and finally relabels units
 * for some devices. The fragment registers on the default EventBus in onCreate and unregisters in
 * onDestroy. A SyncStatus event with isSync false posts message 1, which reloads the data only if
 * this fragment shows the current week.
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
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.DetailWeekChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeekFragment extends BaseFragment {
  @BindView(R.id.itemStep) SportItemView itemStep;
  @BindView(R.id.itemCalo) SportItemView itemCalo;
  @BindView(R.id.sportTime) SportItemView sportTime;
  @BindView(R.id.itemDistance) SportItemView itemDistance;
  TextView monthLabel;
  Unbinder unbinder;
  @BindView(R.id.detailWeekChart) DetailWeekChart detailWeekChart;
  /**
   * Filled from StepStatisticManage after updateWeekData and handed to the chart together with
   * weekSteps.
   */
  List<Integer> weekIndexes = new ArrayList<Integer>();
  List<Integer> weekSteps = new ArrayList<Integer>();
  /**
   * Dates of the shown week, with index 0 as the first day and index 6 as the last; the label code
   * splits them on "-" into year, month and day parts.
   */
  List<String> weekDates = new ArrayList<String>();
  List<StepInfos> stepInfos;

  int position;
  /**
   * First date of the shown week, compared with the current week's first date to decide whether
   * refreshes apply.
   */
  String weekStartDate;

  /**
   * Moves a refresh requested by backgroundSyncStatus onto this handler's looper thread; only
   * message 1 is acted on.
   */
  Handler handler = new Handler() {
    @Override public void dispatchMessage(Message msg) {
      super.dispatchMessage(msg);
      if (msg.what == 1) {
        refreshWeekData();
      }
    }
  };

  private StepStatisticManage statisticManage;
  MySharedPf sharedPf;

  public WeekFragment() {
  }

  /**
   * Stores the position under extra_position for onCreate to read back.
   */
  public static WeekFragment newInstance(int position) {
    WeekFragment fragment = new WeekFragment();
    Bundle args = new Bundle(2);
    args.putInt("extra_position", position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Applies only when the device factory is ZNSB. Device type 3 gets the hulaquan labels and types
   * 4 to 6 get the count labels. Any other type returns before the distance item is relabeled to
   * BPM, so only types 3 to 6 change it.
   */
  private void updateUnitLabels() {
    String factory = sharedPf.getDeviceFactory();
    if (!"ZNSB".equals(factory)) {
      return;
    }

    int deviceType = sharedPf.getDeviceType();
    switch (deviceType) {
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

  /**
   * Needs stepInfos and statisticManage set by a refresh method; both callers invoke it only when
   * stepInfos is non-empty.
   */
  private void refreshSummary() {
    itemCalo.setValue("" + statisticManage.getTotalCalories(stepInfos));

    float distance = statisticManage.getTotalDistance(stepInfos);
    String factory = sharedPf.getDeviceFactory();
    // ZNSB devices with a type above 2 show distance as a whole number. All others show one
    // decimal place, converted with Utils.km2yl when the inch setting is on.
    if ("ZNSB".equals(factory) && sharedPf.getDeviceType() > 2) {
      itemDistance.setValue(String.valueOf((int) distance));
    } else {
      DecimalFormat decimalFormat = new DecimalFormat("0.0");
      itemDistance.setValue(decimalFormat.format(distance));
      if (sharedPf.getIsInch()) {
        itemDistance.setValue(decimalFormat.format(Utils.km2yl(distance)));
      } else {
        itemDistance.setValue(decimalFormat.format(distance));
      }
    }
    itemStep.setValue("" + statisticManage.getTotalSteps(stepInfos));
    // For ZNSB the sport time is the sum of each day's getSportDuration, shown with a minute unit;
    // otherwise the manager's total is shown in hours.
    if ("ZNSB".equals(MySharedPf.getInstance(getContext()).getDeviceFactory())) {
      int minutes = 0;
      for (StepInfos info : stepInfos) {
        minutes += info.getSportDuration();
      }
      sportTime.setValue("" + minutes);
      sportTime.setUnitValue(getString(R.string.minitue));
    } else {
      sportTime.setValue("" + statisticManage.getTotalSportHours(stepInfos));
      sportTime.setUnitValue(getString(R.string.hour));
    }
  }

  /**
   * Acts only when the shown week is the current one, so sync events leave past-week pages
   * untouched. Any exception, such as weekDates holding fewer than seven entries, is printed and
   * skips the rest of the update.
   */
  private void refreshWeekData() {
    String date = DateUtils.getWeekDate(new Date()).get(0);
    // Falls back to the current week's dates when none were set.
    if (weekDates.size() == 0) {
      weekDates = DateUtils.getWeekDate(new Date());
    }
    if (date.equals(weekStartDate)) {
      try {
        // If the last day's year matches the current year, the label drops the year from the start
        // date by keeping the text after the first "-", giving M-D~M-D; otherwise the start date
        // is shown in full.
        if (weekDates.get(6).split("-")[0].equals(Calendar.getInstance().get(Calendar.YEAR) + "")) {
          monthLabel.setText(
              weekStartDate.substring(weekStartDate.indexOf("-") + 1, weekStartDate.length())
                  + "~"
                  + weekDates.get(6).split("-")[1]
                  + "-"
                  + weekDates.get(6).split("-")[2]);
        } else {
          monthLabel.setText(weekStartDate
              + "~"
              + weekDates.get(6).split("-")[1]
              + "-"
              + weekDates.get(6).split("-")[2]);
        }

        statisticManage = StepStatisticManage.getInstance(getContext());
        stepInfos = statisticManage.loadWeekList(weekDates.get(0), sharedPf.getDeviceType());

        // The chart's upper bound is twice the stored target, so the default target of 10000 gives
        // 20000.
        detailWeekChart.setMaxValue(
            MySharedPf.getInstance(getContext()).getInt("target", 10000) * 2);
        // With no records the chart is cleared with null lists, and the summary items keep
        // whatever they showed before.
        if (stepInfos != null && stepInfos.size() > 0) {
          statisticManage.updateWeekData(stepInfos);
          weekIndexes = statisticManage.getWeekIndexes();
          weekSteps = statisticManage.getWeekSteps();
          detailWeekChart.setDailyList(weekSteps, weekIndexes);
          refreshSummary();
        } else {
          detailWeekChart.setDailyList(null, null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Follows the same flow as refreshWeekData for a week other than the current one, but loads
   * through getWeekList and returns early while weekStartDate is unset.
   */
  private void refreshPastWeek() {
    if (weekStartDate == null) {
      return;
    }
    if (weekDates.size() == 0) {
      weekDates = DateUtils.getWeekDate(new Date());
    }
    try {
      if (weekDates.get(6).split("-")[0].equals(Calendar.getInstance().get(Calendar.YEAR) + "")) {
        monthLabel.setText(
            weekStartDate.substring(weekStartDate.indexOf("-") + 1, weekStartDate.length())
                + "~"
                + weekDates.get(6).split("-")[1]
                + "-"
                + weekDates.get(6).split("-")[2]);
      } else {
        monthLabel.setText(weekStartDate
            + "~"
            + weekDates.get(6).split("-")[1]
            + "-"
            + weekDates.get(6).split("-")[2]);
      }

      statisticManage = StepStatisticManage.getInstance(getContext());
      stepInfos = statisticManage.getWeekList(weekDates.get(0), 0, sharedPf.getDeviceType());
      detailWeekChart.setMaxValue(MySharedPf.getInstance(getContext()).getInt("target", 10000) * 2);
      if (stepInfos != null && stepInfos.size() > 0) {
        statisticManage.updateWeekData(stepInfos);
        weekIndexes = statisticManage.getWeekIndexes();
        weekSteps = statisticManage.getWeekSteps();
        detailWeekChart.setDailyList(weekSteps, weekIndexes);
        refreshSummary();
      } else {
        detailWeekChart.setDailyList(null, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the end of a sync (isSync false) triggers a reload, and the reload goes through the
   * handler rather than running on the posting thread.
   */
  @Subscribe public void backgroundSyncStatus(SyncStatus syncStatus) {
    if (!syncStatus.isSync) {
      handler.sendEmptyMessage(1);
    }
  }

  /**
   * A position of 999 passes an offset of 0 to dayToOffsetWeekDate, and each step away from 999
   * moves the offset by one. If the arguments are missing, the exception is printed, weekStartDate
   * stays null, and onCreateView then uses the current week.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    try {
      Bundle arguments = getArguments();
      position = arguments.getInt("extra_position");
      weekDates = DateUtils.getWeekDate(DateUtils.dayToOffsetWeekDate(new Date(), position - 1000 + 1));
      weekStartDate = weekDates.get(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.week_step, container, false);
    sharedPf = MySharedPf.getInstance(getContext());
    monthLabel = view.findViewById(R.id.month);
    unbinder = ButterKnife.bind(this, view);
    itemDistance.setUnitValue(
        MySharedPf.getInstance(getContext()).getIsInch() ? getString(R.string.Mi)
            : getString(R.string.kilometer));
    // nowStart fills in weekStartDate when onCreate could not set it, and the comparison then
    // chooses which loader runs.
    String nowStart = DateUtils.getWeekFirstDate(new Date());
    if (TextUtils.isEmpty(weekStartDate)) {
      weekStartDate = nowStart;
    }
    if (!weekStartDate.equals(nowStart)) {
      refreshPastWeek();
    } else {
      refreshWeekData();
    }
    // Runs last so the device-specific labels replace the distance unit set above.
    updateUnitLabels();
    return view;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Dropping pending messages keeps a queued refresh from running after the fragment is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears only the views bound by ButterKnife; monthLabel was found with findViewById and is
    // not cleared here.
    unbinder.unbind();
  }
}
