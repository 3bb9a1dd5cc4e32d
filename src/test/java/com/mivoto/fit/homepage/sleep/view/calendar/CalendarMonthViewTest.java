/*
 * Tests CalendarMonthView against Host, a listener that records every callback and reports record
 * count 80 for 2026-04-15 alone. The tests check how months of 28, 30 and 31 days fill the grid,
 * the leading and trailing days from neighbouring months, sliding over a year end, and cell
 * clicks. openFrom, marked and tap are static helpers that SleepFragmentTest uses on a real home
 * page.
 */
package com.mivoto.fit.homepage.sleep.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mivoto.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarMonthViewTest {
    /**
     * onCalendarRatioChanged receives the number of grid rows the month uses (4, 5 or 6 below),
     * which is stored in rowsInUse.
     */
    static class Host implements OnCalenderListener {
        int rowsInUse;
        List<CustomDate> clicked = new ArrayList<>();
        CustomDate shown;

        public void onSlideDate(CustomDate date) { shown = date; }
        public void onDateClick(CustomDate date) { clicked.add(date); }
        public void onCalendarRatioChanged(int height) { rowsInUse = height; }
        public void onCalendarBaseHeightChanged(int height) { }
        /**
         * Only this date reports records, so its cell gets recordCount 80 and every other cell
         * gets 0.
         */
        public int getDateStatus(CustomDate date) { return date.formatYMD().equals("2026-04-15") ? 80 : 0; }
        public RecordState getRecordState(CustomDate date) { return null; }
    }

    /** Taps a home page's date row and returns the month calendar it shows. */
    public static CalendarMonthView openFrom(View page) {
        page.findViewById(R.id.rlDateType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.showCal).getVisibility());
        // The month view shown is taken to be the first child of the page's calendar pager.
        return (CalendarMonthView) ((ViewGroup) page.findViewById(R.id.viewpager)).getChildAt(0);
    }

    /** The days (yyyy-MM-dd) the calendar marks as having data. */
    public static List<String> marked(CalendarView calendar) {
        List<String> marked = new ArrayList<>();
        // A day counts as marked when its cell's recordCount is above zero; the order is the
        // grid's, row by row.
        for (Row r : calendar.getRows())
            for (Cell c : r.cells)
                if (c.recordCount > 0) marked.add(c.date.formatYMD());
        return marked;
    }

    /** Taps the day ymd of the calendar's own month. */
    public static void tap(CalendarMonthView calendar, String ymd) {
        for (Row r : calendar.getRows())
            for (Cell c : r.cells)
                if (c.date.formatYMD().equals(ymd) && c.state != CalendarView.State.PAST_MONTH_DAY) {
                    // onCellClick takes the column first, then the row.
                    calendar.onCellClick(c.column, c.row);
                    return;
                }
    }

    private int daysShown(CalendarView view) {
        int n = 0;
        for (Row row : view.getRows())
            for (Cell cell : row.cells)
                if (cell.state != CalendarView.State.PAST_MONTH_DAY && cell.state != CalendarView.State.NEXT_MONTH_DAY) n++;
        return n;
    }

    @Test
    public void monthsOf28_30_31DaysFillTheirRows() {
        Host host = new Host();
        CalendarMonthView view = new CalendarMonthView(RuntimeEnvironment.getApplication(), host);

        // Columns start on Sunday, so February 2026 fills exactly four rows and the fifth row
        // opens with March 1.
        view.setShowDate(new CustomDate(2026, 2, 1, 0)); // starts on a Sunday
        assertEquals(28, daysShown(view));
        assertEquals(4, host.rowsInUse);
        assertEquals("2026-03-01", view.getRows()[4].cells[0].date.formatYMD());

        // April 1 is a Wednesday in column 3, so column 2 of the first row holds March 31. Days
        // 26–30 fill Sunday to Thursday of the fifth row, leaving May 1 on Friday in column 5.
        view.setShowDate(new CustomDate(2026, 4, 1, 0)); // starts on a Wednesday
        assertEquals(30, daysShown(view));
        assertEquals(5, host.rowsInUse);
        assertEquals("2026-03-31", view.getRows()[0].cells[2].date.formatYMD());
        assertEquals("2026-05-01", view.getRows()[4].cells[5].date.formatYMD());
        Cell marked = view.getRows()[2].cells[3];
        assertEquals("2026-04-15", marked.date.formatYMD());
        assertEquals(80, marked.recordCount);

        // A Saturday start puts only the 1st in the first row; the 30th and 31st spill into a
        // sixth row.
        view.setShowDate(new CustomDate(2026, 8, 1, 0)); // starts on a Saturday
        assertEquals(31, daysShown(view));
        assertEquals(6, host.rowsInUse);
    }

    @Test
    public void slidingOverTheYearEndAndTappingADay() {
        Host host = new Host();
        CalendarMonthView view = new CalendarMonthView(RuntimeEnvironment.getApplication(), host);
        // December 2026 starts on a Tuesday; January 2027 starts on a Friday, so its first row
        // opens with Sunday 27 December.
        view.setShowDate(new CustomDate(2026, 12, 1, 0));
        view.nextMonth();
        // The CustomDate given to onSlideDate prints without zero padding, unlike formatYMD.
        assertEquals("2027-1-1", host.shown.toString());
        Cell first = view.getRows()[0].cells[0];
        assertEquals("2026-12-27", first.date.formatYMD());
        assertEquals(CalendarView.State.PAST_MONTH_DAY, first.state);

        view.previousMonth();
        assertEquals("2026-12-1", host.shown.toString());
        // December's fifth row runs from 27 December to 2 January, putting 1 January on Friday in
        // column 5.
        assertEquals("2027-01-01", view.getRows()[4].cells[5].date.formatYMD());

        view.onCellClick(2, 1); // Tuesday of the second row: 8 December
        assertEquals("2026-12-08", host.clicked.get(host.clicked.size() - 1).formatYMD());
        assertEquals(CalendarView.State.CLICK_DAY, view.getRows()[1].cells[2].state);
        // Clicking a previous-month cell leaves its state PAST_MONTH_DAY rather than CLICK_DAY.
        view.onCellClick(0, 0); // 29 November: another month, not clickable
        assertTrue(view.getRows()[0].cells[0].state == CalendarView.State.PAST_MONTH_DAY);
    }
}
