/*
 * Runs the step page of the home screen. It shows today's step, calorie and distance counters with
 * a progress bar toward the goal, BMR and BMI badges, a month calendar that can replace the clock
 * view, and a pop-out panel that starts running or riding sessions. Readings come from HardSdk
 * callbacks and EventBus events and are stored in the shared HomePersenter before any view
 * changes. A paused flag, a pendingUpdate flag and uiHandler together hold back, debounce and
 * replay redraws. onCreateView registers the fragment with EventBus and HardSdk, and onDestroyView
 * undoes both and unbinds the views.
 */
package com.mivoto.fit.homepage.step.view;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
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
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.common.SetItemView;
import com.mivoto.fit.eventbus.EletricUpdate;
import com.mivoto.fit.eventbus.InchChange;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.eventbus.UpdateUI;
import com.mivoto.fit.homepage.LostRemindActivity;
import com.mivoto.fit.homepage.main.view.HomepageFragment;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarView;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewBuilder;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewPagerAdapter;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewPagerListener;
import com.mivoto.fit.homepage.sleep.view.calendar.CustomDate;
import com.mivoto.fit.homepage.sleep.view.calendar.OnCalenderListener;
import com.mivoto.fit.homepage.sleep.view.calendar.RecordState;
import com.mivoto.fit.homepage.step.GoogleSportActivity;
import com.mivoto.fit.homepage.step.HomePersenter;
import com.mivoto.fit.homepage.step.SportActivity;
import com.mivoto.fit.homepage.step.SportAnalyseActivity;
import com.mivoto.fit.homepage.step.SportPlanActivity;
import com.mivoto.fit.homepage.step.StepStaticActivity;
import com.mivoto.fit.manager.StepStatisticManage;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.LocationServiceUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StepFragment extends Fragment implements View.OnClickListener, IHardSdkCallback, OnCalenderListener {
    private static final String TAG = "StepFragment";
    @BindView(R.id.tv_show_date)
    TextView mDateTv;
    @BindView(R.id.sportType)
    ImageButton mRunningIv;
    @BindView(R.id.frame_running)
    RelativeLayout mFrameRunningLayout;
    @BindView(R.id.photo_ll)
    LinearLayout mPhotoLl;
    @BindView(R.id.alarm_ll)
    LinearLayout mAlarmLl;
    @BindView(R.id.sedentary_iv)
    ImageView sedentaryiv;
    @BindView(R.id.sedentary_ll)
    LinearLayout mSedentaryLl;
    @BindView(R.id.findband_ll)
    LinearLayout mFindbandLl;
    @BindView(R.id.spinnerType)
    Spinner spinnerType;
    @BindView(R.id.viewpager)
    ViewPager monthViewPager;
    @BindView(R.id.showCal)
    LinearLayout llShowCal;
    @BindView(R.id.rlClock)
    RelativeLayout rlClock;
    @BindView(R.id.ivCal)
    ImageView ivCal;
    @BindView(R.id.txtCal)
    TextView txtCal;
    @BindView(R.id.txtStep)
    TextView txtStep;
    @BindView(R.id.txtDistance)
    TextView txtDistance;
    @BindView(R.id.txtBMR)
    TextView txtBMR;
    @BindView(R.id.txtMuscle)
    TextView txtMuscle;
    @BindView(R.id.ivMuscle)
    TextView ivMuscle;
    @BindView(R.id.ivBMR)
    TextView ivBMR;
    @BindView(R.id.planItemView)
    SetItemView planItemView;
    @BindView(R.id.itemAnalyse)
    SetItemView itemAnalyse;
    @BindView(R.id.txtDateType)
    TextView txtDateType;
    @BindView(R.id.llCalo)
    LinearLayout llCalo;

    private CalendarView[] calendarViews;
    /**
     * Selects which panel is shown: 1 means the clock with the progress bar, and 0 means the month
     * calendar. clickDate flips it, and setUserVisibleHint reads it.
     */
    public int viewMode = 1;
    ArrayAdapter<String> dateTypeAdapter;
    StepProgressBar stepProgressBar;
    Unbinder unbinder;
    String[] dateTypes;
    StepStatisticManage stepStatisticManage;
    HomePersenter homePresenter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Set by onPause and cleared by onResume. While it is true, onSensorFloatData stores readings
     * without redrawing.
     */
    boolean paused = false;
    /**
     * Set on every live reading and cleared after a MSG_REFRESH is handled, so onResume can tell
     * that a redraw was skipped.
     */
    boolean pendingUpdate = false;
    /**
     * Step goal used as the divisor in getDateStatus. It starts from the "target" preference,
     * default 10000, and onInfoChanged replaces it.
     */
    int targetSteps;

    final int MSG_REFRESH = 11;
    final int MSG_IDLE = 31;

    /**
     * Main-thread handler for redraws. Because a MSG_REFRESH clears pendingUpdate only after
     * refreshData has run, a reading that arrives during the redraw sets the flag again after it.
     */
    Handler uiHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_REFRESH) {
                refreshData();
                pendingUpdate = false;
            } else if (msg.what == MSG_IDLE) {
            }
        }
    };

    /**
     * LinkedHashMap keeps insertion order, so sportItemLayouts lists the items as alarm,
     * sedentary, findband, photo, and index positions in the panel animations follow that order.
     */
    private LinkedHashMap<Integer, LinearLayout> sportItemMap = new LinkedHashMap<>();
    private ArrayList<LinearLayout> sportItemLayouts;

    /**
     * Panel offsets are converted from dp to pixels once, when the fragment is constructed. For
     * example, 60 dp becomes 120 px at a density of 2.
     */
    float offset60 = DensityUtils.dip2px(60);
    float offset80 = DensityUtils.dip2px(80);
    float offset20 = DensityUtils.dip2px(20);
    float offset10 = DensityUtils.dip2px(10);
    float offset40 = DensityUtils.dip2px(40);
    float offset90 = DensityUtils.dip2px(90);
    float offset50 = DensityUtils.dip2px(50);
    float offset70 = DensityUtils.dip2px(70);
    float offset100 = DensityUtils.dip2px(100);
    float offset133 = DensityUtils.dip2px(133);
    private CalendarViewPagerListener pagerListener;
    private Handler delayHandler = new Handler();
    /**
     * Set by the two calendar size callbacks. The pager height is applied only once both are
     * non-zero, whichever of them arrives last.
     */
    private int rowCount;
    private int rowHeight;
    private boolean sportPanelShown;
    /**
     * Last calendar day opened by onDateClick. A second tap on the same day does not start the
     * detail page again.
     */
    private CustomDate lastSelectedDate;
    /**
     * Screen position of the first panel item, captured 270 ms after the panel is first shown.
     * Zero means it has not been captured yet.
     */
    private float sportItemOriginX;
    private float sportItemOriginY;
    /**
     * Month last shown by sliding the calendar. It is null until the first onSlideDate, and in
     * that case clickDate shows the "this month" label.
     */
    private CustomDate currentSlideDate;

    //刷新图表
    void refreshStepView() {
        // Rebuilds the date-type spinner, reloads the presenter, sets the progress bar range, and
        // replays the counter animations. It is called at creation and on every UpdateUI event.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        System.out.println(DensityUtils.dip2px(getContext(), 1f) + " dens: " + getContext().getResources().getDisplayMetrics().density + " dm:" + dm.densityDpi);

        dateTypes = getResources().getStringArray(R.array.dateType);
        dateTypeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                dateTypes);
        dateTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(dateTypeAdapter);
        spinnerType.setSelection(0);

        // Any exception from loading or from the progress bar is printed and swallowed. The
        // counters then keep whatever values the presenter already held.
        try {
            homePresenter.loadData();
            stepProgressBar.setMax(homePresenter.getTargetStep());
            stepProgressBar.setAniStep(homePresenter.getCurrentStep());
            startStepAnimations();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //初始化日历
    private void initCalendar() {
        // The pager shows the calendarViews built in onCreateView, so that array must exist before
        // this runs. It opens at page 498.
        CalendarViewPagerAdapter adapter = new CalendarViewPagerAdapter<>(calendarViews);
        monthViewPager.setAdapter(adapter);
        monthViewPager.setCurrentItem(498);
        pagerListener = new CalendarViewPagerListener(monthViewPager, adapter);
        monthViewPager.addOnPageChangeListener(pagerListener);

        // The relayout is posted 150 ms later and checks monthViewPager for null, because
        // ButterKnife's unbind clears that field if the view is destroyed before the post runs.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (monthViewPager != null)
                    monthViewPager.requestLayout();
            }
        }, 150);
    }

    //初始化监听器
    private void initListeners() {
        // Registers the four panel items under keys 200 to 203. onClick tells them apart by view
        // id, not by these keys.
        sportItemMap.put(200, mAlarmLl);
        sportItemMap.put(201, mSedentaryLl);
        sportItemMap.put(202, mFindbandLl);
        sportItemMap.put(203, mPhotoLl);

        sportItemLayouts = new ArrayList<>(sportItemMap.values());

        mFrameRunningLayout.setOnClickListener(this);
        for (LinearLayout ll : sportItemLayouts) {
            ll.setOnClickListener(this);
        }


        spinnerType.setOnItemSelectedListener(new SpinnerSelectedListener());
        planItemView.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent i = new Intent(getActivity(), SportPlanActivity.class);
                startActivity(i);
            }
        });

        itemAnalyse.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent i = new Intent(getActivity(), SportAnalyseActivity.class);
                startActivity(i);
            }
        });

        // The spinner is pushed 24 dp down from the top edge, and all four colour slots use the
        // same colour.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setColorSchemeResources(R.color.red_background_notselected, R.color.red_background_notselected, R.color.red_background_notselected, R.color.red_background_notselected);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When a pull is refused, the spinner is stopped and a toast is shown. "Not
                // connected" takes precedence over "syncing" when both apply.
                if (MyApplication.isSyncing || !MyApplication.isConnected) {
                    refreshLayout.setRefreshing(false);
                    if (!MyApplication.isConnected) {
                        Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    } else if (MyApplication.isSyncing) {
                        Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    } else {
                        return;
                    }
                } else {
                    // Only asks for a sync. The spinner keeps turning until backgroundSyncStatus
                    // receives a SyncStatus event with isSync false.
                    EventBus.getDefault().post(new StepChangeNotify.SyncData());
                }
            }
        });
    }

    /**
     * Fills the BMR and BMI badges from stored body data. It runs at creation and on each
     * EletricUpdate event.
     */
    private void refreshBodyStats() {
        DecimalFormat df = new DecimalFormat("0.0");
        float bmr = MySharedPf.getInstance(getContext()).getFloat("bmr", 0);
        float muscle = MySharedPf.getInstance(getContext()).getFloat("muscle", 0);
        // A stored BMR below 1, including the default 0, is replaced by the computed value. For
        // example, a 30-year-old at the default 60 kg and 172 cm gets 1544 on the first formula,
        // which falls in the 1290 to 1600 band.
        if (bmr < 1) {
            bmr = calculateBmr();
        }
        txtBMR.setText(bmr + getString(R.string.cal));
        // The badges are only ever made visible here, never hidden again. A value of 0 leaves a
        // badge in its layout visibility.
        if (bmr > 0) ivBMR.setVisibility(View.VISIBLE);
        if (bmr < 1290) {
            ivBMR.setBackgroundResource(R.mipmap.yundongdi);
            ivBMR.setText(getString(R.string.litterlow));
        } else if (bmr >= 1290 && bmr < 1600) {
            ivBMR.setBackgroundResource(R.mipmap.yundonghao);
            ivBMR.setText(getString(R.string.lianghao));
        } else {
            ivBMR.setBackgroundResource(R.mipmap.yundongduo);
            ivBMR.setText(getString(R.string.litterhigh));
        }

        // getBmiText returns a whole number, so the 0.0 format always shows ".0". The default 60
        // kg and 172 cm give 20, shown as "20.0", which lands in the 18.5 to 24.9 band.
        float bmi = Float.parseFloat(getBmiText());
        txtMuscle.setText(df.format(bmi));
        if (bmi > 0) ivMuscle.setVisibility(View.VISIBLE);
        if (bmi < 18.5) {
            ivMuscle.setBackgroundResource(R.mipmap.yundongdi);
            ivMuscle.setText(getString(R.string.bmislim));

        } else if (bmi >= 18.5 && bmi < 24.9) {
            ivMuscle.setBackgroundResource(R.mipmap.yundonghao);
            ivMuscle.setText(getString(R.string.bminormal));

        } else if (bmi >= 24.9 && bmi < 29.9) {
            ivMuscle.setBackgroundResource(R.mipmap.yundongduo);
            ivMuscle.setText(getString(R.string.bmicz));
        } else if (bmi >= 29.9 && bmi < 34.9) {
            ivMuscle.setBackgroundResource(R.mipmap.yundongduo);
            ivMuscle.setText(getString(R.string.bmifp));
        } else if (bmi >= 34.9 && bmi < 39.9) {
            ivMuscle.setBackgroundResource(R.mipmap.yundongduo);
            ivMuscle.setText(getString(R.string.bmizdfp));
        } else {
            ivMuscle.setBackgroundResource(R.mipmap.yundongduo);
            ivMuscle.setText(getString(R.string.litterhigh));
        }
    }

    /**
     * Returns a whole-number estimate of basal metabolic rate from the stored birth year, sex,
     * height and weight, falling back to the defaults given in the preference reads.
     */
    private int calculateBmr() {
        String birthDate = MySharedPf.getInstance(getContext()).getString("birth", "1995-02-01");
        // Age counts calendar years only: the year before the first '-' is subtracted from the
        // current year, and month and day are ignored.
        int birthYear = Integer.valueOf(String.valueOf(birthDate.split("-")[0]));
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int age = currentYear - birthYear;

        String sex = MySharedPf.getInstance(getContext()).getString("sex", "男");
        MySharedPf instance1 = MySharedPf.getInstance(getContext());
        int weightType = MySharedPf.getInstance(getContext()).getInt("weightType", 1);//磅,斤 0  公斤，千克 1
        String heightText = MySharedPf.getInstance(getContext()).getInt("heightType", 1) == 0 ? Utils.feetToCm(MySharedPf.getInstance(getContext()).getString("height")) : MySharedPf.getInstance(getContext()).getString("height", "172"); //英尺，英寸 0  厘米，公分 1
        String weightText = weightType == 0 ? Utils.poundToKg(MySharedPf.getInstance(getContext()).getString("weight")) : MySharedPf.getInstance(getContext()).getString("weight", "60");  //磅,斤 0  公斤，千克 1
        int height = 172;
        int weight = 60;
        // Integer.valueOf rejects decimal text such as "172.5". If height fails, weight is never
        // parsed and both stay at 172 and 60. If only weight fails, the parsed height is kept.
        try {
            height = Integer.valueOf(heightText);
            weight = Integer.valueOf(weightText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        float bmr = 0;
        // The first formula applies only when the stored sex equals the default string. Female
        // example at 60 kg, 172 cm and age 30: 576 + 309.6 - 141 + 655 = 1399.6, which is
        // truncated to 1399 by the int cast.
        if (sex.equals("男")) {
            bmr = (float) (weight * 13.7 + height * 5 - age * 6.8 + 66);
        } else {
            bmr = (float) (weight * 9.6 + height * 1.8 - age * 4.7 + 655);
        }
        return (int) bmr;
    }

    /**
     * Counts calories, steps and distance up from 0 to the presenter's current values. When the
     * imperial flag is set, distance is converted with km2yl before animating.
     */
    private void startStepAnimations() {
        ValueAnimator calorieAnimator = ValueAnimator.ofInt(0, homePresenter.getCurrentCal());
        ValueAnimator stepAnimator = ValueAnimator.ofInt(0, homePresenter.getCurrentStep());
        ValueAnimator distanceAnimator = ValueAnimator.ofFloat(MySharedPf.getInstance(getContext()).getIsInch() ? new float[]{0, Utils.km2yl(homePresenter.getCurrentDistance())} : new float[]{0, homePresenter.getCurrentDistance()});

        stepProgressBar.setAniStep(homePresenter.getCurrentStep());
        int aniDur = 2000;
        // The animation is shortened from 2000 ms to 800 ms when the progress bar reports
        // getIsOverOneFour.
        if (stepProgressBar.getIsOverOneFour() == true) {
            aniDur = 800;
        }
        calorieAnimator.setDuration(aniDur);
        stepAnimator.setDuration(aniDur);
        distanceAnimator.setDuration(aniDur);
        calorieAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each listener checks its view for null, because an animation can still be
                // running after onDestroyView has unbound the fields.
                if (txtCal != null) {
                    txtCal.setText("" + animation.getAnimatedValue());
                }
            }
        });
        stepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (txtStep != null) txtStep.setText("" + animation.getAnimatedValue());
            }
        });

        DecimalFormat df = new DecimalFormat("0.00");
        distanceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The unit flag is read again on every frame, and the value is formatted to two
                // decimals. For example, 3.456 is shown as "3.46 Km".
                if (MySharedPf.getInstance(getContext()).getIsInch()) {
                    if (txtDistance == null) return;
                    txtDistance.setText(df.format(animation.getAnimatedValue()) + " Mi");//英里
                } else {
                    if (txtDistance == null) return;
                    txtDistance.setText(df.format(animation.getAnimatedValue()) + " Km");
                }
            }
        });

        calorieAnimator.start();
        stepAnimator.start();
        distanceAnimator.start();
    }

    /**
     * Marks the panel as open, shows the backdrop, fades its background alpha from 0 to 255 over
     * 200 ms, then fans the items out.
     */
    private void showSportPanel() {
        sportPanelShown = true;
        mFrameRunningLayout.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // An exception here is printed and ignored, so a backdrop with no background
                // drawable still lets the panel open without the fade.
                try {
                    int value = (int) animation.getAnimatedValue();
                    mFrameRunningLayout.getBackground().setAlpha(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.setDuration(200L);
        animator.setTarget(mFrameRunningLayout);
        animator.start();

        animateSportItemsOut();
    }

    /**
     * Closes the panel. The backdrop fades out over 100 ms but is hidden only after 300 ms, which
     * leaves time for the 240 ms pull-back of the items to finish.
     */
    private void hideSportPanel() {
        sportPanelShown = false;
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (int) animation.getAnimatedValue();
                    mFrameRunningLayout.getBackground().setAlpha(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.setDuration(100L);
        animator.setTarget(mFrameRunningLayout);
        animator.start();

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFrameRunningLayout.setVisibility(View.INVISIBLE);
            }
        }, 300);

        // With the four items registered in initListeners, the size-4 branch runs and every item
        // is eased back to zero translation.
        switch (sportItemMap.size()) {
            case 2:
                sportItemLayouts.get(0).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                sportItemLayouts.get(1).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                break;
            case 3:
                sportItemLayouts.get(0).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                sportItemLayouts.get(1).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                sportItemLayouts.get(2).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                break;
            case 4:
                sportItemLayouts.get(0).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                sportItemLayouts.get(1).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                sportItemLayouts.get(2).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                sportItemLayouts.get(3).animate().setInterpolator(new AnticipateInterpolator()).translationX(0).translationY(0).setDuration(240).start();
                break;
        }
    }

    /**
     * On the first opening there is no stored origin, so the first item's left and top are read
     * 270 ms later, after the fan-out. On later openings every item is first placed at that stored
     * origin before animating.
     */
    private void animateSportItemsOut() {
        if (sportItemOriginX == 0 || sportItemOriginY == 0) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sportItemOriginX = sportItemLayouts.get(0).getLeft();
                    sportItemOriginY = sportItemLayouts.get(0).getTop();
                }
            }, 270);
        } else {
            for (LinearLayout ll : sportItemLayouts) {
                ll.setX(sportItemOriginX);
                ll.setY(sportItemOriginY);
            }
        }

        // With four items, only the sedentary and findband layouts are moved, 70 dp and 133 dp
        // upward, so they stack above the button.
        switch (sportItemMap.size()) {
            case 2:
                sportItemLayouts.get(0).animate().setInterpolator(new OvershootInterpolator()).translationX(-offset60).translationY(-offset60).setDuration(230).start();
                sportItemLayouts.get(1).animate().setInterpolator(new OvershootInterpolator()).translationX(offset60).translationY(-offset60).setDuration(230).start();
                break;
            case 3:
                sportItemLayouts.get(0).animate().setInterpolator(new OvershootInterpolator()).translationX(-offset80).translationY(-offset70).setDuration(230).start();
                sportItemLayouts.get(1).animate().setInterpolator(new OvershootInterpolator()).translationX(0).translationY(-offset80).setDuration(230).start();
                sportItemLayouts.get(2).animate().setInterpolator(new OvershootInterpolator()).translationX(offset80).translationY(-offset70).setDuration(230).start();
                break;
            case 4:
                sportItemLayouts.get(1).animate().setInterpolator(new OvershootInterpolator()).translationX(0).translationY(-offset70).setDuration(230).start();
                sportItemLayouts.get(2).animate().setInterpolator(new OvershootInterpolator()).translationX(0).translationY(-offset133).setDuration(230).start();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 230);
                break;
        }
    }


    @OnClick({R.id.tv_show_date})
    public void clickDate() {
        HomepageFragment homepageFragment = (HomepageFragment) getParentFragment();
        if (viewMode == 1) {
            // When reopening the calendar, the pager scrolls back to the last month slid to, and
            // that month labels the header.
            if (currentSlideDate != null) {
                pagerListener.scrollToDate(currentSlideDate);
                txtDateType.setText(currentSlideDate.year + "-" + currentSlideDate.month);
            } else txtDateType.setText(getString(R.string.thismonth));
            rlClock.setVisibility(View.GONE);
            llShowCal.setVisibility(View.VISIBLE);
            viewMode = 0;
            homepageFragment.getViewPager().setInterceptChild(false);
        } else if (viewMode == 0) {
            rlClock.setVisibility(View.VISIBLE);
            llShowCal.setVisibility(View.GONE);
            viewMode = 1;
            txtDateType.setText(getString(R.string.today));
            homepageFragment.getViewPager().setInterceptChild(true);
        }
    }

    /**
     * 开始运动
     */
    @OnClick(R.id.sportType)
    public void showSportType() {
        // The button works as a toggle, driven by sportPanelShown.
        if (!sportPanelShown) {
            showSportPanel();
        } else {
            hideSportPanel();
        }
    }

    @OnClick(R.id.showCal)
    public void toStaticPage() {
        // Always opens the statistics page for today, whatever month the calendar is showing.
        Intent intent = new Intent(getActivity(), StepStaticActivity.class);
        intent.putExtra("date", TimeUtil.getCurrentDate());
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and unregisters from both event sources. Callbacks that arrive
        // after this no longer reach the fragment.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        HardSdk.getInstance().unregisterCallback(this);
    }

    @Subscribe
    public void zeroUpdate(UpdateUI updateUI) {
        refreshStepView();
    }

    @Subscribe
    public void inchChange(InchChange inchChange) {
        startStepAnimations();
    }

    @Subscribe
    public void eletricUpdate(EletricUpdate eletricUpdate) {
        refreshBodyStats();
    }

    /**
     * EventBus delivers this before lower-priority SyncStatus subscribers in the same thread mode.
     * Once a sync ends, it stops the pull spinner and reloads today's hourly step map into the
     * chart.
     */
    @Subscribe(priority = 1)
    public void backgroundSyncStatus(SyncStatus event) {
        if (!event.isSync) {
            refreshLayout.setRefreshing(false);
            Map<Integer, Integer> pedo = HardSdk.getInstance().getStepMapByDate(TimeUtil.getCurrentDate());
            homePresenter.setStepMap(pedo);
            homePresenter.updateStepChart();
        }
    }

    @Override
    public void onSensorFloatData(int currentSteps, float distance, int cal, boolean isLive) {
        // The presenter is updated even while paused, so values shown later are current whether or
        // not the redraw runs now.
        homePresenter.setCurrentStep(currentSteps);
        homePresenter.setCurrentDistance(distance);
        homePresenter.setCurrentCal(cal);
        pendingUpdate = true;
        if (paused) return;
        if (MyApplication.isSyncing) {
            uiHandler.removeMessages(MSG_REFRESH);
            // While isSyncing is set, each new reading cancels the pending refresh and re-arms it
            // for 2000 ms, so a burst of readings ends in one refresh 2 s after the last.
            // Otherwise the refresh is posted at once.
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH, 2000);
        } else {
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Handles MSG_REFRESH from uiHandler.
     */
    void refreshData() {
        startStepAnimations();
        // While isSyncing is set, only the counters animate. The hourly step chart is reloaded here
        // when it is clear, or by backgroundSyncStatus once a sync reports it has stopped.
        if (!MyApplication.isSyncing) {

            Map<Integer, Integer> pedo = HardSdk.getInstance().getStepMapByDate(TimeUtil.getCurrentDate());
            homePresenter.setStepMap(pedo);
            homePresenter.updateStepChart();

        }
    }

    @Override
    public void onSensorIntData(int percent, int total) {

    }

    @Override
    public void onSensorArrayData(int steps, int distance, int cal, int[] stepArray, int[] distanceArray, int[] calArray) {
        // The presenter must hold all six values before saveDayData writes them, and only then are
        // the day chart and its listeners updated.
        homePresenter.setDayCalArray(calArray);
        homePresenter.setDayStepArray(stepArray);
        homePresenter.setDayDistanceArray(distanceArray);
        homePresenter.setDayDistance(distance);
        homePresenter.setDaySteps(steps);
        homePresenter.setDayCal(cal);
        homePresenter.saveDayData();
        homePresenter.updateDayChart();
        homePresenter.notifyDayData();
    }

    // 事件 404：打开找手机提醒页面
    @Override
    public void onSensorEvent(int event, boolean binded, Object extra) {
        // Only event 404 is handled here, and it passes isFind = 1 to the reminder page.
        if (event == 404) {
            Intent intent = new Intent(getActivity(), LostRemindActivity.class);
            intent.putExtra("isFind", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onDateClick(CustomDate dateClicked) {
        // The header shows the tapped day as year-month-day, and StepStatisticActivity is opened
        // with the date in formatYMD form.
        if (lastSelectedDate == null || !dateClicked.isSameDay(lastSelectedDate)) {
            lastSelectedDate = dateClicked;
            mDateTv.setText(dateClicked.year + "-" + dateClicked.month + "-" + dateClicked.day);
            Intent intent = new Intent(getActivity(), StepStaticActivity.class);
            intent.putExtra("date", dateClicked.formatYMD());
            startActivity(intent);
        }
    }

    @Override
    public RecordState getRecordState(CustomDate date) {
        return null;
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Position 1 shows the calendar panel and position 0 the clock panel. viewMode is left
            // as it is.
            if (position == 1) {
                rlClock.setVisibility(View.GONE);
                llShowCal.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                rlClock.setVisibility(View.VISIBLE);
                llShowCal.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout parameters from XML are
        // not applied at this point.
        View view = inflater.inflate(R.layout.fragment_step, null);
        // The swipe layout and progress bar are found by hand rather than through ButterKnife.
        // initListeners and refreshStepView rely on both being set before they run.
        refreshLayout = view.findViewById(R.id.swiperefreshlayout);
        EventBus.getDefault().register(this);
        stepProgressBar = view.findViewById(R.id.stepProgressBar);
        stepStatisticManage = StepStatisticManage.getInstance(getContext());
        homePresenter = HomePersenter.getInstance(getContext());
        targetSteps = MySharedPf.getInstance(getContext()).getInt("target", 10000);

        // The views must be bound and calendarViews built before initCalendar and initListeners
        // run, because both use the bound fields straight away.
        unbinder = ButterKnife.bind(this, view);

        calendarViews = CalendarViewBuilder.createViews(getContext(), 3, this);
        HardSdk.getInstance().registerCallback(this);

        initCalendar();
        initListeners();

        refreshStepView();
        refreshBodyStats();

        return view;
    }


    @Override
    public void onSlideDate(CustomDate slideDate) {
        // A null slideDate is logged and ignored, and the stored month is kept.
        Log.d("CalendarView", " StepFragment slideDate: " + slideDate.toString());
        // Keeps the slid month so clickDate and setUserVisibleHint can move the pager back to it.
        if (slideDate != null) {
            currentSlideDate = slideDate;
            mDateTv.setText(slideDate.year + "-" + slideDate.month);
            // The type label follows the slid month only while the calendar is showing.
            if (viewMode == 0)
                txtDateType.setText(currentSlideDate.year + "-" + currentSlideDate.month);
        }
    }


    /**
     * Returns BMI as a whole number in text form, using height in metres squared. Imperial values
     * are converted first through Utils. For example, 60 kg at 172 cm gives 60 / 2.9584 = 20.28,
     * which is returned as "20".
     */
    public String getBmiText() {
        MySharedPf instance = MySharedPf.getInstance(getContext());
        int weightType = instance.getInt("weightType", 1);//磅,斤 0  公斤，千克 1
        String heightText = instance.getInt("heightType", 1) == 0 ? Utils.feetToCm(instance.getString("height")) : instance.getString("height", "172"); //英尺，英寸 0  厘米，公分 1
        String weightText = weightType == 0 ? Utils.poundToKg(instance.getString("weight")) : instance.getString("weight", "60");  //磅,斤 0  公斤，千克 1
        float weight = Float.parseFloat(weightText);
        float height = Float.parseFloat(heightText);
        // 身高(米)的平方
        double heightSquared = (double) height / 100 * ((double) height / 100);
        // A height-squared value that truncates to 0, meaning any height under 100 cm, is replaced
        // by 1 so the division cannot be by zero. For example, 90 cm gives 0.81, treated as 1, so
        // BMI equals the weight.
        if ((int) heightSquared == 0) {
            heightSquared = 1;
        }
        int bmi = (int) (weight / heightSquared);

        return String.valueOf(bmi);
    }

    @Override
    public int getDateStatus(CustomDate date) {
        List<StepInfos> list = stepStatisticManage.getStepInfos(date.formatYMD(), 0, 0);
        for (StepInfos listBean : list) {
            if ((listBean.dates).equals(date.formatYMD())) {
                return listBean.step * 100 / Math.max(targetSteps, 1); // a goal of 0 is met by any steps
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // This replays a refresh that onSensorFloatData held back while the fragment was paused.
        if (pendingUpdate) {
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        homePresenter.pause();
    }

    @Subscribe
    public void onInfoChanged(InfoChanged infoChanged) {
        // The goal is re-read here from getStepGoal, and targetSteps also drives
        // getDateStatus for the calendar.
        targetSteps = MySharedPf.getInstance(getContext()).getStepGoal();
        // The presenter holds the new goal before the progress bar reads it back, so the bar's
        // maximum and fill are redrawn on the new scale.
        homePresenter.setTargetStep(targetSteps);
        stepProgressBar.setMax(homePresenter.getTargetStep());
        stepProgressBar.setAniStep(homePresenter.getCurrentStep());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.frame_running:

                break;
            case R.id.findband_ll:
                // Both session types need location services. When they are off, a settings dialog
                // appears and the panel stays open.
                if (!LocationServiceUtils.isOpenGpsService(getContext())) {
                    showGpsDialog();
                    return;
                }
                // The Google-based session page is used only when playServicesStatus is 0 and the
                // stored country differs from the compared string. Otherwise SportActivity is
                // used.
                if (MyApplication.playServicesStatus == 0 && !"中国".equals(MySharedPf.getInstance(getContext()).getCounty())) {
                    intent = new Intent(getActivity(), GoogleSportActivity.class);
                } else {
                    intent = new Intent(getActivity(), SportActivity.class);
                }
                intent.putExtra("sportType", getString(R.string.riding));
                startActivity(intent);
                break;
            case R.id.sedentary_ll:  //跑步
                if (!LocationServiceUtils.isOpenGpsService(getContext())) {
                    showGpsDialog();
                    return;
                }
                if (MyApplication.playServicesStatus == 0 && !"中国".equals(MySharedPf.getInstance(getContext()).getCounty())) {
                    intent = new Intent(getActivity(), GoogleSportActivity.class);
                } else {
                    intent = new Intent(getActivity(), SportActivity.class);
                }
                intent.putExtra("sportType", getString(R.string.running));
                startActivity(intent);
                break;
            case R.id.alarm_ll:
            case R.id.photo_ll:
                Utils.showToast(getContext(), getString(R.string.Developing));
                return;
            default:
                return;
        }
        hideSportPanel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isVisibleToUser && MyApplication.isConnected && !MyApplication.isSyncing)
            HardSdk.getInstance().startSync();
        if (isVisibleToUser && viewMode == 0 && currentSlideDate != null) {
            pagerListener.scrollToDate(currentSlideDate);
        }

    }

    @Override
    public void onCalendarBaseHeightChanged(int rowHeight) {
        this.rowHeight = rowHeight;
        if (rowCount != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) monthViewPager.getLayoutParams();
            layoutParams.height = rowHeight * rowCount;
            monthViewPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCalendarRatioChanged(int rowCount) {
        this.rowCount = rowCount;
        if (rowHeight != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) monthViewPager.getLayoutParams();
            layoutParams.height = rowHeight * this.rowCount;
            monthViewPager.setLayoutParams(layoutParams);
        }
    }

    public void showGpsDialog() {
        // Asks the user to turn on location services. The positive button closes the dialog and
        // opens the system location settings, and the negative button only closes it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.gpsNotOpen));
        dialog.setMessage(getString(R.string.gpsTip));
        dialog.setPositiveButton(getString(R.string.goSetting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        LocationServiceUtils.gotoLocServiceSettings(getContext());
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = dialog.create(); // 创建对话框
        alert.show(); // 显示对话框
    }


}
