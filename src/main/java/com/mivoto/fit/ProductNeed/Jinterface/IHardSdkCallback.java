package com.mivoto.fit.ProductNeed.Jinterface;

/**
 * What HardSdk reports to the screens and services registered with registerCallback.
 */
public interface IHardSdkCallback {
    /** Steps, distance, calories, and whether the values are final. */
    void onSensorFloatData(int steps, float distance, int calories, boolean isFinal);

    /** A heart rate and its test state. */
    void onSensorIntData(int value, int state);

    /** Sleep: light, deep and total minutes, then status, time point and duration per segment. */
    void onSensorArrayData(int light, int deep, int total, int[] status, int[] timePoint, int[] duration);

    /** An event code (19 failed, 20 connected, 21 timed out, 56 sync started, 501 progress...). */
    void onSensorEvent(int event, boolean success, Object data);
}
