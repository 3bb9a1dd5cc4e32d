package com.mivoto.fit.utils;

/**
 * Receives the health values a band measures live during a heart test (HardSdk hands them on):
 * heart rate, blood oxygen, the pressures and the breathing rate, 0 for a value not in this
 * report; and the end of the measure (status 0: done). Does nothing until overridden.
 */
public class SimplePerformerListener {

    public void onResultHealthyRealTimeData(int heartRate, int oxygen, int maximumPr, int maximumBp, int breathe) {
    }

    public void onCloseHealthyRealTimeData(int status) {
    }
}
