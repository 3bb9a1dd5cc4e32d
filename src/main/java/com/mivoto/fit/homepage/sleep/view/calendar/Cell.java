/*
 * Carries one day square of the month grid: its date, how it is drawn (state), its record state
 * and count, and the row and column at which CalendarView.onDraw places it.
 */
package com.mivoto.fit.homepage.sleep.view.calendar;

/** One day square of the month grid. */
public class Cell {
    public CustomDate date;
    public CalendarView.State state;
    public RecordState recordState;
    public int recordCount;
    public int row;
    public int column;

    public Cell(CustomDate date, CalendarView.State state, RecordState recordState, int recordCount, int row, int column) {
        this.date = date;
        this.state = state;
        this.recordState = recordState;
        this.recordCount = recordCount;
        this.row = row;
        this.column = column;
    }
}
