/*
 * A plain holder for a band's reminder, wrist, heart-test and display switches. Every field is
 * public and is read or written directly. It implements Serializable so that a whole setting can
 * be stored or passed as one object.
 */
package com.mivoto.fit.ProductNeed.entity;

import java.io.Serializable;

/**
 * A band's other settings, kept by DeviceOtherInfoManager. Times are minutes from midnight.
 */
public class DeviceOtherSetting implements Serializable {
    public boolean longSitRemind;
    public int longSitTime;
    public int longSitStartTime;
    public int longSitEndTime;
    public boolean isUnLost;
    public boolean isAutoHeartTest;
    public boolean isDisturbRemind;
    public boolean isEnableWrist;
    public int wristStartTime;
    public int wristEndTime;
    public boolean isHeshui;
    public int heshuiTime;
    public int heshuiStartTime;
    public int heshuiEbEndTime;
    public boolean isEnableChangePalm;
    public boolean isEnableMedicine;
    public int medicineTime;
    public int medicineStartTime;
    public int medicineEndTime;
    public boolean is12HourFormat;
    public boolean isMetric;
}
