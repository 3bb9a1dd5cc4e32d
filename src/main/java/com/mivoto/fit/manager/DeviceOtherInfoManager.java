/*
 * Holds one device's settings object in memory and persists it in device preferences as a
 * converted string under "deviceOtherSettingInfo_" plus the device id. loadSetting selects the
 * device and reads the stored object; the setters change only the in-memory copy, and saveSetting
 * writes the whole object back under the id from the last load. Getters and setters pass values
 * through without checks.
 */
package com.mivoto.fit.manager;

import android.content.Context;

import com.mivoto.fit.ProductNeed.entity.DeviceOtherSetting;
import com.mivoto.fit.utils.Conversion;
import com.mivoto.fit.utils.DeviceSharedPf;

/**
 * 定义配置信息设置和读取
 */
public class DeviceOtherInfoManager {
    DeviceSharedPf	sharedPref;
    private static DeviceOtherInfoManager instance;
    private Context		context;
    String deviceId;
    private DeviceOtherSetting setting;

    /**
     * Starts from a default settings object, so getters work before any load.
     */
    public DeviceOtherInfoManager(Context context) {
        this.context = context;
        setting = new DeviceOtherSetting();
        sharedPref = DeviceSharedPf.getInstance(context);
    }

    /**
     * Lazily created; the first caller's context is the one kept.
     */
    public static DeviceOtherInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOtherInfoManager(context);
        }
        return instance;
    }
    public DeviceOtherSetting loadSetting(String deviceId){
        // A missing or empty id falls back to "FITCLOUD" as the key suffix.
        if(null == deviceId||deviceId.equals("")){
            deviceId = "FITCLOUD";
        }
        this.deviceId = deviceId;
        setting = (DeviceOtherSetting) Conversion.stringToObject(sharedPref.getString("deviceOtherSettingInfo_"+deviceId,null));
        // Nothing stored, or a null conversion result, gives a fresh default settings object,
        // which replaces the one in memory.
        if(setting == null){
            setting = new DeviceOtherSetting();
        }
        return setting;
    }
    public void saveSetting() {
        // Writes the whole object, so every setter call since the last load is saved together.
        sharedPref.setString("deviceOtherSettingInfo_"+deviceId,Conversion.objectToString(setting));
    }

    /**
     * Like every setter here, this changes only memory until saveSetting runs.
     */
    public void setLongSitTime(int longSitTime) {
        this.setting.longSitTime = longSitTime;
    }

    public void setIsUnLost(boolean isUnLost) {
        this.setting.isUnLost = isUnLost;
    }

    public void setLongSitStartTime(int longSitStartTime) {
        this.setting.longSitStartTime = longSitStartTime;
    }

    public void setLongSitRemind(boolean longSitRemind) {
        this.setting.longSitRemind = longSitRemind;
    }

    public boolean isUnLost() {
        return setting.isUnLost;
    }

    public void setLongSitEndTime(int longSitEndTime) {
        this.setting.longSitEndTime = longSitEndTime;
    }

    public void setIsAutoHeartTest(boolean isAutoHeartTest) {
        this.setting.isAutoHeartTest = isAutoHeartTest;
    }

    public boolean isLongSitRemind() {
        return setting.longSitRemind;
    }

    public int getLongSitTime() {
        return setting.longSitTime;
    }

    /**
     * No range check; any int is kept and saved as given.
     */
    public void setHeshuiStartTime(int heshuiStartTime) {
        this.setting.heshuiStartTime = heshuiStartTime;
    }

    public void setIsDisturbRemind(boolean isDisturbRemind) {
        this.setting.isDisturbRemind = isDisturbRemind;
    }

    public void setHeshuiEbEndTime(int heshuiEbEndTime) {
        this.setting.heshuiEbEndTime = heshuiEbEndTime;
    }

    public void setIsEnableWrist(boolean isEnableWrist) {
        this.setting.isEnableWrist = isEnableWrist;
    }

    public boolean isAutoHeartTest() {
        return setting.isAutoHeartTest;
    }

    public void setHeshuiTime(int heshuiTime) {
        this.setting.heshuiTime = heshuiTime;
    }

    public void setIsHeshui(boolean isHeshui) {
        this.setting.isHeshui = isHeshui;
    }

    public boolean isDisturbRemind() {
        return setting.isDisturbRemind;
    }

    /**
     * Wrist start and end times are separate ints; nothing here checks that the start comes before
     * the end.
     */
    public void setWristStartTime(int wristStartTime) {
        this.setting.wristStartTime = wristStartTime;
    }

    public void setIsEnableChangePalm(boolean isEnableChangePalm) {
        this.setting.isEnableChangePalm = isEnableChangePalm;
    }

    public boolean isEnableWrist() {
        return setting.isEnableWrist;
    }

    public int getLongSitStartTime() {
        return setting.longSitStartTime;
    }

    public void setWristEndTime(int wristEndTime) {
        this.setting.wristEndTime = wristEndTime;
    }

    public void setIsEnableMedicine(boolean isEnableMedicine) {
        this.setting.isEnableMedicine = isEnableMedicine;
    }

    public int getLongSitEndTime() {
        return setting.longSitEndTime;
    }

    public void setIs12HourFormat(boolean is12HourFormat) {
        this.setting.is12HourFormat = is12HourFormat;
    }

    /**
     * Medicine start, end and interval follow the same pass-through pattern.
     */
    public void setMedicineStartTime(int medicineStartTime) {
        this.setting.medicineStartTime = medicineStartTime;
    }

    public boolean isHeshui() {
        return setting.isHeshui;
    }

    /**
     * Flags like this and is12HourFormat live in the same object as the reminders and are saved by
     * the same saveSetting call.
     */
    public void setIsMetric(boolean isMetric) {
        this.setting.isMetric = isMetric;
    }

    public void setMedicineEndTime(int medicineEndTime) {
        this.setting.medicineEndTime = medicineEndTime;
    }

    public int getHeshuiStartTime() {
        return setting.heshuiStartTime;
    }

    public void setMedicineTime(int medicineTime) {
        this.setting.medicineTime = medicineTime;
    }

    public int getHeshuiEbEndTime() {
        return setting.heshuiEbEndTime;
    }

    public int getHeshuiTime() {
        return setting.heshuiTime;
    }

    public int getWristStartTime() {
        return setting.wristStartTime;
    }

    public int getWristEndTime() {
        return setting.wristEndTime;
    }

    public boolean isEnableChangePalm() {
        return setting.isEnableChangePalm;
    }

    public boolean isEnableMedicine() {
        return setting.isEnableMedicine;
    }

    public int getMedicineStartTime() {
        return setting.medicineStartTime;
    }

    public int getMedicineEndTime() {
        return setting.medicineEndTime;
    }

    public boolean is12HourFormat() {
        return setting.is12HourFormat;
    }

    public boolean isMetric() {
        return setting.isMetric;
    }

    /**
     * Reads the in-memory copy, which reflects setter calls not yet saved.
     */
    public int getMedicineTime() {
        return setting.medicineTime;
    }


}
