/*
 * A plain mutable holder for one week's figures: list position, week numbers, date range, sleep
 * maximum and average, and a shown flag.
 */
package com.mivoto.fit.entity;

/**
 * 存放一周的数据
 */
public class WeekData {
    public int position;
    public int maxSleepTime;
    public int weekId;
    public int avgSleepTime;
    public boolean isShown;
    public String startDate;
    public String endDate;
    public int weekOfYear;//在一年中的第几周
}
