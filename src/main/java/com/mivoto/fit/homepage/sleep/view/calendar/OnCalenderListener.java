package com.mivoto.fit.homepage.sleep.view.calendar;

/**
 * What the month calendar tells its host and asks of it. The step page, the sleep page and
 * CalendarActivity implement it.
 */
public interface OnCalenderListener {
    /** The shown month changed (slide, or first fill). */
    void onSlideDate(CustomDate date);

    /** A day of the shown month was tapped. */
    void onDateClick(CustomDate date);

    /** Rows the shown month takes (4 to 6). */
    void onCalendarRatioChanged(int rowCount);

    /** Height in pixels of one row. */
    void onCalendarBaseHeightChanged(int height);

    /** A value above 0 marks the day as one with data. */
    int getDateStatus(CustomDate date);

    RecordState getRecordState(CustomDate date);
}
