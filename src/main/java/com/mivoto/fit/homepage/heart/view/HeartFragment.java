/*
 * Shows a health page that runs a one-tap measurement on a connected band and rates four health
 * areas. Readings arrive through the HardSdk callbacks and a performer listener; heart rates go
 * through measureBloodPressure, which asks ZhBpPenca for a pressure estimate from the heart rate,
 * age, height and weight. Readings are persisted to MySharedPf by saveData, and
 * refreshHealthStatus rates weight, blood pressure, steps and sleep from those stored values and
 * from HomePersenter. A Handler queues start (1), stop (2) and refresh (3) messages; startTest
 * schedules its own stop after two minutes, and stopTest saves the pending blood-pressure record
 * and the heart-rate session.
 */
package com.mivoto.fit.homepage.heart.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.BloodPressureStatisticsActivity;
import com.mivoto.fit.configpage.HeartRateStatisticsActivity;
import com.mivoto.fit.configpage.main.presenter.HeartRatePersenter;
import com.mivoto.fit.configpage.main.view.LineItemView;
import com.mivoto.fit.entity.BloodPressure;
import com.mivoto.fit.homepage.step.HomePersenter;
import com.mivoto.fit.manager.BloodPressureManage;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.SimplePerformerListener;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.BloodPressureAnalyseDialog;
import com.mivoto.fit.view.BreatheAnalyseDialog;
import com.mivoto.fit.view.SleepAnalyseDialog;
import com.mivoto.fit.view.SportAnalyseDialog;
import com.mivoto.fit.view.WeightAnalyseDialog;
import com.zjw.zhbpenca.BpInfo;
import com.zjw.zhbpenca.UserInfo;
import com.zjw.zhbpenca.ZhBpPenca;

import java.util.Calendar;

/**
 * Acts as a HardSdk callback from onCreateView until onDestroyView and owns the performer
 * listener; the resumed flag keeps listener updates away from the views outside the onResume to
 * onDestroyView window.
 */
public class HeartFragment extends BaseFragment implements View.OnClickListener, IHardSdkCallback {

    @BindView(R.id.bloodPressureItemView)
    LineItemView bloodPressureItemView;
    @BindView(R.id.btnTest)
    Button btnTest;
    /**
     * Set in onCreateView. While it is null, startTest does not start the device test and stopTest
     * returns before saving anything.
     */
    HeartRatePersenter heartRatePresenter;
    @BindView(R.id.deepSleepItemView)
    LineItemView deepSleepItemView;
    int diastolicPressure;
    int systolicPressure;
    /**
     * Breathing rate from the realtime listener; 0 means no reading, so restoreSavedData leaves
     * its text at the layout default.
     */
    int breathe;
    @BindView(R.id.itemViewClock)
    LineItemView itemViewClock;
    @BindView(R.id.ivAnalyse)
    ImageView ivAnalyse;
    @BindView(R.id.ivBloodOxygen)
    ImageView ivBloodOxygen;
    @BindView(R.id.ivBloodPressure)
    ImageView ivBloodPressure;
    @BindView(R.id.ivBreathe)
    ImageView ivBreathe;
    @BindView(R.id.ivHeart)
    ImageView ivHeart;
    /**
     * Set by refreshHealthStatus; each of the four flags that is true adds one point to the health
     * score.
     */
    boolean bloodPressureNormal;
    boolean sleepEnough;
    @BindView(R.id.llHealthModule)
    LinearLayout llHealthModule;
    @BindView(R.id.llappraise)
    ScrollView llappraise;
    boolean sportStandard;
    boolean weightNormal;
    MySharedPf sharedPf;
    HomePersenter homePresenter;
    boolean userVisible;
    @BindView(R.id.rlBloodPressure)
    RelativeLayout rlBloodPressure;
    @BindView(R.id.rlHeart)
    RelativeLayout rlHeart;
    @BindView(R.id.sportItemView)
    LineItemView sportItemView;
    @BindView(R.id.txtBloodOxygen)
    TextView txtBloodOxygen;
    @BindView(R.id.txtBloodPressure)
    TextView txtBloodPressure;
    @BindView(R.id.txtBreathe)
    TextView txtBreathe;
    @BindView(R.id.txtHealthRank)
    TextView txtHealthRank;
    @BindView(R.id.txtHealthStatus)
    TextView txtHealthStatus;
    @BindView(R.id.txtHeart)
    TextView txtHeart;
    private AnimationDrawable oxygenAnimation;
    private AnimationDrawable heartAnimation;
    private AnimationDrawable bloodAnimation;
    @BindView(R.id.weightItemView)
    LineItemView weightItemView;
    private AnimationDrawable breatheAnimation;
    /**
     * Latest readings; 0 means no value. saveData writes them as they are, and restoreSavedData
     * loads them back.
     */
    int heartRate = 0;
    int oxygen = 0;
    Unbinder unbinder;
    /**
     * Reading waiting to become a BloodPressure record. stopTest saves it while pendingSystolic is
     * non-zero and then clears that field.
     */
    int pendingDiastolic = 0;
    int pendingSystolic = 0;
    private String tag = HeartFragment.class.getSimpleName();
    /**
     * Used for the pressure estimate, in centimetres and whole kilograms. These defaults apply
     * until loadUserInfo replaces them on each onResume.
     */
    private Integer height = 170;
    private Integer weight = 60;
    /**
     * Counts the areas with no data in the current refreshHealthStatus run; it is reset at the
     * start of each run.
     */
    int noDataCount = 0;

