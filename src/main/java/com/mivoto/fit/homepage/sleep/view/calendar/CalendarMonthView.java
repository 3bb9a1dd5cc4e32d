/*
 * Lays out a month as a 6-by-7 grid of dated cells, marking each cell as previous-month,
 * current-month, today, clicked or next-month, and taking each day's record state and count from
 * the listener. fillCalendar does the work: init, setShowDate, nextMonth, previousMonth and
 * onCellClick all rebuild the grid through it, and all but init then call invalidate to redraw.
 * showDate and clickDate are static, so every instance shares the displayed month and the selected
 * day. Each fill reports the shown month, the number of rows used and the clicked date back
 * through the listener.
 */
package com.mivoto.fit.homepage.sleep.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public class CalendarMonthView extends CalendarView {

    /**
     * Static and shared by all instances; nextMonth and previousMonth change its fields in place
     * rather than replacing it.
     */
    public static CustomDate showDate;
    public static CustomDate clickDate;
    private OnCalenderListener listener;
    /**
     * Grid row of the clicked cell, set during fillCalendar; getShowDate reads the last column of
     * this row.
     */
    private int clickRow;

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarMonthView(Context context) {
        super(context);
        init();
    }

    public CalendarMonthView(Context context, OnCalenderListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    private void fillCalendar(boolean firstVisible) {
        Log.d("CalendarView", "mShowDate: "+showDate.toString());
        int lastCellIndex;
        int i, j, rowNum;
        int dayOfMonth;
        Cell cellDate;
        int todayNum;
        // Days in the previous month, used to number the leading filler cells.
        int prevCounts = DateUtil.getMonthDays(showDate.year, showDate.month - 1);
        int currentCounts = DateUtil.getMonthDays(showDate.year, showDate.month);
        // Grid index where day 1 lands; cells before it belong to the previous month.
        int startOffset = DateUtil.getWeekDayFromDate(showDate.year, showDate.month);
        todayNum = DateUtil.getCurrentMonthDay();

        boolean showCurrentMonthDays = false;// if showCurrentMonthDays == true
                                             // means now showDate and current date are in the same month ,else not in same month.
        if (DateUtil.isCurrentMonth(showDate)) {
            showCurrentMonthDays = true;
            // The selection is reset only when firstVisible is set: to today in the current month,
            // otherwise to day 1.
            if (firstVisible) clickDate = CustomDate.modifiDayForObject(showDate, todayNum, 0); // if VISIBLE ,show today with cycle.
        } else {
            if (firstVisible) clickDate = CustomDate.modifiDayForObject(showDate, 1, 0);
        }
        if (listener != null) listener.onSlideDate(showDate);

        // Six rows of seven columns give 42 cells, each with index i * 7 + j.
        for (i = 0, lastCellIndex = 0; i < 6; i++) {
            rows[i] = new Row(i);
            for (j = 0; j < 7; j++) {// column
                CalendarView.State cellState;
                lastCellIndex = i * 7 + j;
                // Example with startOffset 3 and 30 days: indices 3 to 32 hold days 1 to 30, so
                // index 3 gives day 1 and index 32 gives day 30.
                if (lastCellIndex >= startOffset && lastCellIndex < startOffset + currentCounts) {
                    dayOfMonth = lastCellIndex - startOffset + 1;
                    // The row that holds the last day sets how many rows the month uses; index 32
                    // sits in row 4, so rowNum is 5.
                    if (dayOfMonth == currentCounts) {
                        rowNum = i + 1;
                        if (listener != null) listener.onCalendarRatioChanged(rowNum);
                    }

                    CustomDate cellDay = CustomDate.modifiDayForObject(showDate, dayOfMonth, j);
                    RecordState recordState = getRecordState(cellDay);
                    int recordCount = getDayRecordCount(cellDay);
                    // The clicked day wins over today; onDateClick fires and clickRow is updated
                    // on every fill, not only on a tap.
                    if ((clickDate != null && cellDay.isSameDay(clickDate))) { // the clicked cell
                        clickDate.setWeek(j);
                        if (listener != null)
                            listener.onDateClick(cellDay);
                        clickRow = i;
                        cellState = CalendarView.State.CLICK_DAY;
                    } else if (showCurrentMonthDays && dayOfMonth == todayNum) {
                        cellState = CalendarView.State.TODAY;
                    } else {
                        cellState = CalendarView.State.CURRENT_MONTH_DAY;
                    }
                    setCell(i, j, cellDay, cellState, recordState, recordCount);

                } else if (lastCellIndex < startOffset) {
                    // Counts back from the end of the previous month: with prevCounts 31 and
                    // startOffset 3, index 0 gives 29 and index 2 gives 31.
                    CustomDate cellDay = new CustomDate(showDate.year, showDate.month - 1, prevCounts - (startOffset - lastCellIndex) + 1, j);
                    setCell(i, j, cellDay, CalendarView.State.PAST_MONTH_DAY, RecordState.Unkown, 0);
                } else if (lastCellIndex >= startOffset + currentCounts) {
                    // Continues numbering into the next month: with startOffset 3 and 30 days,
                    // index 33 gives day 1.
                    CustomDate cellDay = new CustomDate(showDate.year, showDate.month + 1, lastCellIndex - currentCounts - startOffset + 1, j);
                    setCell(i, j, cellDay, CalendarView.State.NEXT_MONTH_DAY, RecordState.Unkown, 0);
                }

            }
        }
    }

    private void refresh() {
        fillCalendar(false);
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // Because showDate is static, this resets the displayed month for every instance.
        showDate = new CustomDate();
        refresh();
    }

    @Override
    public void onCellClick(int x, int y) {
        if (x >= 7 || y >= 6) return;
        Cell cell = rows[y].cells[x];
        if (cell == null) return;
        // Taps on filler days from adjacent months leave the selection unchanged.
        if (cell.state == CalendarView.State.PAST_MONTH_DAY || cell.state == CalendarView.State.NEXT_MONTH_DAY) {
            return;
        }
        clickDate = cell.date;

        fillCalendar(false);
        invalidate();
    }

    @Override
    public void setShowDate(CustomDate date) {
        // Stores the caller's object itself, so a later nextMonth or previousMonth changes that
        // object's month and year.
        showDate = date;
        fillCalendar(false);
        invalidate();
    }

    public RecordState getRecordState(CustomDate date) {
        RecordState result = null;
        if (listener != null) {
            result = listener.getRecordState(date);
        }
        // With no listener, or a null answer from it, a day counts as UnSign.
        if (result == null) result = RecordState.UnSign;
        return result;
    }

    public int getDayRecordCount(CustomDate date) {
        int result = 0;
        if (listener != null) {
            // Without a listener every day reports a count of 0.
            result = listener.getDateStatus(date);
        }
        return result;
    }

    @Override
    public void nextMonth() {
        // December wraps to January of the next year; previousMonth mirrors this for January.
        if (showDate.month == 12) {
            showDate.month = 1;
            showDate.year++;
        } else {
            showDate.month++;
        }
        refresh();
        invalidate();

    }

    @Override
    public void previousMonth() {
        if (showDate.month == 1) {
            showDate.month = 12;
            showDate.year--;
        } else {
            showDate.month--;
        }

        refresh();
        invalidate();
    }

    @Override
    public CustomDate getClickDate() {
        return clickDate;
    }

    @Override
    public int getClickRow() {
        return clickRow;
    }

    @Override
    public OnCalenderListener getOnCalenderListener() {
        return listener;
    }

    @Override
    public CustomDate getShowDate() {
        // Returns the date in the last column of the clicked row, not the showDate field.
        return rows[clickRow].cells[6].date;
    }

    @Override
    public void setOnCalenderListener(OnCalenderListener listener) {
        this.listener = listener;
    }
}
