/*
 * Gathers every call that HardSdk makes to a band factory's SDK in one shape. This covers startup
 * and Bluetooth service setup, syncing steps, sleep and heart rates into the database, live heart
 * rate tests, the band's settings and reminders, call and message notices, firmware update and
 * unbinding. It ends with queries about what the band supports, so HardSdk can drive either
 * factory's band the same way.
 */
package com.mivoto.fit.ProductNeed.Jinterface;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * What HardSdk asks of the SDK of a band factory (ZhSdk for "ZH", ZnsbSdk for "ZNSB").
 */
public interface ICommonSDKIntf {
    boolean initialize(Context context);

    void initService();

    void refreshBleServiceUUID();

    void onChildBleServiceInitOK();

    void syncAllStepData();

    void syncAllSleepData();

    void syncAllHeartRateData();

    void syncBraceletDataToDb();

    void startSyncConfig();

    void noticeRealTimeData();

    void setClockFormat(boolean value);

    void changeMetric(boolean isMetric);

    void changePalming(boolean left);

    void findBand(int value);

    void findBattery();

    void startAutoHeartTest(boolean open);

    void startRateTest();

    void stopRateTest();

    void openTakePhotoFunc(boolean open);

    void sendOffHookCommand();

    void sendCallOrSmsInToBLE(String number, int type, String fromWho, String content);

    void sendQQWeChatTypeCommand(int flag, String appModeName);

    void sendSedentaryRemindCommand(int enable, int gapTime, int startTime, int endTime, boolean disturb);

    void setAlarmList(List clockList);

    void setBpSetting(int high, int low);

    void setDistrub(boolean isMoonDistrub, boolean isWeekDistrub, boolean isTimeDistrub, boolean isAll, int start, int end);

    void setDrinkWater(boolean enable, int interval, int startMunite, int endMunite);

    void setTakeMedicineRemind(boolean isOpen, int times, int startMunite, int endMunite);

    void setTarget(int step, int distance);

    void setUnLostRemind(boolean enable);

    void setWristStatus(boolean enable, int start, int end);

    void startUpdateBLE();

    void unBindUser();

    boolean isSupportWristTimeSetting();

    boolean isSupportWristScreen();

    /**
     * The ZH parser stores each day's hourly steps under a yyyy-MM-dd date. They are keyed by
     * minutes from midnight, so hour 3 is 180, and hours with no steps are left out.
     */
    Map<Integer, Integer> queryOneHourStep(String date);
}