    /**
     * True from onResume until onDestroyView. Listener callbacks and setUserVisibleHint do nothing
     * while it is false.
     */
    boolean resumed = false;
    /**
     * Whether the appraisal panel is shown in place of the module list; analyse flips it.
     */
    boolean appraiseShown = false;

    /**
     * Treats heart as a fresh heart rate: it shows the value, adds it to the presenter's session,
     * then asks ZhBpPenca for an estimate from it, the last stored heart rate, the stored
     * adjustments, height, weight and age. With a null estimate only the heart rate changes and no
     * refresh is posted.
     */
    private void measureBloodPressure(int heart) {
        txtHeart.setText(heart + "");
        heartRatePresenter.addHeartRate(heart);
        heartRate = heart;
        ZhBpPenca bpPenca = new ZhBpPenca();
        // Only the text before the first '-' is used, and it must parse as an integer; age is the
        // current year minus it, ignoring month and day.
        String birth = sharedPf.getString("birth", "1995-02-01");
        String birthYearText = String.valueOf(birth.split("-")[0]);
        int birthYear = Integer.valueOf(birthYearText);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        UserInfo mUserInfo = new UserInfo(heart,
                sharedPf.getLastestHeart(),
                sharedPf.getAdjustSbp(),
                sharedPf.getAdjustDbp(),
                height,
                weight,
                currentYear - birthYear,
                MyApplication.connectedDeviceAddress);
        final BpInfo mBpInfo = bpPenca.getBpInfo(getActivity(), mUserInfo);

        if (mBpInfo != null) {
            System.out.println("测试血压 mBpInfo = " + mBpInfo);
            System.out.println("测试血压 getSBP = " + mBpInfo.getSBP());
            System.out.println("测试血压 getDBP = " + mBpInfo.getDBP());
            // The page keeps the higher pressure, getSBP(), as diastolicPressure and the lower as
            // systolicPressure; its display and rating, the saved records, BloodPressureManage and
            // the statistics all read them so.
            systolicPressure = mBpInfo.getDBP();
            diastolicPressure = mBpInfo.getSBP();
            // showBloodPressure saves the values before message 3 is handled, so
            // refreshHealthStatus rates this reading rather than the previous one.
            showBloodPressure(systolicPressure, diastolicPressure);
            handler.sendEmptyMessage(3);
        } else {
            System.out.println("测试血压 mBpInfo = " + "null");
        }
    }

    /**
     * Shows the pair as diastolicPressure/systolicPressure, marks it pending for stopTest and
     * persists every current reading through saveData. When the text view is unbound, the text
     * update is skipped, but the fields and preferences are still updated.
     */
    private void showBloodPressure(int systolicPressure, int diastolicPressure) {
        if (txtBloodPressure != null)
            txtBloodPressure.setText(diastolicPressure + "/" + systolicPressure);
        this.pendingDiastolic = diastolicPressure;
        this.pendingSystolic = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.systolicPressure = systolicPressure;
        saveData();
    }

