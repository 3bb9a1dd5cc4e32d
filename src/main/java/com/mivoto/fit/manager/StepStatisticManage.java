package com.mivoto.fit.manager;

import android.content.Context;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.utils.Config;
import com.mivoto.fit.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The step records of a day, a week or a month for the statistics pages, read from the step
 * table under the bound account, and their sums. updateHourData / updateWeekData /
 * updateDayData turn records into chart columns (an index each) and values (steps).
 * Device types are stored as the band kind: 1-2 steps, 3 hula hoop, 4-6 rope.
 */
public class StepStatisticManage {
    private static StepStatisticManage instance;
    private List<Integer> hourIndexes = new ArrayList<>();
    private List<Integer> hourSteps = new ArrayList<>();
    private List<Integer> weekIndexes = new ArrayList<>();
    private List<Integer> weekSteps = new ArrayList<>();
    private List<Integer> dayIndexes = new ArrayList<>();
    private List<Integer> daySteps = new ArrayList<>();

    private StepStatisticManage() {
    }

    public static synchronized StepStatisticManage getInstance(Context context) {
        if (instance == null) instance = new StepStatisticManage();
        return instance;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** The kind of band a device type stores its records under (as DataProcessing saves them). */
    static int storedType(int deviceType) {
        if (deviceType <= 2) return Config.SWATCH_STEP_TYPE;
        if (deviceType == 3) return Config.SWATCH_HULAQUAN_TYPE;
        if (deviceType <= 6) return Config.SWATCH_SHADAI_TYPE;
        return deviceType;
    }

    private String account() {
        return HardSdk.getInstance().getAccount();
    }

    /** Today's record (an empty one when there is none). */
    public StepInfos fetchStepInfo(String date, int deviceType) {
        return getStepInfo(date, deviceType);
    }

    public StepInfos getStepInfo(String date, int deviceType) {
        return SqlHelper.getInstance().getStepInfoByType(account(), date, storedType(deviceType));
    }

    /** The records of the day offset days from date. */
    public List<StepInfos> getStepInfos(String date, int offset, int deviceType) {
        String day = date;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format().parse(date));
            day = DateUtils.getBeforeDate(c.getTime(), offset);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return SqlHelper.getInstance().getStepInfosInRange(account(), day, day, storedType(deviceType));
    }

    public List<StepInfos> loadWeekList(String firstDate, int deviceType) {
        return getWeekList(firstDate, 0, deviceType);
    }

    /** The records of the seven days from firstDate, moved by offset weeks. */
    public List<StepInfos> getWeekList(String firstDate, int offset, int deviceType) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format().parse(firstDate));
            c.add(Calendar.DATE, offset * 7);
            String start = format().format(c.getTime());
            c.add(Calendar.DATE, 6);
            return SqlHelper.getInstance().getStepInfosInRange(account(), start, format().format(c.getTime()), storedType(deviceType));
        } catch (ParseException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<StepInfos> loadMonthList(String date, int deviceType) {
        return getMonthList(date, 0, deviceType);
    }

    /** The records of the month of date (yyyy-MM-dd), moved by offset months. */
    public List<StepInfos> getMonthList(String date, int offset, int deviceType) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format().parse(date));
            c.add(Calendar.MONTH, offset);
            String prefix = new SimpleDateFormat("yyyy-MM", Locale.US).format(c.getTime());
            return SqlHelper.getInstance().getStepInfosByPrefixAndType(account(), prefix, storedType(deviceType));
        } catch (ParseException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Hour columns (0-23) and their steps; the band keys its hours in minutes from midnight. */
    public void updateHourData(StepInfos stepInfos) {
        hourIndexes = new ArrayList<>();
        hourSteps = new ArrayList<>();
        if (stepInfos == null || stepInfos.getStepOneHourInfo() == null) return;
        Map<Integer, Integer> sorted = new TreeMap<>(stepInfos.getStepOneHourInfo());
        for (Map.Entry<Integer, Integer> e : sorted.entrySet()) {
            int hour = e.getKey() >= 24 ? e.getKey() / 60 : e.getKey();
            hourIndexes.add(hour);
            hourSteps.add(e.getValue());
        }
    }

    /** Week columns (0 Monday - 6 Sunday) and their steps. */
    public void updateWeekData(List<StepInfos> stepInfos) {
        weekIndexes = new ArrayList<>();
        weekSteps = new ArrayList<>();
        for (StepInfos info : stepInfos) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(format().parse(info.getDates()));
            } catch (ParseException e) {
                continue;
            }
            weekIndexes.add((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            weekSteps.add(info.getStep());
        }
    }

    /** Month columns (day of month - 1) and their steps. */
    public void updateDayData(List<StepInfos> stepInfos) {
        dayIndexes = new ArrayList<>();
        daySteps = new ArrayList<>();
        for (StepInfos info : stepInfos) {
            String[] parts = info.getDates().split("-");
            dayIndexes.add(Integer.parseInt(parts[2]) - 1);
            daySteps.add(info.getStep());
        }
    }

    public List<Integer> getHourIndexes() {
        return hourIndexes;
    }

    public List<Integer> getHourSteps() {
        return hourSteps;
    }

    public List<Integer> getWeekIndexes() {
        return weekIndexes;
    }

    public List<Integer> getWeekSteps() {
        return weekSteps;
    }

    public List<Integer> getDayIndexes() {
        return dayIndexes;
    }

    public List<Integer> getDaySteps() {
        return daySteps;
    }

    public int getTotalSteps(List<StepInfos> stepInfos) {
        int total = 0;
        for (StepInfos info : stepInfos) total += info.getStep();
        return total;
    }

    public int getTotalCalories(List<StepInfos> stepInfos) {
        int total = 0;
        for (StepInfos info : stepInfos) total += info.getCalories();
        return total;
    }

    public float getTotalDistance(List<StepInfos> stepInfos) {
        float total = 0;
        for (StepInfos info : stepInfos) total += info.getDistance();
        return total;
    }

    /** Hours with steps, over all the records. */
    public int getTotalSportHours(List<StepInfos> stepInfos) {
        int hours = 0;
        for (StepInfos info : stepInfos) {
            if (info.getStepOneHourInfo() == null) continue;
            for (Integer steps : info.getStepOneHourInfo().values()) {
                if (steps != null && steps > 0) hours++;
            }
        }
        return hours;
    }
}
