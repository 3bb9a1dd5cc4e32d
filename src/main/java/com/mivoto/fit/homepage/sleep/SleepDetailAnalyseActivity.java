/*
 * Shows one sleep record passed from the sleep list: its light, sober, deep and total durations,
 * its sleep start and end, and four quality labels. loadSleepData reads the record from the intent
 * extra, reloads the stored copy for the same account and date, and runs SleepStatisticManage on
 * that copy. It then grades wake time, the delay against the planned bedtime from SleepSharedPf,
 * the time of day sleep started and the quality minutes. Each grade sets one of three background
 * and text pairs.
 */
package com.mivoto.fit.homepage.sleep;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.TopTitleLableView;

/**
 * 单条睡眠记录详情
 */
public class SleepDetailAnalyseActivity extends BaseActivity {
    final String tag = SleepDetailAnalyseActivity.class.getSimpleName();
    SleepModel sleepModel;

    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    @BindView(R.id.txtDate)
    TextView txtDate;
    Unbinder unbinder;
    MySharedPf sharedPf;

    @BindView(R.id.lightSleepTime)
    TextView lightSleepTime;
    @BindView(R.id.soberSleepTime)
    TextView soberSleepTime;
    @BindView(R.id.deepSleepTime)
    TextView deepSleepTime;
    @BindView(R.id.totalSleepTime)
    TextView totalSleepTime;
    @BindView(R.id.sleepSEndTime)
    TextView sleepSEndTime;
    @BindView(R.id.ivSleepQuality)
    TextView ivSleepQuality;
    @BindView(R.id.ivSleepTimeQuality)
    TextView ivSleepTimeQuality;
    @BindView(R.id.ivStartSleepTimeQuality)
    TextView ivStartSleepTimeQuality;
    @BindView(R.id.ivWakeTimeQuality)
    TextView ivWakeTimeQuality;

    private void emptyInit() {
    }

