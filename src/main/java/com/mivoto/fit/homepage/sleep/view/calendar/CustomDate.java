package com.mivoto.fit.homepage.sleep.view.calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day of the calendar: year, month (1-12), day of month and the column (week) it sits in.
 * A month of 0 or 13 is carried into the year before or after.
 */
public class CustomDate implements Serializable {
    public int year;
    public int month;
    public int day;
    public int week;

    public CustomDate(int year, int month, int day, int week) {
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
    }

    /** Today. */
    public CustomDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.week = c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static CustomDate modifiDayForObject(CustomDate date, int day, int week) {
        return new CustomDate(date.year, date.month, day, week);
    }

    public boolean isSameDay(CustomDate date) {
        return date != null && year == date.year && month == date.month && day == date.day;
    }

    /** yyyy-MM-dd, the form the step and sleep tables store their dates in. */
    public String formatYMD() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
