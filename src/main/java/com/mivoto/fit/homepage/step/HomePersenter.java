package com.mivoto.fit.homepage.step;

import android.content.Context;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.manager.StepStatisticManage;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import java.util.Map;

/**
 * Today's numbers shared by the home pages, the workout screens, the share card and the plans:
 * steps, calories, distance and the step goal (loaded from the step table and the settings, and
 * kept up to date with the band's live values), the hourly steps, last night's sleep and the rope
 * counters. One instance for the app.
 */
public class HomePersenter {
    private static HomePersenter instance;
    private Context context;

    private int step;
    private int calories;
    private float distance;
    private int targetStep = 10000;
    private int sportTime;
    private StepInfos stepInfos;
    private Map<Integer, Integer> stepMap;

    private int daySteps;
    private int dayCal;
    private int dayDistance;
    private int[] dayStepArray;
    private int[] dayCalArray;
    private int[] dayDistanceArray;
    private String dayDate;

    // Last night, as HardSdk hands it over (IHardSdkCallback.onSensorArrayData): light, deep
    // and total minutes, then each segment's state, start and length.
    private int lightTime;
    private int deepTime;
    private int sleepTotal;
    private int[] sleepStatusArray;
    private int[] timePointArray;
    private int[] durationArray;
    private int sleepMinutes;
    private int soberMinutes;

    private int[] minuteSwitchRope;
    private int[] ropeSkippingRawData;
    private int[] minuteSportTime;
    private int totalRopeSkipSportsTime;
    private int totalRopeSkipping;
    private int ropeSkippingSets;
    private int switchRopeCount;

    private HomePersenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HomePersenter getInstance(Context context) {
        if (instance == null) instance = new HomePersenter(context);
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Today's record of the bound band kind and the step goal. */
    public void loadData() {
        MySharedPf pf = MySharedPf.getInstance(context);
        targetStep = pf.getStepGoal();
        setStepInfos(StepStatisticManage.getInstance(context).fetchStepInfo(TimeUtil.getCurrentDate(), pf.getDeviceType()));
    }

    public void setStepInfos(StepInfos stepInfos) {
        this.stepInfos = stepInfos;
        if (stepInfos == null) return;
        step = stepInfos.getStep();
        calories = stepInfos.getCalories();
        distance = stepInfos.getDistance();
        sportTime = stepInfos.getSportDuration();
    }

    /** Keeps the band's live count in today's record when it is ahead of what is stored. */
    public void pause() {
        String today = TimeUtil.getCurrentDate();
        StepInfos stored = StepStatisticManage.getInstance(context).fetchStepInfo(today, MySharedPf.getInstance(context).getDeviceType());
        if (step <= stored.getStep()) return;
        stored.setAccount(HardSdk.getInstance().getAccount());
        stored.setDates(today);
        stored.setStep(step);
        stored.setCalories(calories);
        stored.setDistance(distance);
        if (stepMap != null) stored.setStepOneHourInfo(stepMap);
        SqlHelper.getInstance().saveStepInfo(stored);
    }

    // ---- steps, calories, distance (one value each, read under the names their callers use)

    public int getStep() {
        return step;
    }

    public int getCurrentStep() {
        return step;
    }

    public int getStepCount() {
        return step;
    }

    public int getSteps() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setCurrentStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calories;
    }

    public int getCalories() {
        return calories;
    }

    public int getCurrentCal() {
        return calories;
    }

    public int getCalorieCount() {
        return calories;
    }

    public void setCalorie(float calorie) {
        this.calories = (int) calorie;
    }

