package com.mivoto.fit.ProductNeed.entity;

import java.io.Serializable;

/**
 * One night of sleep, a row of table sleepinfo, dated by the morning it ends on. The night is a run
 * of segments laid end to end: segment i starts at timePointArray[i] (minutes of the day), lasts
 * duraionTimeArray[i] minutes and has state sleepStatusArray[i] (DEEP, LIGHT or SOBER).
 */
public class SleepModel implements Serializable {
    public static final int LIGHT = 1;
    public static final int DEEP = 2;
    public static final int SOBER = 3;

    public String account;
    public String date;
    public int lightTime;
    public int deepTime;
    public int totalTime;
    public int soberTime;
    public int soberNum;
    public int sleepStatus;
    public int[] duraionTimeArray;
    public int[] timePointArray;
    public int[] sleepStatusArray;
    /** The history screen's week group of this night. */
    public int weekId;

    public String getDate() {
        return date;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getSoberTime() {
        return soberTime;
    }

    public int getWeekId() {
        return weekId;
    }

    public int[] getDuraionTimeArray() {
        return duraionTimeArray;
    }

    public int[] getTimePointArray() {
        return timePointArray;
    }

    public int[] getSleepStatusArray() {
        return sleepStatusArray;
    }

    /** Falling asleep, "HH:mm". */
    public String getStartSleep() {
        if (timePointArray == null || timePointArray.length == 0) return "--";
        return formatMinutes(timePointArray[0]);
    }

    /** Waking, "HH:mm": the last segment's end. */
    public String getEndSleep() {
        if (timePointArray == null || timePointArray.length == 0 || duraionTimeArray == null) return "--";
        int last = timePointArray.length - 1;
        return formatMinutes(timePointArray[last] + duraionTimeArray[last]);
    }

    public static String formatMinutes(int minutes) {
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
