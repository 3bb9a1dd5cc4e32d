/*
 * Loads one user's blood-pressure records from the database for a day, a seven-day span or a
 * month, keeping loaded lists in per-key maps, and folds records into chart buckets. Each compute
 * method splits a list by hour, weekday or day of month and fills three parallel lists: the bucket
 * indices that have data, each bucket's highest diastolic value and its lowest systolic value,
 * which the getters return. A compute method must run before its getters, which return null until
 * then, and each run replaces the previous lists. saveRecord inserts a record unless the user
 * already has one in the same minute.
 */
package com.mivoto.fit.manager;

import android.content.Context;

import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.BloodPressure;
import com.mivoto.fit.gen.BloodPressureDao;
import com.mivoto.fit.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodPressureManage {
    List<BloodPressure> records;
    Context	context;
    static BloodPressureManage instance;
    /**
     * Keyed by "yyyy-MM-dd" for days, by the start date for weeks and by "yyyy-MM" for months;
     * entries are never removed.
     */
    Map<String,List> dayRecordsCache = new HashMap<>();
    Map<String,List> monthRecordsCache = new HashMap<>();
    Map<String,List> weekRecordsCache = new HashMap<>();
    public BloodPressureManage(Context context) {
        this.context = context;
    }

    /**
     * Lazily created; later calls reuse the first instance and ignore their context.
     */
    public static BloodPressureManage getInstance(Context context) {
        if (instance == null) {
            instance = new BloodPressureManage(context);
        }
        return instance;
    }

    /**
     * Takes a date in "M/dd yyyy" form. A cached list is reused unless the converted date equals
     * TimeUtil.getCurrentDate(), in which case the day is queried again and re-cached.
     */
    public List<BloodPressure> loadDayRecords(String date) {
        String standardDate = toStandardDate(date);
        if (dayRecordsCache.containsKey(standardDate) && !standardDate.equals(TimeUtil.getCurrentDate())){
            return dayRecordsCache.get(standardDate);
        }
        // Matches every timestamp that starts with the day string, for the logged-in account,
        // oldest first.
        records = DaoManager.getInstance().getDaoSession().getBloodPressureDao().queryBuilder().
                where(BloodPressureDao.Properties.TestMomentTime.like(standardDate+"%"),
                        BloodPressureDao.Properties.UserId.eq(MyApplication.account)).
                orderAsc(BloodPressureDao.Properties.TestMomentTime).list();
        dayRecordsCache.put(standardDate,records);
        return records;
    }
    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("M/dd yyyy");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Converts "M/dd yyyy" to "yyyy-MM-dd"; a string that fails to parse yields an empty string
     * after the stack trace is printed.
     */
    public static String toStandardDate(String dateStr){
        Date date = null;
        try {
            date = slashDateFormat.parse(dateStr);
            return dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Highest diastolic value in the list, or 0 for an empty list or when none is above 0.
     */
    public int maxDiastolic(List<BloodPressure> records) {
        int	maxBp = 0;
        for (int i = 0; i < records.size(); i++) {
            BloodPressure record = records.get(i);
            if (record.diastolicPressure > maxBp) {
                maxBp = record.diastolicPressure;
            }
        }
        return 0==maxBp ? 0 : maxBp;
    }
    public int minSystolic(List<BloodPressure> records) {
        // 10000 serves as a not-found marker, so an empty list returns 0. Example: systolic values
        // 120 and 110 give 110.
        int	minBp = 10000;
        for (int i = 0; i < records.size(); i++) {
            BloodPressure record = records.get(i);
            if (record.systolicPressure < minBp) {
                minBp = record.systolicPressure;
            }
        }
        return 10000==minBp ? 0 : minBp;
    }
    List<Integer> hours,hourMaxDiastolics,hourMinSystolics ;
    /**
     * Walks hours 0 to 23 and appends only hours with data, so index i of all three lists
     * describes the same hour; e.g. readings only at hours 8 and 20 give hours [8, 20]. A null
     * list leaves the three lists empty.
     */
    public void computeHourStats(List<BloodPressure> records) {
        hours = new ArrayList<Integer>();
        hourMaxDiastolics = new ArrayList<Integer>();
        hourMinSystolics = new ArrayList<Integer>();

        if (null==records) {
            return;
        }
        int dataSize = records.size();
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> 	oneCat = filterByHour(i, records);
            if (oneCat.size()>0) {
                hours.add(i);
                hourMaxDiastolics.add(maxDiastolic(oneCat));
                hourMinSystolics.add(minSystolic(oneCat));
            }
        }

    }

    List<Integer> weekDays,weekMaxDiastolics,weekMinSystolics ;
    /**
     * Same scheme for weekdays 0 to 6, using TimeUtil's week index minus one.
     */
    public void computeWeekStats(List<BloodPressure> records) {
        weekDays = new ArrayList<Integer>();
        weekMaxDiastolics = new ArrayList<Integer>();
        weekMinSystolics = new ArrayList<Integer>();

        int	wIdx = 0;
        for (int i = 0; i < 7; i++) {
            wIdx = i;
            List<BloodPressure> 	oneCat = this.filterByWeekday(wIdx, records);
            if (oneCat.size()>0) {
                weekDays.add(wIdx);
                weekMaxDiastolics.add(maxDiastolic(oneCat));
                weekMinSystolics.add(minSystolic(oneCat));
            }
        }
    }

    List<Integer>  monthDays,monthMaxDiastolics,monthMinSystolics ;
    /**
     * Same scheme per day of the month; days are zero-based, so the 1st is 0, and the month length
     * comes from TimeUtil.getDaysOfMonth(date).
     */
    public void computeMonthStats(List<BloodPressure> records,String date) {
        monthDays = new ArrayList<Integer>();
        monthMaxDiastolics = new ArrayList<Integer>();
        monthMinSystolics = new ArrayList<Integer>();

        int	wIdx = 0;
        int countDaysOfMonth = TimeUtil.getDaysOfMonth(date);
        for (int day = 0; day < countDaysOfMonth; day++) {
            wIdx = day;
            List<BloodPressure> 	oneCat = filterByDayOfMonth(wIdx, records);
            if (oneCat.size()>0) {
                monthDays.add(day);
                monthMaxDiastolics.add(maxDiastolic(oneCat));
                monthMinSystolics.add(minSystolic(oneCat));
            }
        }
    }
    /**
     * Drops readings whose diastolic value is 0 or less before grouping; only the hourly grouping
     * does this. The hour is the part before the first colon of the time TimeUtil formats.
     */
    public List filterByHour(int hour, List<BloodPressure> records) {
        List<BloodPressure>		prList = new ArrayList<BloodPressure>();
        for (int i = 0; i < records.size(); i++) {
            BloodPressure bp = records.get(i);
            if (bp.diastolicPressure <= 0) {
                continue;
            }
            String[] timeStrs = TimeUtil.detailTimeToHmFormat(bp.getTestMomentTime()).split(":");
            if (hour==Integer.parseInt(timeStrs[0]))prList.add(bp);
        }
        return prList;
    }
    public List filterByWeekday(final int wday,List<BloodPressure> records) {
        List<BloodPressure>		prList = new ArrayList<BloodPressure>();

        for (int i = 0; i < records.size(); i++) {
            BloodPressure bp = records.get(i);
            // TimeUtil's index is reduced by one to match the 0-to-6 loop in computeWeekStats.
            int weekIndex = TimeUtil.getWeekIndexByDate(TimeUtil.ConvertDetailTime2NormalTime(bp.getTestMomentTime()))-1;
            if (wday==weekIndex)prList.add(bp);
        }
        return prList;
    }
    public List filterByDayOfMonth(final int day,List<BloodPressure> records) {
        List<BloodPressure>		prList = new ArrayList<BloodPressure>();
        for (int i = 0; i < records.size(); i++) {
            BloodPressure bp = records.get(i);

            // Takes the third dash-separated field of the normalized date and subtracts one, so
            // day "07" becomes 6.
            int dayIndex = Integer.valueOf(TimeUtil.ConvertDetailTime2NormalTime(bp.getTestMomentTime()).split("-")[2])-1;

            if (day==dayIndex)prList.add(bp);
        }
        return prList;
    }
    public void saveRecord(BloodPressure record) {
        // Drops the seconds: "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm", so the query below
        // finds any reading of this user in the same minute.
        String testMomentTime =  record.testMomentTime.substring(0,record.testMomentTime.lastIndexOf(":"));
        List<BloodPressure> db_data = DaoManager.getInstance().getDaoSession().getBloodPressureDao().queryBuilder().
                where(BloodPressureDao.Properties.UserId.eq(MyApplication.account),
                        BloodPressureDao.Properties.TestMomentTime.like(testMomentTime+"%"))
                .orderAsc(BloodPressureDao.Properties.TestMomentTime).list();
        // An existing reading in that minute wins; the new record is dropped without notice.
        if (db_data.size() > 0) {
            return;
        }
        DaoManager.getInstance().getDaoSession().getBloodPressureDao().insertOrReplace(record);
    }

    /**
     * dateStr is "yyyy-MM-dd". The query covers dateStr through the end of six days later, compared
     * as strings.
     */
    public List loadWeekRecords(String dateStr,int calWidth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one; adding six days lets Calendar roll
        // into the next month or year.
        calendar.set(Calendar.YEAR,Integer.valueOf(dateStr.split("-")[0]));
        calendar.set(Calendar.MONTH,Integer.valueOf(dateStr.split("-")[1])-1);
        calendar.set(Calendar.DATE,Integer.valueOf(dateStr.split("-")[2]));
        calendar.add(Calendar.DATE,6);

        String endDate = TimeUtil.formatYMD(calendar.getTime());
        List<BloodPressure> records = DaoManager.getInstance().getDaoSession().getBloodPressureDao().queryBuilder().
                where(BloodPressureDao.Properties.UserId.eq(MyApplication.account),BloodPressureDao.Properties.TestMomentTime.between(dateStr,endDate+" 23:59:59")).orderAsc(BloodPressureDao.Properties.TestMomentTime).list();
        // The database is queried on every call; the cache only keeps the first list loaded for
        // each start date.
        if (!weekRecordsCache.containsKey(dateStr)) {
            weekRecordsCache.put(dateStr,records);
        }
        return records;
    }
    public List loadMonthRecords(String dateStr,int calWidth) {
        // Drops the day part, so "yyyy-MM-dd" becomes the month key "yyyy-MM" used for both the
        // cache and the prefix query.
        dateStr = dateStr.substring(0,dateStr.lastIndexOf("-"));
        // The cache is skipped while the current date contains this month key; the fresh result is
        // then returned, but since the key exists the stored list is not replaced.
        if (monthRecordsCache.containsKey(dateStr) && !TimeUtil.getCurrentDate().contains(dateStr)) {
            return monthRecordsCache.get(dateStr);
        }
        List<BloodPressure> records = DaoManager.getInstance().getDaoSession().getBloodPressureDao().queryBuilder().
                where(BloodPressureDao.Properties.UserId.eq(MyApplication.account),BloodPressureDao.Properties.TestMomentTime.like(dateStr+"%"))
                .orderAsc(BloodPressureDao.Properties.TestMomentTime).list();
        if (!monthRecordsCache.containsKey(dateStr))
            monthRecordsCache.put(dateStr,records);
        return records;
    }
    /**
     * Result of the last computeHourStats call; null before the first one.
     */
    public List<Integer> getHours() {
        return hours;
    }

    public List<Integer> getHourMaxDiastolics() {
        return hourMaxDiastolics;
    }

    public List<Integer> getHourMinSystolics() {
        return hourMinSystolics;
    }

    public List<Integer> getWeekMaxDiastolics() {
        return weekMaxDiastolics;
    }

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public List<Integer> getWeekMinSystolics() {
        return weekMinSystolics;
    }

    public List<Integer> getMonthDays() {
        return monthDays;
    }

    public List<Integer> getMonthMaxDiastolics() {
        return monthMaxDiastolics;
    }

    public List<Integer> getMonthMinSystolics() {
        return monthMinSystolics;
    }
}
