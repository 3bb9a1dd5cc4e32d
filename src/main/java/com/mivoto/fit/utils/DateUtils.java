package com.mivoto.fit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date arithmetic for the day, week and month pages, on "yyyy-MM-dd" strings.
 */
public class DateUtils {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** The date offset days from date (a negative offset goes back). */
    public static String getBeforeDate(Date date, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, offset);
        return format().format(calendar.getTime());
    }

    /** Whole days from start to end; negative when end comes first. */
    public static int daysBetween(String start, String end) throws ParseException {
        long ms = format().parse(end).getTime() - format().parse(start).getTime();
        return (int) Math.round(ms / (24 * 3600 * 1000.0));
    }

    /** The seven dates, Monday first, of the week that holds date. */
    public static List<String> getWeekDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(format().format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /** date moved by offset weeks. */
    public static Date dayToOffsetWeekDate(Date date, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.WEEK_OF_YEAR, offset);
        return calendar.getTime();
    }

    /** date moved by offset months, as "yyyy-MM-dd". */
    public static String dayToOffsetMonthDate(Date date, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, offset);
        return format().format(calendar.getTime());
    }

    /** The Monday of the week that holds date, as "yyyy-MM-dd". */
    public static String getWeekFirstDate(Date date) {
        return getWeekDate(date).get(0);
    }
}
