package com.mivoto.fit.homepage.sleep;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivoto.fit.utils.TimeUtil;

/**
 * The sleep page's preferences: the bedtime dial (start and wake, in 2-minute steps of a 12-hour
 * dial), the sleep alarm switch, and the bedtime of each night ("HH:mm" under its date).
 */
public class SleepSharedPf {
    private static SleepSharedPf instance;
    private final SharedPreferences sp;

    private SleepSharedPf(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sleep_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SleepSharedPf getInstance(Context context) {
        if (instance == null) {
            instance = new SleepSharedPf(context);
        }
        return instance;
    }

    /** Bedtime on the dial: steps below 180 are 00:00-05:58, the rest evening hours. */
    public int getVibStartTime(int defValue) {
        return sp.getInt("VibStartTime", defValue);
    }

    public void setVibStartTime(int value) {
        sp.edit().putInt("VibStartTime", value).apply();
    }

    /** Wake time on the dial, read without the 12-hour shift. */
    public int getSleepTargetTime(int defValue) {
        return sp.getInt("SleepTargetTime", defValue);
    }

    public void setSleepTargetTime(int value) {
        sp.edit().putInt("SleepTargetTime", value).apply();
    }

    /** The set bedtime as minutes of the day. */
    public void setSleepTime(int minuteOfDay) {
        sp.edit().putInt("SleepTime", minuteOfDay).apply();
    }

    public boolean isClockOpen() {
        return sp.getBoolean("ClockOpen", false);
    }

    public void setClockOpen(boolean open) {
        sp.edit().putBoolean("ClockOpen", open).apply();
    }

    /** Keeps "HH:mm" as tonight's bedtime, under today's date. */
    public void saveSleepTime(String hourMinute) {
        sp.edit().putString(TimeUtil.getCurrentDate(), hourMinute).apply();
    }

    /** The bedtime kept for the night that began on this date. */
    public String getSleepTime(String date, String defValue) {
        return sp.getString(date, defValue);
    }

    public void clearCache() {
        sp.edit().clear().apply();
    }
}
