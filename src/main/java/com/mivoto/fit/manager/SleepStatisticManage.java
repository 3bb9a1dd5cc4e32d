package com.mivoto.fit.manager;

import android.content.Context;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sleep figures for the sleep screens: one night's segments (set with setSleepModel, then
 * calculateDurations, calculateSleepTimes, calculateDurationStatus), and the nights of a day, week
 * or month from table sleepinfo with their per-night lists and sums (analyzeSleepList).
 */
public class SleepStatisticManage {
    private static SleepStatisticManage instance;

    private SleepModel sleepModel;
    private List<Integer> perDurationTime = new ArrayList<>();
    private List<Integer> durationStartPos = new ArrayList<>();
    private List<Integer> durationStatus = new ArrayList<>();
    private String startSleepTime;
    private String endSleepTime;
    private int wakeTimeMinutes;

    private List<Integer> dailyTotalList = new ArrayList<>();
    private List<Integer> dailyDeepList = new ArrayList<>();
    private List<Integer> dailyLightList = new ArrayList<>();
    private List<Integer> dailySoberList = new ArrayList<>();
    private List<Integer> dailyAwakeList = new ArrayList<>();
    private List<Integer> weekIndexes = new ArrayList<>();
    private List<Integer> monthIndexes = new ArrayList<>();

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private SleepStatisticManage() {
    }

    public static synchronized SleepStatisticManage getInstance(Context context) {
        if (instance == null) {
            instance = new SleepStatisticManage();
        }
        return instance;
    }

    // ---- one night ----

    public SleepModel getTodaySleepModel(String date) {
        return SqlHelper.getInstance().getSleepModel(MyApplication.account, date);
    }

    public SleepModel getHistorySleepModel(String date) {
        return SqlHelper.getInstance().getSleepModel(MyApplication.account, date);
    }

    public void setSleepModel(SleepModel sleepModel) {
        this.sleepModel = sleepModel;
    }

    /** The segment lengths of the night, in minutes. */
    public List<Integer> getDurationList() {
        List<Integer> list = new ArrayList<>();
        if (sleepModel != null && sleepModel.duraionTimeArray != null) {
            for (int d : sleepModel.duraionTimeArray) {
                list.add(d);
            }
        }
        return list;
    }

    /** Minutes from falling asleep to waking: the segments laid end to end. */
    public int getAllDurationTime() {
        int all = 0;
        for (int d : getDurationList()) {
            all += d;
        }
        return all;
    }

    /** Each segment's length and its start, in minutes after falling asleep. */
    public void calculateDurations(List<Integer> durations) {
        perDurationTime = new ArrayList<>(durations);
        durationStartPos = new ArrayList<>();
        int pos = 0;
        for (int d : durations) {
            durationStartPos.add(pos);
            pos += d;
        }
    }

    /** Falling-asleep and waking times ("HH:mm") from the first segment's start. */
    public void calculateSleepTimes() {
        if (sleepModel == null || sleepModel.timePointArray == null || sleepModel.timePointArray.length == 0) {
            startSleepTime = null;
            endSleepTime = null;
            wakeTimeMinutes = 0;
            return;
        }
        int start = sleepModel.timePointArray[0];
        wakeTimeMinutes = (start + getAllDurationTime()) % (24 * 60);
        startSleepTime = SleepModel.formatMinutes(start);
        endSleepTime = SleepModel.formatMinutes(wakeTimeMinutes);
    }

    /** The state of each segment: SleepModel.DEEP, LIGHT or SOBER. */
    public void calculateDurationStatus() {
        durationStatus = new ArrayList<>();
        if (sleepModel != null && sleepModel.sleepStatusArray != null) {
            for (int s : sleepModel.sleepStatusArray) {
                durationStatus.add(s);
            }
        }
    }

    public List<Integer> getPerDurationTime() {
        return perDurationTime;
    }

    public List<Integer> getDurationStartPos() {
        return durationStartPos;
    }

    public List<Integer> getDurationStatus() {
        return durationStatus;
    }

    public String getStartSleepTime() {
        return startSleepTime;
    }

    public String getEndSleepTime() {
        return endSleepTime;
    }

    /** Waking time as minutes of the day. */
    public int getWakeTimeMinutes() {
        return wakeTimeMinutes;
    }

    public int getTotalSleepMinutes() {
        return sleepModel == null ? 0 : sleepModel.totalTime;
    }

