package com.mivoto.fit.homepage.sleep.view.calendar;

/** One week line of the month grid: seven cells. */
public class Row {
    public int index;
    public Cell[] cells = new Cell[7];

    public Row(int index) {
        this.index = index;
    }
}
