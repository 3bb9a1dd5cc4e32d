package com.mivoto.fit.homepage.step;

import android.content.Context;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.utils.TimeUtil;

/**
 * The home pages' figures of today.
 */
public class HomePersenter {
    private static HomePersenter instance;
    private final Context context;

    // Last night, as HardSdk hands it over (IHardSdkCallback.onSensorArrayData): the sleep
    // page's setters receive light minutes (setSleepStart), deep minutes (setSleepEnd), total
    // minutes, then each segment's state (setDeepSleep), start (setLightSleep) and length
    // (setSleepStatus).
    private int sleepStart;
    private int sleepEnd;
    private int sleepTotal;
    private int[] deepSleep;
    private int[] lightSleep;
    private int[] sleepStatus;
    private int sleepMinutes;
    private int soberMinutes;

    private HomePersenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HomePersenter getInstance(Context context) {
        if (instance == null) {
            instance = new HomePersenter(context);
        }
        return instance;
    }

    /** Last night (the night that ends today) from table sleepinfo. */
    public void loadSleepData() {
        SleepModel model = SqlHelper.getInstance().getSleepModel(MyApplication.account, TimeUtil.getCurrentDate());
        sleepMinutes = model.totalTime;
        soberMinutes = model.soberTime;
    }

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public int getSoberMinutes() {
        return soberMinutes;
    }

    public void setSleepStart(int sleepStart) {
        this.sleepStart = sleepStart;
    }

    public void setSleepEnd(int sleepEnd) {
        this.sleepEnd = sleepEnd;
    }

    public void setSleepTotal(int sleepTotal) {
        this.sleepTotal = sleepTotal;
    }

    public void setDeepSleep(int[] deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setLightSleep(int[] lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setSleepStatus(int[] sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void calculateSleep() {
        sleepMinutes = sleepTotal;
    }

    /** Awake minutes: the night's total less its light and deep sleep. */
    public void calculateSober() {
        soberMinutes = Math.max(0, sleepTotal - sleepStart - sleepEnd);
    }

    /** Keeps the night handed over in today's row of sleepinfo. */
    public void saveSleep() {
        SleepModel model = SqlHelper.getInstance().getSleepModel(MyApplication.account, TimeUtil.getCurrentDate());
        model.account = MyApplication.account;
        model.date = TimeUtil.getCurrentDate();
        model.lightTime = sleepStart;
        model.deepTime = sleepEnd;
        model.totalTime = sleepTotal;
        model.soberTime = soberMinutes;
        model.sleepStatusArray = deepSleep;
        model.timePointArray = lightSleep;
        model.duraionTimeArray = sleepStatus;
        SqlHelper.getInstance().saveSleep(MyApplication.account, model);
    }
}