    public int getDeepSleepMinutes() {
        return sleepModel == null ? 0 : sleepModel.deepTime;
    }

    public int getLightSleepMinutes() {
        return sleepModel == null ? 0 : sleepModel.lightTime;
    }

    public int getSoberSleepMinutes() {
        return sleepModel == null ? 0 : sleepModel.soberTime;
    }

    /** Sleep quality is judged by the deep sleep minutes. */
    public int getSleepQualityMinutes() {
        return getDeepSleepMinutes();
    }

    // ---- days, weeks and months ----

    /** The nights recorded on the day offset days after date. */
    public List<SleepModel> querySleepModels(String date, int offset) {
        String day = shift(date, Calendar.DATE, offset);
        return query(day, day);
    }

    /** The week (Monday to Sunday) that holds weekStart. */
    public List<SleepModel> queryCurrentWeek(String weekStart) {
        return queryWeek(weekStart, 0);
    }

    /** The week (Monday to Sunday) offset weeks from the one that holds date. */
    public List<SleepModel> queryWeek(String date, int offset) {
        try {
            List<String> week = DateUtils.getWeekDate(dateFormat.parse(shift(date, Calendar.WEEK_OF_YEAR, offset)));
            return query(week.get(0), week.get(6));
        } catch (ParseException e) {
            return new ArrayList<>();
        }
    }

    /** The month that holds date. */
    public List<SleepModel> queryCurrentMonth(String date) {
        return queryMonth(date, 0);
    }

    /** The month offset months from the one that holds date. */
    public List<SleepModel> queryMonth(String date, int offset) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(date));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, offset);
            String first = dateFormat.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return query(first, dateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            return new ArrayList<>();
        }
    }

    private List<SleepModel> query(String first, String last) {
        List<SleepModel> list = SqlHelper.getInstance().getSleepModelsInRange(MyApplication.account, first, last);
        return list == null ? new ArrayList<SleepModel>() : list;
    }

    private String shift(String date, int field, int offset) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(date));
            calendar.add(field, offset);
            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Per-night lists of the nights given: total, deep, light and awake minutes, the number of
     * awakenings, and each night's column in a Monday-first week and in its month.
     */
    public void analyzeSleepList(List<SleepModel> models) {
        dailyTotalList = new ArrayList<>();
        dailyDeepList = new ArrayList<>();
        dailyLightList = new ArrayList<>();
        dailySoberList = new ArrayList<>();
        dailyAwakeList = new ArrayList<>();
        weekIndexes = new ArrayList<>();
        monthIndexes = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (SleepModel model : models) {
            dailyTotalList.add(model.totalTime);
            dailyDeepList.add(model.deepTime);
            dailyLightList.add(model.lightTime);
            dailySoberList.add(model.soberTime);
            dailyAwakeList.add(model.soberNum);
            try {
                calendar.setTime(dateFormat.parse(model.date));
            } catch (ParseException e) {
                calendar.setTime(new Date());
            }
            weekIndexes.add((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            monthIndexes.add(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    public List<Integer> getDailyTotalList() {
        return dailyTotalList;
    }

    public List<Integer> getDailyDeepList() {
        return dailyDeepList;
    }

    public List<Integer> getDailyLightList() {
        return dailyLightList;
    }

    public List<Integer> getDailySoberList() {
        return dailySoberList;
    }

    public List<Integer> getDailyAwakeList() {
        return dailyAwakeList;
    }

    /** Each analysed night's column in its week, Monday 0 to Sunday 6. */
    public List<Integer> getWeekIndexes() {
        return weekIndexes;
    }

    /** Each analysed night's column in its month, the 1st at 0. */
    public List<Integer> getMonthIndexes() {
        return monthIndexes;
    }

    public int getTotalMinutes(List<SleepModel> models) {
        int sum = 0;
        for (SleepModel model : models) {
            sum += model.totalTime;
        }
        return sum;
    }

    public int getDeepMinutes(List<SleepModel> models) {
        int sum = 0;
        for (SleepModel model : models) {
            sum += model.deepTime;
        }
        return sum;
    }

    public int getLightMinutes(List<SleepModel> models) {
        int sum = 0;
        for (SleepModel model : models) {
            sum += model.lightTime;
        }
        return sum;
    }

    public int getSoberMinutes(List<SleepModel> models) {
        int sum = 0;
        for (SleepModel model : models) {
            sum += model.soberTime;
        }
        return sum;
    }
}