    private void loadSleepData() {
        // The key "sleepMode" matches the one SleepAnalyseActivity writes. With no extra, the
        // method returns early and the views keep their layout contents.
        sleepModel = (SleepModel) this.getIntent().getSerializableExtra("sleepMode");
        try {
            if (sleepModel == null) {
                return;
            }
            //获取睡眠统计工具
            SleepStatisticManage sleepStatisticManage = SleepStatisticManage.getInstance(getApplicationContext());

            lightSleepTime.setText(TimeUtil.MinitueToPrefix(sleepModel.getLightTime()) + "h" + TimeUtil.MinitueToSuffix(sleepModel.getLightTime()) + "min");
            soberSleepTime.setText(TimeUtil.MinitueToPrefix(sleepModel.getSoberTime()) + "h" + TimeUtil.MinitueToSuffix(sleepModel.getSoberTime()) + "min");
            deepSleepTime.setText(TimeUtil.MinitueToPrefix(sleepModel.getDeepTime()) + "h" + TimeUtil.MinitueToSuffix(sleepModel.getDeepTime()) + "min");
            totalSleepTime.setText(TimeUtil.MinitueToPrefix(sleepModel.getTotalTime()) + "h" + TimeUtil.MinitueToSuffix(sleepModel.getTotalTime()) + "min");
            txtDate.setText(sleepModel.getDate());

            // The durations above come from the record in the intent, while the start and end
            // times and all four grades below come from this copy, reloaded by account and date.
            SleepModel database_sleepModel = SqlHelper.getInstance().getSleepModel(sleepModel.account, sleepModel.getDate());
            sleepStatisticManage.setSleepModel(database_sleepModel);
            //计算睡眠时段及起止时间

            sleepStatisticManage.getAllDurationTime();
            // The calculate steps must run in this order before any of the manager's time or
            // minute getters are read below.
            sleepStatisticManage.calculateDurations(sleepStatisticManage.getDurationList());
            sleepStatisticManage.calculateSleepTimes();
            sleepStatisticManage.calculateDurationStatus();

            sleepSEndTime.setText(database_sleepModel.getStartSleep() + "~" + database_sleepModel.getEndSleep());

            //清醒时间质量判定,清醒时间
            if (sleepStatisticManage.getWakeTimeMinutes() < 7 * 60) {
                ivWakeTimeQuality.setBackgroundResource(R.mipmap.normal);
                ivWakeTimeQuality.setText(getString(R.string.normal));
            } else if (sleepStatisticManage.getWakeTimeMinutes() > 7 * 60 && sleepStatisticManage.getWakeTimeMinutes() < 9 * 60) {
                ivWakeTimeQuality.setBackgroundResource(R.mipmap.you);
                ivWakeTimeQuality.setText(getString(R.string.youxiu));
            } else {
                ivWakeTimeQuality.setBackgroundResource(R.mipmap.cha);
                ivWakeTimeQuality.setText(getString(R.string.pianwan));
            }

            //开始入睡时间质量判定
            int minutes;
            // The planned bedtime is the one stored for the day before the record; when none is
            // stored, "23:00" is used.
            String yesterday = TimeUtil.getBeforeDay(sleepModel.getDate(), 1);
            String defaultSleepTime = "23:00";
            SleepSharedPf sleepSharedPf = SleepSharedPf.getInstance(getApplicationContext());
            String hm = sleepSharedPf.getSleepTime(yesterday, defaultSleepTime);//默认
            minutes = TimeUtil.getBetweenMinitue(hm, sleepStatisticManage.getStartSleepTime());
            // A gap of 20 minutes grades youxiu, 45 grades normal, and 60 or more grades pianwan.
            if (minutes < 30) {
                ivSleepTimeQuality.setBackgroundResource(R.mipmap.you);
                ivSleepTimeQuality.setText(getString(R.string.youxiu));
            } else if (minutes >= 30 && minutes < 60) {
                ivSleepTimeQuality.setBackgroundResource(R.mipmap.normal);
                ivSleepTimeQuality.setText(getString(R.string.normal));
            } else {
                ivSleepTimeQuality.setBackgroundResource(R.mipmap.cha);
                ivSleepTimeQuality.setText(getString(R.string.pianwan));
            }

            //入睡时间的早晚情况
            String startSleepStr = sleepStatisticManage.getStartSleepTime();
            // Turns "HH:mm" into minutes after midnight. For example, "22:15" gives 22*60+15 =
            // 1335, which lies in [1260, 1380) and grades youxiu, while a start after midnight
            // such as "00:30" gives 30 and grades pianwan.
            int startMinutes = Integer.parseInt(startSleepStr.split(":")[0]) * 60 + Integer.parseInt(startSleepStr.split(":")[1]);
            if (startMinutes >= 21 * 60 && startMinutes < 23 * 60) {
                ivStartSleepTimeQuality.setBackgroundResource(R.mipmap.you);
                ivStartSleepTimeQuality.setText(getString(R.string.youxiu));
            } else if (startMinutes >= 23 * 60 && startMinutes < 24 * 60) {
                ivStartSleepTimeQuality.setBackgroundResource(R.mipmap.normal);
                ivStartSleepTimeQuality.setText(getString(R.string.normal));
            } else {
                ivStartSleepTimeQuality.setBackgroundResource(R.mipmap.cha);
                ivStartSleepTimeQuality.setText(getString(R.string.pianwan));
            }

            //睡眠质量判定
            if (sleepStatisticManage.getSleepQualityMinutes() < 90) {
                ivSleepQuality.setBackgroundResource(R.mipmap.cha);
                ivSleepQuality.setText(getString(R.string.poor));
            } else if (sleepStatisticManage.getSleepQualityMinutes() > 90 && sleepStatisticManage.getSleepQualityMinutes() < 240) {
                ivSleepQuality.setBackgroundResource(R.mipmap.you);
                ivSleepQuality.setText(getString(R.string.youxiu));
            } else {
                ivSleepQuality.setBackgroundResource(R.mipmap.normal);
                ivSleepQuality.setText(getString(R.string.normal));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleepanalyse);
        // Views must be bound before loadSleepData writes into them.
        unbinder = ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        sharedPf = MySharedPf.getInstance(getApplicationContext());
        emptyInit();

        loadSleepData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
