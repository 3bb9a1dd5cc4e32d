package com.mivoto.fit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them: "yyyy-MM-dd".
 */
public class TimeUtil {

    private static SimpleDateFormat ymd() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    public static String getCurrentDate() {
        return ymd().format(new Date());
    }

    /** The date the given number of days before date ("yyyy-MM-dd"). */
    public static String getBeforeDay(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(ymd().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return ymd().format(calendar.getTime());
    }

    /** Minutes from the first "HH:mm" to the second, across midnight when the second is earlier. */
    public static int getBetweenMinitue(String from, String to) {
        String[] a = from.split(":");
        String[] b = to.split(":");
        int minutes = Integer.parseInt(b[0]) * 60 + Integer.parseInt(b[1])
                - Integer.parseInt(a[0]) * 60 - Integer.parseInt(a[1]);
        return (minutes + 24 * 60) % (24 * 60);
    }

    /** The whole hours of a count of minutes, two digits. */
    public static String MinitueToPrefix(int minutes) {
        return String.format(Locale.ENGLISH, "%02d", minutes / 60);
    }

    /** The minutes left over after the whole hours, two digits. */
    public static String MinitueToSuffix(int minutes) {
        return String.format(Locale.ENGLISH, "%02d", minutes % 60);
    }

    /** "HH:mm" of a time in milliseconds. */
    public static String timeStamp2_Hour_MinitueDate(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds, as heartRateinfo stores testMomentTime. */
    public static String timeStamp2FullDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    /** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String detailTimeToHmFormat(String detailTime) {
        return detailTime.substring(11, 16);
    }

    /** "yyyy-MM-dd" of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String ConvertDetailTime2NormalTime(String detailTime) {
        return detailTime.substring(0, 10);
    }

    /** The day's place in its week ("yyyy-MM-dd"), Monday 1 to Sunday 7. */
    public static int getWeekIndexByDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(ymd().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** The number of days of the month that holds date ("yyyy-MM-dd"). */
    public static int getDaysOfMonth(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(ymd().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String formatYMD(Date date) {
        return ymd().format(date);
    }
}
