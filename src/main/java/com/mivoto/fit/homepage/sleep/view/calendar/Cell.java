package com.mivoto.fit.homepage.sleep.view.calendar;

/** One day square of the month grid. */
public class Cell {
    public CustomDate date;
    public CalendarView.State state;
    public RecordState recordState;
    public int recordCount;
    public int i;
    public int j;

    public Cell(CustomDate date, CalendarView.State state, RecordState recordState, int recordCount, int i, int j) {
        this.date = date;
        this.state = state;
        this.recordState = recordState;
        this.recordCount = recordCount;
        this.i = i;
        this.j = j;
    }
}
