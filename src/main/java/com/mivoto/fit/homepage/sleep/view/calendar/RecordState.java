package com.mivoto.fit.homepage.sleep.view.calendar;

/** Whether a day of the calendar carries a record: days outside the shown month are Unkown. */
public enum RecordState {
    Unkown, UnSign
}
