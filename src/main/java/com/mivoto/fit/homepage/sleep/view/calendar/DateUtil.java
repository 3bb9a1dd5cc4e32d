package com.mivoto.fit.homepage.sleep.view.calendar;

import java.util.Calendar;

/**
 * Month arithmetic for the month grid. Months are 1-12; 0 and 13 mean December before and January
 * after, which the lenient Calendar carries into the year.
 */
public class DateUtil {

    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the first day of the month. */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isCurrentMonth(CustomDate date) {
        Calendar c = Calendar.getInstance();
        return date.year == c.get(Calendar.YEAR) && date.month == c.get(Calendar.MONTH) + 1;
    }
}
