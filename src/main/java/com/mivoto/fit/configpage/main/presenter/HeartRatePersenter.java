package com.mivoto.fit.configpage.main.presenter;

import android.content.Context;

import com.mivoto.fit.ProductNeed.entity.HeartRateModel;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.utils.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps one heart-rate test: the readings the band sends while it runs, and the record it becomes
 * (average rate, duration, start time and trend) in SqlHelper's heartRateinfo. Also holds the
 * latest heart rate, which the blood-pressure calibration sends with its values.
 */
public class HeartRatePersenter {
    private static HeartRatePersenter instance;
    private final Context context;
    private boolean testing;
    private long startTime;
    private long endTime;
    private int latestHeartRate;
    private final List<Integer> heartRates = new ArrayList<>();
    private final LinkedHashMap<Long, Integer> heartTrendMap = new LinkedHashMap<>();
    private HeartRateModel heartRateModel;

    private HeartRatePersenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HeartRatePersenter getInstance(Context context) {
        if (instance == null) {
            instance = new HeartRatePersenter(context);
        }
        return instance;
    }

    /** Takes the latest heart rate of the day from the stored records, if none was measured yet. */
    public void loadLatestHeartRate() {
        if (latestHeartRate != 0) return;
        HeartRateModel latest = SqlHelper.getInstance().getLatestHeartRate(MyApplication.account,
                TimeUtil.getCurrentDate());
        if (latest != null) {
            latestHeartRate = latest.currentRate;
        }
    }

    public int getLatestHeartRate() {
        return latestHeartRate;
    }

    /** One reading from the band; kept in the running test's trend. */
    public void addHeartRate(int heart) {
        if (heart <= 0) return;
        latestHeartRate = heart;
        if (testing) {
            heartRates.add(heart);
            heartTrendMap.put(System.currentTimeMillis(), heart);
        }
    }

    public boolean isTesting() {
        return testing;
    }

    public void startTest() {
        testing = true;
        startTime = System.currentTimeMillis();
        heartRates.clear();
        heartTrendMap.clear();
        heartRateModel = new HeartRateModel();
    }

    public void stopTest() {
        testing = false;
        endTime = System.currentTimeMillis();
    }

    /** The test's length in seconds. */
    public void countDuration() {
        heartRateModel.durationTime = (int) ((endTime - startTime) / 1000);
    }

    /** The test's rate: the average of its readings. */
    public void countAverage() {
        int sum = 0;
        for (int heart : heartRates) sum += heart;
        heartRateModel.currentRate = heartRates.isEmpty() ? 0 : sum / heartRates.size();
    }

    /** The record's account, start time and trend. */
    public void fillRecord() {
        heartRateModel.account = MyApplication.account;
        heartRateModel.testMomentTime = TimeUtil.timeStamp2FullDate(startTime);
        heartRateModel.heartTrendMap = new LinkedHashMap<>(heartTrendMap);
        heartRateModel.isRunning = false;
    }

    public List<Integer> getHeartRates() {
        return heartRates;
    }

    public void saveHeartRate() {
        SqlHelper.getInstance().saveHeartRate(MyApplication.account, heartRateModel);
    }
}