    /**
     * Reloads the readings last written by saveData into the fields and texts. It must run after
     * ButterKnife.bind because it writes to bound views. The pressure text depends on
     * diastolicPressure alone.
     */
    private void restoreSavedData() {
        heartRate = sharedPf.getInt("heartRate", 0);
        oxygen = sharedPf.getInt("oxygen", 0);
        systolicPressure = sharedPf.getInt("systolicPressure", 0);
        diastolicPressure = sharedPf.getInt("diastolicPressure", 0);
        breathe = sharedPf.getInt("breathe", 0);
        if (breathe != 0)
            txtBreathe.setText(breathe + "");
        if (heartRate != 0)
            txtHeart.setText(heartRate + "");
        if (oxygen != 0)
            txtBloodOxygen.setText(oxygen + "");
        if (diastolicPressure != 0)
            txtBloodPressure.setText(diastolicPressure + "/" + systolicPressure);
    }

    /**
     * Refreshes height and weight for the pressure estimate. Unit 0 converts feet and pounds
     * through Utils; any other unit, 1 by default, reads metric strings with the defaults "172"
     * and "60.0". Height must parse as a whole number, while weight keeps only the part before the
     * dot, so "72.5" becomes 72.
     */
    private void loadUserInfo() {
        int weightUnit = sharedPf.getInt("weightType", 1);
        String heightStr;
        String weightStr;
        int heightUnit = sharedPf.getInt("heightType", 1);
        if (heightUnit == 0)
            heightStr = Utils.feetToCm(sharedPf.getString("height"));
        else
            heightStr = sharedPf.getString("height", "172");
        if (weightUnit == 0) {
            weightStr = Utils.poundToKg(sharedPf.getString("weight"));
        } else
            weightStr = sharedPf.getString("weight", "60.0");
        height = Integer.valueOf(heightStr);
        weight = Integer.valueOf(weightStr.split("\\.")[0]);
    }

