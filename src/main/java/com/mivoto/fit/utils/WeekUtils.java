package com.mivoto.fit.utils;

/**
 * A clock's repeat days: one bit per day, Monday bit 0 (1) up to Sunday bit 6 (64).
 */
public class WeekUtils {

    /** The band's week byte for a repeat value: the seven day bits, Monday lowest. */
    public static byte getWeekByteByReapeat(int repeat) {
        return (byte) (repeat & 0x7F);
    }

    /** The days set in weekPeriod, Monday first. */
    public static boolean[] parseWeekPeriod(int weekPeriod) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            days[i] = (weekPeriod & (1 << i)) != 0;
        }
        return days;
    }

    /**
     * The days set in repeat, comma-separated: with type 1 as day numbers (1 = Monday ... 7 = Sunday), otherwise
     * as short day names. The callers pass 401 as the last argument; it does not change the result.
     */
    public static String parseRepeat(int repeat, int type, int flag) {
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        boolean[] days = parseWeekPeriod(repeat);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (!days[i]) continue;
            if (builder.length() > 0) builder.append(",");
            builder.append(type == 1 ? String.valueOf(i + 1) : names[i]);
        }
        return builder.toString();
    }
}