    public void setCalorieValue(int calorie) {
        this.calories = calorie;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCurrentCal(int calories) {
        this.calories = calories;
    }

    public float getDistance() {
        return distance;
    }

    public float getCurrentDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setCurrentDistance(float distance) {
        this.distance = distance;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    // ---- hourly steps

    public void setStepMap(Map<Integer, Integer> stepMap) {
        this.stepMap = stepMap;
    }

    /** Puts the hourly steps into today's record, the source of the hourly columns. */
    public void updateStepChart() {
        if (stepInfos != null && stepMap != null) stepInfos.setStepOneHourInfo(stepMap);
    }

    /** Today's count from the hourly steps, when they are ahead of it. */
    public void refreshTodayStep() {
        if (stepMap == null) return;
        int sum = 0;
        for (Integer v : stepMap.values()) sum += v == null ? 0 : v;
        if (sum > step) step = sum;
        updateStepChart();
    }

    // ---- a day's arrays as the band hands them over

    public void setDaySteps(int daySteps) {
        this.daySteps = daySteps;
    }

    public void setDayCal(int dayCal) {
        this.dayCal = dayCal;
    }

    public void setDayDistance(int dayDistance) {
        this.dayDistance = dayDistance;
    }

    public void setDayStepArray(int[] dayStepArray) {
        this.dayStepArray = dayStepArray;
    }

    public void setDayCalArray(int[] dayCalArray) {
        this.dayCalArray = dayCalArray;
    }

    public void setDayDistanceArray(int[] dayDistanceArray) {
        this.dayDistanceArray = dayDistanceArray;
    }

    /** Marks the held day values as today's. */
    public void saveDayData() {
        dayDate = TimeUtil.getCurrentDate();
    }

    /** The held day's steps per slot as hourly steps. */
    public void updateDayChart() {
        if (dayStepArray == null) return;
        java.util.HashMap<Integer, Integer> map = new java.util.HashMap<>();
        for (int i = 0; i < dayStepArray.length; i++) map.put(i, dayStepArray[i]);
        stepMap = map;
    }

    /** Today's totals follow the held day when it is today's and ahead. */
    public void notifyDayData() {
        if (TimeUtil.getCurrentDate().equals(dayDate) && daySteps > step) {
            step = daySteps;
            calories = dayCal;
            distance = dayDistance;
        }
    }

    // ---- sleep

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

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public void setDeepTime(int deepTime) {
        this.deepTime = deepTime;
    }

    public void setSleepTotal(int sleepTotal) {
        this.sleepTotal = sleepTotal;
    }

    public void setSleepStatusArray(int[] sleepStatusArray) {
        this.sleepStatusArray = sleepStatusArray;
    }

    public void setTimePointArray(int[] timePointArray) {
        this.timePointArray = timePointArray;
    }

    public void setDurationArray(int[] durationArray) {
        this.durationArray = durationArray;
    }

    public void calculateSleep() {
        sleepMinutes = sleepTotal;
    }

    /** Awake minutes: the lengths of the night's awake segments (the total holds light and deep sleep only). */
    public void calculateSober() {
        soberMinutes = 0;
        for (int i = 0; sleepStatusArray != null && i < sleepStatusArray.length; i++) {
            if (sleepStatusArray[i] == SleepModel.SOBER) soberMinutes += durationArray[i];
        }
    }

    /** Keeps the night handed over in today's row of sleepinfo. */
    public void saveSleep() {
        SleepModel model = SqlHelper.getInstance().getSleepModel(MyApplication.account, TimeUtil.getCurrentDate());
        model.account = MyApplication.account;
        model.date = TimeUtil.getCurrentDate();
        model.lightTime = lightTime;
        model.deepTime = deepTime;
        model.totalTime = sleepTotal;
        model.soberTime = soberMinutes;
        model.sleepStatusArray = sleepStatusArray;
        model.timePointArray = timePointArray;
        model.duraionTimeArray = durationArray;
        SqlHelper.getInstance().saveSleep(MyApplication.account, model);
    }

    private static int sum(int[] values) {
        int s = 0;
        if (values != null) for (int v : values) s += v;
        return s;
    }

    // ---- rope

    public void setMinuteSwitchRope(int[] minuteSwitchRope) {
        this.minuteSwitchRope = minuteSwitchRope;
    }

    public void setRopeSkippingRawData(int[] ropeSkippingRawData) {
        this.ropeSkippingRawData = ropeSkippingRawData;
    }

    public void setMinuteSportTime(int[] minuteSportTime) {
        this.minuteSportTime = minuteSportTime;
    }

    public void setTotalRopeSkipSportsTime(int totalRopeSkipSportsTime) {
        this.totalRopeSkipSportsTime = totalRopeSkipSportsTime;
    }

    public void setTotalRopeSkipping(int totalRopeSkipping) {
        this.totalRopeSkipping = totalRopeSkipping;
    }

    public void setRopeSkippingSets(int ropeSkippingSets) {
        this.ropeSkippingSets = ropeSkippingSets;
    }

    /** The skips: the band's total, else the sum of its records. */
    public void updateRopeSummary() {
        step = totalRopeSkipping > 0 ? totalRopeSkipping : sum(ropeSkippingRawData);
    }

    /** The sport minutes: the band's total, else the sum per minute. */
    public void updateSportTimeSummary() {
        sportTime = totalRopeSkipSportsTime > 0 ? totalRopeSkipSportsTime : sum(minuteSportTime);
    }

    public void updateSwitchRopeSummary() {
        switchRopeCount = sum(minuteSwitchRope);
    }
}