    /**
     * Creates the four frame animations that startTest and stopTest run and that onTest reads to
     * tell whether a test is running; each drawable must be an animation-list for the cast to
     * hold. It also wires the analysis dialogs and the press effect on the two cards.
     */
    private void initViews() {
        heartAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.heart_rate);
        bloodAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.blood_rate);
        breatheAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.breathe_rate);
        oxygenAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.oxygen_rate);
        ivBloodOxygen.setBackground(oxygenAnimation);
        ivBloodPressure.setBackground(bloodAnimation);
        ivBreathe.setBackground(breatheAnimation);
        ivHeart.setBackground(heartAnimation);
        // Each row opens its own analysis dialog on the hosting activity.
        deepSleepItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new SleepAnalyseDialog(getActivity()).show();
            }
        });
        itemViewClock.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new BreatheAnalyseDialog(getActivity()).show();
            }
        });
        sportItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new SportAnalyseDialog(getActivity()).show();
            }
        });
        weightItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new WeightAnalyseDialog(getActivity()).show();
            }
        });
        bloodPressureItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new BloodPressureAnalyseDialog(getActivity()).show();
            }
        });
        // On press the card sinks by -0.8f * 10 = -8 dp of translationZ, converted to pixels by
        // dip2px, and returns to 0 on release or cancel. Returning false leaves the event
        // unconsumed, so the @OnClick handler still gets the click.
        rlBloodPressure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // setTranslationZ exists from API 21 on, so older devices get no press
                        // effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rlBloodPressure.setTranslationZ(DensityUtils.dip2px(MyApplication.getAppContext(), -0.8f * 10));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rlBloodPressure.setTranslationZ(0);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rlBloodPressure.setTranslationZ(0);
                        }
                        break;
                }
                return false;
            }
        });
        // Same press effect for the heart card, whose click opens the heart-rate statistics.
        rlHeart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rlHeart.setTranslationZ(DensityUtils.dip2px(MyApplication.getAppContext(), -0.8f * 10));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rlHeart.setTranslationZ(0);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rlHeart.setTranslationZ(0);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. Code 1 starts a test, 2 stops it and 3 re-rates health.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first; the message codes are then acted on here.
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                startTest();
            } else if (msg.what == 2)
                stopTest();
            else if (msg.what == 3)//刷新健康值
                refreshHealthStatus();
        }
    };

    /**
     * Starts the presenter session and the device heart-rate test only when the presenter exists,
     * but starts the animations in every case, and onTest uses them as the running flag. It posts
     * a stop for 2 * 60 * 1000 = 120000 ms later, so a test ends by itself after two minutes
     * unless stopTest runs first.
     */
    private void startTest() {
        Log.d(tag, "startTest ");
        if (heartRatePresenter != null) {
            heartRatePresenter.startTest();
            HardSdk.getInstance().startRateTest();
        }
        bloodAnimation.start();
        oxygenAnimation.start();
        breatheAnimation.start();
        heartAnimation.start();
        btnTest.setText(getString(R.string.stopTest));
        handler.sendEmptyMessageDelayed(2, 2 * 60 * 1000);
    }

    /**
     * Reached from onTest, from the two-minute message and from device event 0x13. Removing
     * pending code-2 messages keeps an old timer from stopping a later test.
     */
    private void stopTest() {
        Log.d(tag, "stopTest ");
        handler.removeMessages(2);
        bloodAnimation.stop();
        oxygenAnimation.stop();
        breatheAnimation.stop();
        heartAnimation.stop();
        // The null check skips the label update once the view has been unbound.
        if (btnTest != null)
            btnTest.setText(getString(R.string.onekeytest));
        if (null == heartRatePresenter) return;
        HardSdk.getInstance().stopRateTest();
        // Saves the reading from showBloodPressure as one record stamped with the current time.
        // Clearing pendingSystolic keeps the next stop from saving the same reading again.
        if (pendingSystolic != 0) {
            BloodPressure bloodPressure = new BloodPressure();
            bloodPressure.userId = MyApplication.account;
            bloodPressure.diastolicPressure = pendingDiastolic;
            bloodPressure.systolicPressure = pendingSystolic;
            bloodPressure.testMomentTime = TimeUtil.timeStamp2FullDate(System.currentTimeMillis());
            BloodPressureManage.getInstance(getContext()).saveRecord(bloodPressure);
            pendingSystolic = 0;
        }
        // Closes the session only while the presenter still reports it as testing. It stops the
        // session and then computes duration, average and the record, in that order, before
        // saving.
        if (heartRatePresenter.isTesting()) {//停止测量的时候，保存
            heartRatePresenter.stopTest();
            heartRatePresenter.countDuration();
            heartRatePresenter.countAverage();
            heartRatePresenter.fillRecord();
            // A session with fewer than 5 entries skips saveHeartRate(); the calls above it still run.
            if (heartRatePresenter.getHeartRates().size() < 5)//量程太小 不保存
                return;
            heartRatePresenter.saveHeartRate();
        }
    }

    /**
     * Reads the same height and weight preferences as loadUserInfo, parses them as floats and
     * returns the body-mass index truncated to an int, as text. Example: 60 kg and 172 cm give
     * 1.72 * 1.72 = 2.9584, and 60 / 2.9584 = 20.28 is returned as "20".
     */
    public String getBmi() {
        int weightUnit = sharedPf.getInt("weightType", 1);
        String heightStr;
        String weightStr;
        int heightUnit = sharedPf.getInt("heightType", 1);
        if (heightUnit == 0)
            heightStr = Utils.feetToCm(sharedPf.getString("height"));
        else
            heightStr = sharedPf.getString("height", "172");
        if (weightUnit == 0)
            weightStr = Utils.poundToKg(sharedPf.getString("weight"));
        else
            weightStr = sharedPf.getString("weight", "60");
        float weight = Float.parseFloat(weightStr);
        double heightM = Float.parseFloat(heightStr) / 100d;
        double height = heightM * heightM;
        // A squared height below 1, which means under 100 cm, would truncate to 0. It is replaced
        // by 1 so the division stays finite, and the index then equals the weight.
        if ((int) height == 0)
            height = 1;
        return ((int) (weight / height)) + "";
    }

    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    /**
     * Status 1 persists the current readings and posts a refresh. Any other status treats result
     * as a heart rate and passes it to measureBloodPressure, which posts its own refresh only when
     * an estimate comes back.
     */
    @Override
    public void onSensorIntData(int result, int status) {
        if (status == 1)
            saveData();
        else
        {
            measureBloodPressure(result);
            return;
        }
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    /**
     * Event 0x13 posts a stop message instead of calling stopTest directly.
     */
    @Override
    public void onSensorEvent(int event, boolean success, Object data) {
        if (event == 0x13) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Each tap shows one of the appraisal panel and the module list and hides the other.
     */
    @OnClick(R.id.ivAnalyse)
    public void analyse() {//健康评分
        appraiseShown = !appraiseShown;
        if (appraiseShown) {
            llappraise.setVisibility(View.VISIBLE);
            llHealthModule.setVisibility(View.GONE);
        } else {
            llappraise.setVisibility(View.GONE);
            llHealthModule.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rates four areas. A BMI from 18 to 24 is normal, pressure comes from stored preferences,
     * steps are checked against the HomePersenter target, and more than 80 sleep minutes count as
     * enough. Each area in range adds a point, so score runs from 0 to 4 and score + 1 picks one
     * of five badges; 3 and 4 points share the excellent text. Example: BMI 20, normal pressure,
     * target met and 60 sleep minutes give score 3, which is case 4.
     */
    void refreshHealthStatus() {
        int score = 0;
        noDataCount = 0;
        int bmi = Integer.parseInt(getBmi());
        if (bmi < 18) {
            weightItemView.setValue(getString(R.string.weightslim));
            weightNormal = false;
        } else if (bmi <= 24) {
            weightItemView.setValue(getString(R.string.weightNormal));
            weightNormal = true;
        } else {
            weightItemView.setValue(getString(R.string.weightfat));
            weightNormal = false;
        }
        // Reads preferences rather than the fields, so the rating follows the last saveData.
        int lowerPressure = sharedPf.getInt("systolicPressure", 0);
        int higherPressure = sharedPf.getInt("diastolicPressure", 0);
        if (lowerPressure < 1) {
            bloodPressureItemView.setValue(getString(R.string.bloodNoData));
            bloodPressureNormal = false;
            noDataCount++;
        } else {
            // 血压判断
            // The lower value is kept under "systolicPressure" and the higher under
            // "diastolicPressure" (see measureBloodPressure): a lower value under 65 is low, a
            // higher one over 139 high.
            if (lowerPressure < 65) {
                bloodPressureItemView.setValue(getString(R.string.bloodlow));
                bloodPressureNormal = false;
            } else if (higherPressure > 139) {
                bloodPressureItemView.setValue(getString(R.string.bloodhigh));
                bloodPressureNormal = false;
            } else {
                bloodPressureItemView.setValue(getString(R.string.bloodnormal));
                bloodPressureNormal = true;
            }
        }
        homePresenter = HomePersenter.getInstance(getContext());
        // A step count equal to the target counts as meeting it.
        if (homePresenter.getStep() >= homePresenter.getTargetStep()) {
            sportItemView.setValue(getString(R.string.sportStandard));
            sportStandard = true;
        } else {
            sportItemView.setValue(getString(R.string.sportNotStandard));
            sportStandard = false;
        }
        // Fewer than 1 minute of sleep counts as no data; exactly 80 minutes still counts as
        // lacking.
        int sleeptime = homePresenter.getSleepMinutes();
        if (homePresenter.getSleepMinutes() < 1) {
            deepSleepItemView.setValue(getString(R.string.sleepNoData));
            sleepEnough = false;
            noDataCount++;
        } else if (sleeptime > 80) {
            sleepEnough = true;
            deepSleepItemView.setValue(getString(R.string.sleepEnough));
        } else {
            sleepEnough = false;
            deepSleepItemView.setValue(getString(R.string.sleeplack));
        }
        if (bloodPressureNormal)
            score++;
        if (sportStandard)
            score++;
        if (sleepEnough)
            score++;
        if (weightNormal)
            score++;
        System.out.println("noDataFlag: " + noDataCount);
        // Only pressure and sleep can add to noDataCount. With both missing, the badge and status
        // text keep their previous values, though the row values set above stay changed.
        if (noDataCount >=2)
            return;
        switch (score +1) {
            case 1:
                ivAnalyse.setImageResource(R.mipmap.yuandione);
                txtHealthStatus.setText(getString(R.string.poor));
                break;
            case 2:
                ivAnalyse.setImageResource(R.mipmap.yuanditow);
                txtHealthStatus.setText(getString(R.string.note));
                break;
            case 3:
                ivAnalyse.setImageResource(R.mipmap.yuandit);
                txtHealthStatus.setText(getString(R.string.good));
                break;
            case 4:
                ivAnalyse.setImageResource(R.mipmap.yuandif);
                txtHealthStatus.setText(getString(R.string.excellent));
                break;
            case 5:
                ivAnalyse.setImageResource(R.mipmap.yuandifive);
                txtHealthStatus.setText(getString(R.string.excellent));
                break;
            default:
                break;
        }
    }

    /**
     * Writes all five readings under fixed keys, zeros included. The fields start from
     * restoreSavedData, so values from earlier runs are written back unchanged.
     */
    void saveData() {
        sharedPf.setInt("heartRate", heartRate);
        sharedPf.setInt("oxygen", oxygen);
        sharedPf.setInt("systolicPressure", systolicPressure);
        sharedPf.setInt("diastolicPressure", diastolicPressure);
        sharedPf.setInt("breathe", breathe);
    }

    /**
     * Every callback returns at once while resumed is false, so no unbound view is touched. A zero
     * argument means that value is absent and leaves its field unchanged.
     */
    private SimplePerformerListener performerListener = new SimplePerformerListener() {

        @Override
        public void onResultHealthyRealTimeData(int value, int oxygenValue, int maximumPr, int maximumBp, int maximumBr) {
            Log.d("onResultHeal", value + " -oxygen: " + oxygenValue + " -sys: " + maximumBp + " dias: " + maximumPr + " re:" + maximumBr);
            if (!resumed) return;
            // A non-zero value takes the heart-rate path, which may also set pressure from the
            // estimate.
            if (value != 0)
                measureBloodPressure(value);
            // Oxygen and breathing stay in fields here and reach preferences on the next saveData.
            if (oxygenValue != 0) {
                txtBloodOxygen.setText(oxygenValue + "");
                oxygen = oxygenValue;
            }
            // A device pair with both parts non-zero replaces any estimate from the call above.
            // maximumPr is stored under diastolicPressure and shown first, and maximumBp is shown
            // second.
            if (maximumPr != 0 && maximumBp != 0) {
                showBloodPressure(maximumBp, maximumPr);
                handler.sendEmptyMessage(3);
            }
            if (maximumBr != 0) {
                txtBreathe.setText("" + maximumBr);
                breathe = maximumBr;
            }
        }

        @Override
        public void onCloseHealthyRealTimeData(int status) {
            super.onCloseHealthyRealTimeData(status);
            if (!resumed) return;
            switch (status) {
                // Status 0 persists the readings and posts a refresh; other statuses do nothing
                // here.
                case 0://数据检测完毕
                    saveData();
                    handler.sendEmptyMessage(3);
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * The preference store is fetched here, before onCreateView, because restoreSavedData and
     * loadUserInfo read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPf = MySharedPf.getInstance(getContext());
    }

    /**
     * Binds the views first, because restoreSavedData and initViews write to them. initViews must
     * run before any test because startTest uses the animations it creates. Inflating with a null
     * parent leaves out layout params from the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart2, null);
        unbinder = ButterKnife.bind(this, view);
        // Paired with unregisterCallback(this) in onDestroyView.
        HardSdk.getInstance().registerCallback(this);
        // The listener is set on the shared HardSdk instance; after onDestroyView the resumed flag
        // makes it ignore data.
        HardSdk.getInstance().setPerformerListener(performerListener);
        heartRatePresenter = HeartRatePersenter.getInstance(getContext());
        heartRatePresenter.loadLatestHeartRate();
        restoreSavedData();
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Setting resumed to false makes later listener callbacks return before they touch the views
     * unbound here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        resumed = false;
        HardSdk.getInstance().unregisterCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads the current stored height and weight before re-rating health, so BMI and the pressure
     * estimate use them.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        System.out.println(" HeartFrag onResume");
        loadUserInfo();
        refreshHealthStatus();
    }

    /**
     * Reads the running state from the blood animation, so a tap stops a running test and starts
     * one otherwise.
     */
    @OnClick({R.id.btnTest})
    public void onTest() {
        // A test starts only while MyApplication.isConnected is set. While MyApplication.isSyncing is
        // set, a toast is shown and nothing starts.
        if (!MyApplication.isConnected) {//手表是否连接上
            Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
        } else {
            if (MyApplication.isSyncing)
            {
                Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                return;
            }

            if (bloodAnimation.isRunning())
                stopTest();
            else
                startTest();
        }
    }

    /**
     * resumed stays false until the first onResume, so a hint that arrives before then only
     * records userVisible and does not write to the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        System.out.println("setUserVisibleHint " + isVisibleToUser);
        if (!resumed) return;
        refreshHealthStatus();
    }

    /**
     * The press effect on this card comes from the touch listener set in initViews.
     */
    @OnClick(R.id.rlBloodPressure)
    public void staticBlood() {
        Intent bloodPressureIntent = new Intent(getActivity(), BloodPressureStatisticsActivity.class);
        startActivity(bloodPressureIntent);
    }

    @OnClick(R.id.rlHeart)
    public void staticHeart() {
        Intent heartRateIntent = new Intent(getActivity(), HeartRateStatisticsActivity.class);
        startActivity(heartRateIntent);
    }
}
