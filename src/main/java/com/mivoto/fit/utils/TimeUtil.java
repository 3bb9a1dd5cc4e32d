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
}
