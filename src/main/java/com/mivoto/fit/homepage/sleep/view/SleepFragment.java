/*
 * Drives the sleep home page: a summary of last night's sleep taken from HomePersenter, a 12-hour
 * dial that sets the vibrate-start and wake-target times kept in SleepSharedPf, and a month
 * calendar in a ViewPager whose days open per-day statistics. Sleep arrays from the device come in
 * through the HardSdk callback, are handed to the presenter to compute and save, and then the
 * summary is redrawn through refreshHandler. EventBus UpdateUI events rerun refreshUi, and
 * SyncStatus events stop the pull-to-refresh spinner that onRefresh starts. Alarm changes from the
 * switch or the dial send the clock list to the device behind a modal dialog. That dialog is
 * closed by a type-74 onSensorEvent or by a 12-second timer. The fragment registers on EventBus in
 * onCreate and binds views, the HardSdk callback, the calendar and the listeners in onCreateView;
 * onDestroyView and onDestroy undo these steps.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.common.SetItemView;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.eventbus.UpdateUI;
import com.mivoto.fit.homepage.main.view.HomepageFragment;
import com.mivoto.fit.homepage.sleep.SleepAnalyseActivity;
import com.mivoto.fit.homepage.sleep.SleepLockActivity;
import com.mivoto.fit.homepage.sleep.SleepMusicActivity;
import com.mivoto.fit.homepage.sleep.SleepSharedPf;
import com.mivoto.fit.homepage.sleep.SleepStaticActivity;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarView;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewBuilder;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewPagerAdapter;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewPagerListener;
import com.mivoto.fit.homepage.sleep.view.calendar.CustomDate;
import com.mivoto.fit.homepage.sleep.view.calendar.OnCalenderListener;
import com.mivoto.fit.homepage.sleep.view.calendar.RecordState;
import com.mivoto.fit.homepage.step.HomePersenter;
import com.mivoto.fit.mainentry.view.SleepProgressBar;
import com.mivoto.fit.manager.ClockManager;
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.LoadDataDialog;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SleepFragment extends Fragment implements
        View.OnClickListener, IHardSdkCallback, OnCalenderListener {
    private TextView hourText;  // 设定的睡眠时间hour
    private TextView minuteText;    // 设定睡眠时间minute
    private TextView sleepTimeText; // 设定睡眠目标

    private RelativeLayout clockLayout; // Home sleep data page
    private LinearLayout calendarLayout;    // calendar page
    private ImageButton startSleepButton;   // 开始睡眠测试

    private TextView sleepQualityText;  // 睡眠质量评分
    private TextView yesterdaySleepText;    // 昨日睡眠情况

    private ViewPager viewPager;
    private TextView dateText;  // 选中日期
    private SleepProgressBar progressBar;   // 进度条

    private Spinner typeSpinner;    // 日历/周期切换
    private String[] dateTypes;
    private ArrayAdapter<String> dateAdapter;

    SleepSharedPf sleepPref;
    SleepStatisticManage statisticManager;
    @BindView(R.id.txtSoberTime)
    TextView txtSoberTime;

    HardSdk hardSdk;
    SwipeRefreshLayout refreshLayout;
    SetItemView analyseItem;
    SetItemView musicItem;

    /**
     * Total time and tick interval are both 12000 ms, so the timer does its work in onFinish
     * alone. start() is called each time an alarm list is sent, and cancel() is called once the
     * device answers.
     */
    private DismissDialogTimer dismissTimer = new DismissDialogTimer(12000, 12000);

    @BindView(R.id.txtStartClockTime)
    TextView txtStartClockTime;

    @BindView(R.id.txtAwakeClockTime)
    TextView txtAwakeClockTime;

    Unbinder unbinder;

    @BindView(R.id.ivClockOpen)
    ImageView ivClockOpen;

    @BindView(R.id.txtDateType)
    TextView txtDateType;   // 今天/本月日期显示

    private CalendarViewPagerListener pagerListener;
    boolean clockOpen = false;
    HomePersenter homePresenter;
    private LoadDataDialog loadDialog;
    /**
     * Only clickClock sets this to true. onProgressChanged and onFinish set it back to false. It
     * tells the timeout whether the switch was moved in advance and must be flipped back.
     */
    private boolean clockPending;   // 是否发送设定状态码

    /**
     * Only ClickDate changes this value. The spinner listener swaps the same layouts without
     * touching it.
     */
    public int viewMode = 1; //1-show clock ; 0-show calendar
    // 日历高度 = calendarBaseHeight * calendarRatio
    private int calendarBaseHeight;
    private int calendarRatio;

    private CalendarView[] calendarViews;
    /**
     * Holds the month last reported by onSlideDate. ClickDate and setUserVisibleHint scroll the
     * calendar back to it, and both do nothing while it is still null.
     */
    CustomDate currentDate;
    private Handler handler = new Handler();

    // 选中日期data
    private CustomDate selectedDate;
    final String logTag = SleepFragment.class.getSimpleName();

    Random random = new Random();

    /**
     * Acts as a timeout for the alarm dialog. If the device has not answered by the time it fires,
     * it closes the dialog, reports the timeout, and undoes a switch toggle.
     */
    private class DismissDialogTimer extends CountDownTimer {
        public DismissDialogTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // A type-74 onSensorEvent that arrived earlier will already have dismissed the dialog,
            // so this check makes a late finish do nothing.
            if (null != loadDialog && loadDialog.isShowing()) {
                loadDialog.dismiss();

                Toast.makeText(getContext(), R.string.set_alarm_timeout, Toast.LENGTH_LONG).show();
                // clickClock changed clockOpen and the stored flag before it sent anything, so
                // both are inverted again to match the device. Dial changes leave this flag false
                // and are not rolled back.
                if (clockPending) {
                    clockOpen = !clockOpen;
                    sleepPref.setClockOpen(clockOpen);
                    if (clockOpen) {
                        ivClockOpen.setBackgroundResource(R.mipmap.kai);   // 切换开关的状态
                    } else {
                        ivClockOpen.setBackgroundResource(R.mipmap.kg);
                    }
                }


                // Resetting here means a later dial timeout cannot undo a switch toggle that has
                // already been handled.
                clockPending = false;
            }

        }
    }

    public SleepFragment() {
        // Required empty public constructor
    }

    /**
     * 监听器
     */
    private void initListeners() {
        typeSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        clockLayout.setOnClickListener(this);

        // The dialog cannot be cancelled, so it closes only through the timer, a device result, or
        // onDestroyView. It must exist before any dial or switch event shows it.
        loadDialog = new LoadDataDialog(getContext(),"save");
        loadDialog.setCancelable(false);

        analyseItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent sleepAnalyseIntent = new Intent(getActivity(), SleepAnalyseActivity.class);
                startActivity(sleepAnalyseIntent);
            }
        });

        musicItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {

                Intent musicIntent = new Intent(getActivity(), SleepMusicActivity.class);
                startActivity(musicIntent);
            }
        });

        startSleepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(getActivity(), SleepLockActivity.class);
                startActivity(inten);
                getActivity().overridePendingTransition(R.anim.activity_enter, 0);
            }
        });

        // Converts 24 dp to pixels at the device density, so the refresh spinner comes to rest at
        // the same physical distance from the top on every screen.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        refreshLayout.setColorSchemeResources(R.color.red_background_notselected, R.color.red_background_notselected, R.color.red_background_notselected, R.color.red_background_notselected);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A sync is posted only when isConnected is true and isSyncing is false. In every
                // other case the spinner stops at once and a toast says why.
                if (!MyApplication.isSyncing && MyApplication.isConnected) {      // Start a sync when linked and not already synching
                    EventBus.getDefault().post(new StepChangeNotify.SyncData());
                } else {
                    refreshLayout.setRefreshing(false);

                    if (!MyApplication.isConnected) {
                        Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    } else if (MyApplication.isSyncing) {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    private void updateClockTimes() {
        int startSteps = sleepPref.getVibStartTime(0);
        // The stored value counts dial steps of 2 minutes each, 30 steps per hour. Steps below 180
        // read as 0–5 o'clock, and higher ones get 12 added. For example, 45 gives 01:30 and 195
        // gives 6+12 = 18 and 390 % 60 = 30, so 18:30.
        int hour = startSteps < 6 * 30 ? startSteps / 30 : startSteps / 30 + 12;
        int minutes = (startSteps * 2) % 60;
        txtStartClockTime.setText(DigitalTrans.formatData("" + hour)
                + ":" + DigitalTrans.formatData("" + minutes));

        // The wake time uses the same 2-minute steps but without the +12 shift. The default of 180
        // steps gives 180/30 = 6 and 360 % 60 = 0, so 06:00.
        int awakeSteps = sleepPref.getSleepTargetTime(6 * 30);
        int awakeHour = awakeSteps / 30;
        int awakeMinutes = (awakeSteps * 2) % 60;
        txtAwakeClockTime.setText(DigitalTrans.formatData("" + awakeHour)
                + ":" + DigitalTrans.formatData("" + awakeMinutes));
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        CalendarViewPagerAdapter adapter = new CalendarViewPagerAdapter<>(calendarViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(498);
        // The listener gets both the pager and the adapter. ClickDate and setUserVisibleHint later
        // use its scrollToDate.
        pagerListener = new CalendarViewPagerListener(viewPager, adapter);
        viewPager.addOnPageChangeListener(pagerListener);

        // The pager is laid out again 150 ms after setup rather than at once. By then the calendar
        // views may have reported their row count and base height.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.requestLayout();
            }
        }, 150);
    }

    /**
     * Position 1 shows the calendar and position 0 shows the clock. Any other position leaves the
     * layouts unchanged.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 1) {   // 选择日历
                clockLayout.setVisibility(View.GONE);
                calendarLayout.setVisibility(View.VISIBLE);
            } else if (position == 0) { // 选择周期
                clockLayout.setVisibility(View.VISIBLE);
                calendarLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Any exception thrown while redrawing the summary is printed and swallowed. A bad presenter
     * value or a detached fragment therefore cannot crash the message loop.
     */
    private void updateSleepSummarySafely() {
        try {
            updateSleepSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int refreshWhat = 21;

    /**
     * The Handler takes the looper of the thread that builds the fragment. Summary redraws posted
     * from device callbacks therefore run on that thread. Messages with any other what code only
     * get the default dispatch.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            if (message.what == refreshWhat) {
                updateSleepSummarySafely();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the clock layout is handled here. It opens statistics for the current date, while
        // calendar days open their own date in onDateClick.
        if (v.getId() == R.id.rlClock) {    // 睡眠总时长点击事件
            Intent sleepItent = new Intent(getActivity(), SleepStaticActivity.class);
            sleepItent.putExtra("date", TimeUtil.getCurrentDate());
            startActivity(sleepItent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticManager = SleepStatisticManage.getInstance(getContext());

        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, even while it has no view. zeroUpdate checks for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sleep, null);
        // Binding has to happen before refreshUi, which uses ivClockOpen, txtSoberTime and the
        // clock texts that ButterKnife fills.
        unbinder = ButterKnife.bind(this, rootView);
        refreshLayout = rootView.findViewById(R.id.swiperefreshlayout);

        progressBar = rootView.findViewById(R.id.musicProgressBar);
        typeSpinner = rootView.findViewById(R.id.spinnerType);
        hourText = rootView.findViewById(R.id.hour);
        minuteText = rootView.findViewById(R.id.minitue);
        sleepTimeText = rootView.findViewById(R.id.txtSleepTime);
        startSleepButton = rootView.findViewById(R.id.ivStartSleep);

        sleepQualityText = rootView.findViewById(R.id.ivSleepQuality);
        yesterdaySleepText = rootView.findViewById(R.id.ivYesterdaySleep);

        viewPager = rootView.findViewById(R.id.viewpager); // 日历控制组件
        clockLayout = rootView.findViewById(R.id.rlClock);
        calendarLayout = rootView.findViewById(R.id.showCal);   // 日历显示
        dateText = rootView.findViewById(R.id.tv_show_date);

        analyseItem  = rootView.findViewById(R.id.sleepAnalyse);
        musicItem = rootView.findViewById(R.id.sleetpMusicItemView);

        // Three calendar views are built, and each reports its events back to this fragment
        // through OnCalenderListener.
        calendarViews = CalendarViewBuilder.createViews(getContext(), 3, this);

        homePresenter = HomePersenter.getInstance(getContext());
        hardSdk = HardSdk.getInstance();
        // Paired with unregisterCallback in onDestroyView, so device callbacks stop once the views
        // they write to are gone.
        hardSdk.registerCallback(this);
        sleepPref = SleepSharedPf.getInstance(getContext());

        // Order matters here. initCalendar needs viewPager and calendarViews, initListeners
        // creates loadDialog, and refreshUi needs the presenter, the preferences and every bound
        // view.
        initCalendar();
        initListeners();
        refreshUi();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled only while the dialog is open. Once the dialog is gone, a finish
        // that is still pending does nothing, because of the isShowing check.
        if (null != loadDialog && loadDialog.isShowing()) {
            dismissTimer.cancel();
            loadDialog.dismiss();
        }
        // The HardSdk callback is removed before the views are unbound, so a late device event
        // cannot write to released fields.
        hardSdk.unregisterCallback(this);
        unbinder.unbind();
    }

    /**
     * 更新UI
     */
    void refreshUi() {
        // Loads the presenter's sleep data first, because updateSleepSummary reads its minutes at
        // the end of this method.
        homePresenter.loadSleepData();
        clockOpen = sleepPref.isClockOpen();
        if (clockOpen) {
            ivClockOpen.setBackgroundResource(R.mipmap.kai);   // 切换开关的状态 开
        } else {
            ivClockOpen.setBackgroundResource(R.mipmap.kg);  // 切换开关的状态 关
        }

        // Initialize the data for date spinner 切换日期类型
        dateTypes = getResources().getStringArray(R.array.dateType);
        dateAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dateTypes);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dateAdapter);
        // The adapter is rebuilt on every refresh and the spinner is reset to the cycle view.
        typeSpinner.setSelection(0);    // 0 显示周期 1 显示本月日历

        // 360 steps of 2 minutes each cover 12 hours. By default the target sits at 180 steps (six
        // hours) and the vibrate start at 0.
        progressBar.setMax(6 * 60);
        progressBar.setTargetProgress(sleepPref.getSleepTargetTime(6 * 30));
        progressBar.setProgress(sleepPref.getVibStartTime(0));
        // onProgressUpdate stores values as the dial moves. onProgressChanged stores them and then
        // sends the alarms.
        progressBar.setChangeListener(new SleepProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(final int max, int progress, int target) {
                Log.v(logTag, "progress: " + progress + " target: " + target);
                sleepPref.setSleepTargetTime(target);
                sleepPref.setVibStartTime(progress);

                updateClockTimes();
                // Alarms go to the device only when the switch is on and isConnected is set.
                // clockPending stays false, so a timeout only closes the dialog.
                if (clockOpen && MyApplication.isConnected) {
                    loadDialog.show();
                    dismissTimer.start();
                    clockPending = false;

                    // The alarm list is loaded for the paired device's factory. The answer arrives
                    // as onSensorEvent type 74, or the 12-second timer closes the dialog.
                    final List clocks
                            = ClockManager.getInstance(getContext()).loadClocks(MySharedPf.getInstance(getContext()).getDeviceFactory());
                    HardSdk.getInstance().setAlarmClocks(clocks);
                }
            }

            @Override
            public void onProgressUpdate(final int max, int sweep,int progress,int target) {
                // As in onProgressChanged, progress is stored as the vibrate start and target as
                // the wake target. A sweep of 195 with the +12 branch gives hour 18 and minute 30,
                // which is saved as 1110 minutes of the day.
                int hour = sweep / 30;
                // Without both conditions the hour stays at sweep/30. For example, progress 195
                // with target 100 gives hour 6, not 18, for a sweep of 195.
                if (progress >= 6 * 30) {
                    if (target >= progress) {  // First tab case
                        hour = sweep / 30 + 12;
                    }
                }

                int minute = (sweep * 2) % 60;
                hourText.setText(hour + "");  // 设定睡眠时间hour
                minuteText.setText(minute + "");    // 设定睡眠时间minute

                // Stored as minutes since midnight, so 6:30 becomes 390.
                sleepPref.setSleepTime(hour * 60 + minute);
                sleepPref.setSleepTargetTime(target);
                sleepPref.setVibStartTime(progress);
                updateClockTimes();
            }

        });

        updateSleepSummary();
        updateClockTimes();
    }

    void updateSleepSummary(){
        // 显示睡眠分析数据
        if (homePresenter.getSleepMinutes() > 0) {
            sleepTimeText.setText(TimeUtil.MinitueToPrefix(homePresenter.getSleepMinutes()) + " " + getResources().getString(R.string.hr) + " "           // 睡眠总时长
                    + TimeUtil.MinitueToSuffix(homePresenter.getSleepMinutes()) + " " + getResources().getString(R.string.min));
            txtSoberTime.setText(TimeUtil.MinitueToPrefix(homePresenter.getSoberMinutes()) + " " + getResources().getString(R.string.hr) + " "
                    + TimeUtil.MinitueToSuffix(homePresenter.getSoberMinutes()) + " " + getResources().getString(R.string.min));

            yesterdaySleepText.setVisibility(View.VISIBLE);
            sleepQualityText.setVisibility(View.VISIBLE);

            // Totals of 420–479 minutes rate as excellent, and anything under 360 rates as low.
            // Both 360–419 and 480 or more fall to normal, so 390 and 500 both show normal while
            // 450 shows excellent.
            if (homePresenter.getSleepMinutes() < 6 * 60) {    // 睡眠时间小于6小时 睡眠不足 else if :睡眠时间在7小时~8个小时之间 睡眠优秀
                yesterdaySleepText.setBackgroundResource(R.mipmap.shuimianshao_);
                yesterdaySleepText.setText(getString(R.string.pianshao));
            } else if (homePresenter.getSleepMinutes() >= 7 * 60 && homePresenter.getSleepMinutes() < 8 * 60) {
                yesterdaySleepText.setBackgroundResource(R.mipmap.shuimianyou);
                yesterdaySleepText.setText(getString(R.string.youxiu));
            } else {// else: 其余情况 睡眠情况正常
                yesterdaySleepText.setBackgroundResource(R.mipmap.shuimianzhengchang);
                yesterdaySleepText.setText(getString(R.string.normal));
            }

            // Awake minutes rate as 0–29 excellent, 30–119 normal, and 120 or more poor. For
            // example, 45 shows normal.
            if (homePresenter.getSoberMinutes() < 30) {   // 睡眠环境好
                sleepQualityText.setBackgroundResource(R.mipmap.shuimianyou);
                sleepQualityText.setText(getString(R.string.youxiu));
            } else if (homePresenter.getSoberMinutes() >= 30 && homePresenter.getSoberMinutes() < 120) {
                sleepQualityText.setBackgroundResource(R.mipmap.shuimianzhengchang);
                sleepQualityText.setText(getString(R.string.normal));
            } else {                    // 睡眠环境差
                sleepQualityText.setBackgroundResource(R.mipmap.shuimianshao_);
                sleepQualityText.setText(getString(R.string.poor));
            }
        }
    }

    @Override
    public void onSensorEvent(int type, boolean setSuccess, Object settingInstance) {
        // 74: 闹钟设置结果
        if (type == 74 && null != loadDialog && loadDialog.isShowing()) {
            // Cancelling the timer keeps its onFinish from also firing, which would flip a switch
            // toggle back.
            dismissTimer.cancel();
            loadDialog.dismiss();

            Toast.makeText(getContext(), R.string.set_alarm_ok, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSensorIntData(int heartRate, int state) {
    }

    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {
    }

    @Override
    public void onSensorArrayData(int sleepStart, int sleepEnd, int sleepTotal, int[] deepSleep, int[] lightSleep, int[] sleepStatus) {
        // The arrays and times are passed in this exact pairing. Computing and saving happen in
        // the presenter before the view is touched.
        homePresenter.setDurationArray(sleepStatus);
        homePresenter.setSleepStatusArray(deepSleep);
        homePresenter.setTimePointArray(lightSleep);
        homePresenter.setDeepTime(sleepEnd);
        homePresenter.setLightTime(sleepStart);
        homePresenter.setSleepTotal(sleepTotal);
        homePresenter.calculateSleep();
        homePresenter.calculateSober();
        homePresenter.saveSleep();

        // The redraw is posted rather than called, so it runs on refreshHandler's thread instead
        // of the thread that delivered this callback.
        refreshHandler.sendEmptyMessage(refreshWhat);
    }

    @Override
    public void onDateClick(CustomDate date) {
        // Only a day different from the one last tapped opens statistics. selectedDate is never
        // cleared, so tapping the same day again after returning does nothing.
        if(selectedDate == null || !date.isSameDay(selectedDate)){
            selectedDate = date;
            dateText.setText(date.year + getString(R.string.year) + date.month + getString(R.string.month) + date.day+getString(R.string.day));
            Intent inten = new Intent(getActivity(), SleepStaticActivity.class);
            inten.putExtra("date", date.formatYMD());
            startActivity(inten);
        }
    }

    @Override
    public void onCalendarRatioChanged(int rowCount) {
        calendarRatio = rowCount;
        // The pager height is set only once both values are known, whichever arrives second. For
        // example, a base of 120 px and 6 rows give 720 px.
        if (calendarBaseHeight != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = calendarBaseHeight * calendarRatio;
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onCalendarBaseHeightChanged(int height) {
        calendarBaseHeight = height;
        // This is the mirror of onCalendarRatioChanged. A ratio that is still 0 defers the resize
        // until the row count arrives.
        if (calendarRatio != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = height * calendarRatio;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * 切换闹钟/日历显示
     */
    @OnClick(R.id.rlDateType)
    public void ClickDate() {
        // The parent must be a HomepageFragment. Any other parent fails the cast, and no parent at
        // all fails at getViewPager.
        HomepageFragment parentFragment = (HomepageFragment) getParentFragment();
        if (viewMode == 1) { //switch to calendar
            txtDateType.setText(getString(R.string.thismonth));
            if (currentDate != null) {
                pagerListener.scrollToDate(currentDate);
                txtDateType.setText(currentDate.year + getString(R.string.year) + currentDate.month + getString(R.string.month));
            }
            clockLayout.setVisibility(View.GONE);   // 日历布局
            calendarLayout.setVisibility(View.VISIBLE);
            viewMode = 0;

            // Calendar mode passes false to the parent pager's setInterceptChild, and clock mode
            // below passes true.
            parentFragment.getViewPager().setInterceptChild(false);
        } else if (viewMode == 0) {   // switch to clock
            clockLayout.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.GONE);
            viewMode = 1;
            txtDateType.setText(getString(R.string.today));

            parentFragment.getViewPager().setInterceptChild(true);
        }
    }

    /**
     * 切换闹钟开关
     */
    @OnClick(R.id.ivClockOpen)
    public void clickClock() {  // 开/关
        // Without isConnected, or while isSyncing is set, the switch does not move and nothing is
        // sent.
        if (!MyApplication.isConnected) {
            Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
            return;
        } else if (MyApplication.isSyncing) {
            Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
            return;
        }

        // The switch and the stored flag change before the device answers. clockPending lets the
        // timeout undo this if no answer comes.
        clockOpen = !clockOpen;
        sleepPref.setClockOpen(clockOpen);
        if (clockOpen) {
            ivClockOpen.setBackgroundResource(R.mipmap.kai);   // 切换开关的状态
        } else {
            ivClockOpen.setBackgroundResource(R.mipmap.kg);
        }

        loadDialog.show();
        dismissTimer.start();

        // Set after the dialog and timer have started, so a timeout treats this send as a switch
        // toggle to roll back.
        clockPending = true;

        final List clocks
                = ClockManager.getInstance(getContext()).loadClocks(MySharedPf.getInstance(getContext()).getDeviceFactory());
        HardSdk.getInstance().setAlarmClocks(clocks);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible again in calendar mode, the calendar returns to the month
        // last slid to.
        if (isVisibleToUser && viewMode == 0) {
            if (currentDate != null) {
                pagerListener.scrollToDate(currentDate);
            }
        }
    }

    @Override
    public void onSlideDate(CustomDate date) {
        Log.d("CalendarView", " SleepFragment slideDate: " + date.toString());
        // The year and month always go to dateText, but the header shows them only in calendar
        // mode, which keeps the "today" label in clock mode.
        if (date != null) { //左右滑动日历事件
            currentDate = date;
            dateText.setText(date.year + getString(R.string.year) + date.month + getString(R.string.month));
            if (viewMode == 0) {
                txtDateType.setText(date.year + getString(R.string.year) + date.month + getString(R.string.month));
            }
        }
    }

    @Override
    public int getDateStatus(CustomDate date) {
        // Returns the sleep minutes of the night whose date matches exactly, or 0 when there is none.
        List<SleepModel> sleeps = statisticManager.querySleepModels(date.formatYMD(), 0);
        for (SleepModel s : sleeps) {
            if (s.date.equals(date.formatYMD())) {
                return s.totalTime;
            }
        }
        return 0;
    }

    @Override
    public RecordState getRecordState(CustomDate date) {
        return null;
    }

    @Subscribe
    public void zeroUpdate(UpdateUI updateUI) {
        // Without its view (the home pager detached the page) the page refreshes in onCreateView.
        if (getView() != null) refreshUi();
    }

    @Subscribe
    public void backgroundSyncStatus(SyncStatus status) { // 同步结束时停止刷新动画
        // A sync that ends, whatever its result, stops the spinner that onRefresh left running.
        if (!status.isSync) {
            refreshLayout.setRefreshing(false);
        }
    }
}
