/*
 * Drives a Bluetooth watch by turning app requests into hex command frames and turning the
 * device's replies into callback codes. There is one lazily created instance. initialize registers
 * it as every DataProcessing listener and callback, and onChildBleServiceInitOK must build the
 * WriteCommand before anything is sent. Each request builds a payload of hex digit pairs, wraps it
 * with DigitalTrans.buildCommand and a one-byte command code, and passes it to
 * WriteCommand.sendHexString. Replies arrive in onResult, which forwards codes to mIDataCallback
 * and, for some codes, sends the next request, so a sync moves forward as request, reply, next
 * request. The isSyingOper flag is set by syncAllStepData and cleared by the alarm and clock
 * setters; it decides whether a code 6 reply continues that chain.
 */
package com.mivoto.fit.ProductList.znsb;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mivoto.fit.ProductList.BleBaseSdk;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.ProductList.utils.TimeUtil;
import com.mivoto.fit.ProductNeed.Jinterface.ICommonSDKIntf;
import com.mivoto.fit.ProductNeed.Jinterface.IWathchListener;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.Clock;
import com.mivoto.fit.manager.ClockManager;
import com.mivoto.fit.manager.DeviceOtherInfoManager;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.utils.WeekUtils;
import com.mivoto.fit.utils.WriteStreamAppend;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZnsbSdk extends BleBaseSdk implements IWathchListener {

    final String TAG = "ZnsbSdk";

    int timeIndex = 0;


    private DataProcessing mDataProcessing;
    /**
     * Created on the first getInstance call and kept from then on; the private constructor makes
     * this the only instance.
     */
    private static ZnsbSdk mInstance = null;
    private WriteCommand mWriteCommand;
    DeviceOtherInfoManager deviceOtherInfoManager;
    ClockManager clockManager;

    MySharedPf mySharedPf;


    private ZnsbSdk() {

    }


    /**
     * The returned object still needs initialize and the BLE service callback before use, because
     * the managers and mWriteCommand stay null until then.
     */
    public static ICommonSDKIntf getInstance() {
        if (mInstance == null) {
            mInstance = new ZnsbSdk();
        }
        return mInstance;
    }

    private boolean isZh() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    int lastHeart = 0;

    @Override
    public void OnConnetionStateResult(boolean isSuccess, int state) {
        System.out.println("----------data: " + state);
        // Only connection states 19, 20 and 21 reach the data callback, with null data and the
        // state passed through as the code; every other state is only printed.
        if (state == 19 || state == 20 || state == 21) {
            mIDataCallback.onResult(null, true, state);
        }
    }

    @Override
    public void onHeartRateChange(int heartRate, int state) {

    }

    @Override
    public void onSleepChange() {

    }

    @Override
    public void onStepChange(int steps, float distance, int calories) {
        // Real-time steps are dropped while no subject is registered.
        if (mIRealDataSubject != null)
            mIRealDataSubject.notifyRealData(steps, distance, calories, true);

    }

    /**
     * One-shot two-second timer: the interval equals the duration, so onTick adds nothing, and
     * onFinish sends correctTime. Code 11 in onSynchronizingResult cancels it.
     */
    CountDownTimer cdtSync = new CountDownTimer(1000 * 2, 1000 * 2) {

        @Override
        public void onFinish() {

            System.out.println("CountDownTimer cdtSync");
            mWriteCommand.correctTime();
            timeIndex = 0;

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    };


    @Override
    public void onSynchronizingResult(String mac, boolean isSuccess, int code) {

        // Code 11 reports 56 and cancels the pending time correction; codes 12 and 13 produce no
        // callback, and 13 only logs.
        if (code == 11) {
            mIDataCallback.onResult(null, true, 56);
            cdtSync.cancel();

        } else if (code == 12) {
        } else if (code == 13) {

            Log.d(TAG, "心率同步中---。。。。");
        }
    }

    public void onCountChanged(int what, int count, int currentIndex, int totalIndex) {

    }

    @Override
    public void initService() {
        mBLEServiceOperate.initService("ZNSB");
    }


    @Override
    public boolean initialize(Context context) {
        // On failure this returns before wiring listeners, so the managers and shared preferences
        // stay null.
        if (!super.initialize(context))
            return false;

        mDataProcessing = DataProcessing.getInstance();
        mDataProcessing.setHeartRateListener(this);
        mDataProcessing.setSleepListener(this);
        mDataProcessing.setStepListener(this);
        mDataProcessing.setDataCallback(this);
        // The same object is registered for every listener role, so all DataProcessing events
        // route back into this class.
        mDataProcessing.setWathchListener(this);


        deviceOtherInfoManager = DeviceOtherInfoManager.getInstance(mContext);
        clockManager = ClockManager.getInstance(mContext);
        mySharedPf = MySharedPf.getInstance(mContext);

        return true;
    }


    @Override
    public void unBindUser() {

    }


    @Override
    public void refreshBleServiceUUID() {
        mBluetoothLeService.refreshServiceUUID("ZNSB");
    }


    /**
     * Builds the command 01 frame that carries both clock time and alarm: year minus 2000, 1-based
     * month, day, hour, minute, second, 12-hour flag, alarm hour, alarm minute, alarm enable,
     * weekday mask, then three zero bytes, 14 bytes in all. For 2024-03-05 14:07:09 in 24-hour
     * mode with an enabled "7:30" alarm, the values are 24, 3, 5, 14, 7, 9, 0, 7, 30, 1, then the
     * mask.
     */
    private void setTimeAndClock() {

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long now = System.currentTimeMillis();
        int hour = TimeUtil.getHour(now);
        int mimuite = TimeUtil.getMinute(now);
        int second = TimeUtil.getSecond(now);

        // A computed year of 20 is sent as 37; every other year passes through as the year minus
        // 2000.
        if (year == 20) {
            year = 37;
        }

        String clockData = "000000";
        boolean isOpen = false;

        String weekHex = "00";

        // Alarms come from the saved ClockManager list, not from any caller argument, and only
        // element 0 is encoded; an empty list sends zero alarm bytes and a zero mask.
        List<Clock> list = clockManager.loadClocks("ZNSB");

        if (list.size() == 0) {
            clockData = "000000";
        } else {

            isOpen = list.get(0).isEnable;


            String time = list.get(0).getTime();
            // The time must be "H:M" with both parts numeric: a missing colon throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException, so no
            // frame is sent.
            String[] array = time.split(":");

            String hour1 = array[0];
            String minute1 = array[1];
            int weekbyte = 0;

            clockData = DigitalTrans.intToHex(Integer.valueOf(hour1)) + DigitalTrans.intToHex(Integer.valueOf(minute1));

            if (isOpen)
                clockData = clockData + "01";
            else
                clockData = clockData + "00";

            weekbyte = WeekUtils.getWeekByteByReapeat(list.get(0).repeat);
            weekHex = DigitalTrans.intToHex(weekbyte);
        }


        String yearHex = DigitalTrans.intToHex(year);
        String monthHex = DigitalTrans.intToHex(month);
        String dayHex = DigitalTrans.intToHex(day);
        String hourHex = DigitalTrans.intToHex(hour);
        String minuteHex = DigitalTrans.intToHex(mimuite);
        String secondHex = DigitalTrans.intToHex(second);

        String clock12 = "00";

        // The flag is read from the stored device setting, so setClockFormat's argument only
        // reaches the log.
        if (deviceOtherInfoManager.is12HourFormat()) {
            clock12 = "01";
        } else {
            clock12 = "00";
        }

        String data = yearHex + monthHex + dayHex + hourHex + minuteHex + secondHex + clock12 + clockData + weekHex + "000000";

        WriteStreamAppend.appendLog(" 发送数据：" + data + " 12小时制：" + clock12);

        Log.d(TAG, "weekPeriod: " + weekHex);

        data = DigitalTrans.buildCommand("01", data);
        mWriteCommand.sendHexString(data);

    }


    @Override
    public void onResult(Object data, boolean isSucess, int cmd) {
        // The base class handles each result first, then it is forwarded here.
        super.onResult(data, isSucess, cmd);
        Log.d(TAG, " onresult: " + isSucess + " isSyingOper:" + isSyingOper);
        // A code 6 reply is acted on only during a sync: it reports 6 and 56, then requests sport
        // info with command 43. Outside a sync it is ignored here.
        if (cmd == 6) {
            if (isSyingOper) {
                timeIndex = 0;
                mIDataCallback.onResult(null, true, 6);

                mIDataCallback.onResult(null, true, 56);

                getSportInfo();
            }

        } else if (cmd == 1) {
            mIDataCallback.onResult(null, true, 6);

        } else if (cmd == 2) {

            // Code 501 carries a progress number as data: startSyncConfig sends 80, and this step
            // sends 60.
            mIDataCallback.onResult(null, true, 2);
            mIDataCallback.onResult(60, true, 501);

            // The stored flag picks the next request: history for day offset 0 (command 07) or
            // command 11.
            if (mySharedPf.isJinKouLanYa()) {
                getCalAndInfo(0);
            } else {
                getSenvenSport();
            }


        } else if (cmd == 199) {
            Log.d(TAG, " SYNC_FINISH");
            mIDataCallback.onResult(null, true, 199);


        } else if (cmd == 122) {
            mIDataCallback.onResult(null, true, 122);

        } else if (cmd == 7) { //历史心率
            Log.d(TAG, " HEART_SYNCING");

            // The payload must be an Integer: the day (days before today) the next history
            // request asks for.
            int dayOffset = (Integer) data;
            // A null payload would throw NullPointerException on unboxing, so the chain would stop
            // here.
            getCalAndInfo(dayOffset);

        } else if (cmd == 200) {
            mIDataCallback.onResult(null, true, 200);
        } else if (cmd == 403) {
            mIDataCallback.onResult(data, true, 403);
        } else if (cmd == 300) {
            mIDataCallback.onResult(data, true, 300);
        }

    }


    /**
     * Despite the parameter name, onResult passes a day offset. It is formatted by
     * TimeUtil.formatTimestamp and followed by zero padding, and spaces in the template are
     * stripped before framing under command 07.
     */
    void getCalAndInfo(int timestamp) {
        String data = "07";
        String sendData = TimeUtil.formatTimestamp("" + timestamp) + "0000 00 00 00 00 00 00 00 00 00 00 00";
        sendData = sendData.replaceAll(" ", "");

        String command = DigitalTrans.buildCommand(data, sendData);

        mWriteCommand.sendHexString(command);
    }

    void getSenvenSport() {


        String data = "11";
        // Fixed-width payloads in this class are all 28 hex digits (14 bytes) before framing.
        String sendData = "0000000000000000000000000000";

        sendData = sendData.replaceAll(" ", "");

        String command = DigitalTrans.buildCommand(data, sendData);

        mWriteCommand.sendHexString(command);

    }

    void getSportInfo() {
        String data = "43";
        String sendData = "00 00 00 00 00 00 00 00 00 00 00 00 00 00";

        sendData = sendData.replaceAll(" ", "");

        String command = DigitalTrans.buildCommand(data, sendData);

        mWriteCommand.sendHexString(command);
    }


    public void changeAutoHeartRate(boolean isOpen) {

    }


    @Override
    public void startRateTest() {

    }

    @Override
    public void stopRateTest() {

    }


    /**
     * The first payload byte is 01 to start or 00 to stop, followed by 13 zero bytes, under
     * command 06.
     */
    @Override
    public void measureWacthRealData(boolean isStart) {
        String data = isStart ? "01" : "00";
        String sendData = data + "00000000000000000000000000";

        sendData = DigitalTrans.buildCommand("06", sendData);

        mWriteCommand.sendHexString(sendData);
    }


    public int getSupportAlarmNum() {
        return 8;
    }

    ;

    @Override
    public Map<Integer, Integer> queryOneHourStep(String date) {
        // Reads hourly steps for the current account from the local database; the device is not
        // queried.
        return SqlHelper.getInstance().getStepInfo(HardSdk.getInstance().getAccount(), date).getStepOneHourInfo();
    }

    ;


    @Override
    public void setDistrub(boolean isMoonDistrub, boolean isWeekDistrub, boolean isTimeDistrub, boolean isAll, int start, int end) {

    }

    public void setWristStatus(boolean wear) {

    }

    @Override
    public void setWristStatus(boolean isEnable, int sTime, int eTime) {

    }

    @Override
    public void findBand(int status) {

    }

    @Override
    public void findBattery() {

    }

    @Override
    public void setDrinkWater(boolean isOpen, int interval, int startMunite, int endMunite) {

    }

    @Override
    public void noticeRealTimeData() {

    }


    @Override
    public void changePalming(boolean left) {

    }

    @Override
    public void setAlarmList(List clockList) {
        // Clearing the flag stops a later code 6 reply from continuing the sync chain. The
        // clockList argument is not read, because setTimeAndClock reloads the saved alarms.
        isSyingOper = false;

        mIDataCallback.onResult(null, true, 74);
        setTimeAndClock();
    }

    public void setAlarmClcok(int index, byte repeat, int mHour, int mMin, boolean isEnable) {

    }

    ;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * Message 10 comes from startSyncConfig two seconds later; it reports 999 and requests the
     * config with command 05.
     */
    Handler configHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 10) {
                mIDataCallback.onResult(null, true, 999);
                readBraceletConfig();
            }
        }
    };

    @Override
    public void startSyncConfig() {

        Log.d(TAG, "startSyncConfig...........");
        // The order is: progress 80, the time and alarm frame, the profile frame, stop real-time
        // data, then the config read after two seconds.
        mIDataCallback.onResult(80, true, 501);

        setClockFormat(deviceOtherInfoManager.is12HourFormat());

        int wType = mySharedPf.getInt("weightType", 1);           // 体重单位kg 或者 磅 默认为kg

        int hType = mySharedPf.getInt("heightType", 1); // 身高单位 cm 或者 英尺 默认cm

        String height = "";

        // A default exists only on the cm branch. The height string must be a whole number,
        // because Integer.valueOf below rejects decimals.
        if (hType == 0) { // 英尺
            height = Utils.feetToCm(mySharedPf.getString("height"));
        } else { // cm

            height = mySharedPf.getString("height", "172");
        }

        String weight = "";
        if (wType == 0) { // 磅
            weight = Utils.poundToKg(mySharedPf.getString("weight"));

        } else { // kg

            weight = mySharedPf.getString("weight", "60.0");
        }


        String birthday = mySharedPf.getString("birth", "1995-02-01");


        String sex = mySharedPf.getString("sex", "男");
        // Only the birth year counts, so age is the current year minus that year: a 1995-02-01
        // birthday gives 29 throughout 2024.
        int year = Integer.valueOf(String.valueOf(birthday.split("-")[0]));//自己的出生年份


        Calendar calendar = Calendar.getInstance();
        int age = calendar.get(Calendar.YEAR) - year;

        // Weight is truncated at the decimal point, so "72.9" becomes 72.
        setHeightAndWeight(Integer.valueOf(height), Integer.valueOf(weight.split("\\.")[0]), age, sex, "");


        measureWacthRealData(false);

        configHandler.sendEmptyMessageDelayed(10, 2000);


    }

    @Override
    public void setClockFormat(boolean is12HourFormat) {
        // As in setAlarmList, this takes the caller out of sync mode before resending time and
        // alarm.
        isSyingOper = false;
        WriteStreamAppend.appendLog(" 是否12 小时制：" + is12HourFormat);
        setTimeAndClock();
    }

    @Override
    public void syncAllStepData() {

        // Reports 6, enters sync mode, and requests the config. It then blocks the calling thread
        // for 100 ms so the two writes are spaced apart before the time and alarm frame.
        mIDataCallback.onResult(null, true, 6);

        isSyingOper = true;

        readBraceletConfig();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        setTimeAndClock();

    }

    boolean isSyingOper = false;

    public void resetBracelet() {

    }

    @Override
    public void sendOffHookCommand() {
        mWriteCommand.sendOffHookCommand();
    }


    public void openFuncRemind(int type, boolean isOpen) {

    }

    public void syncNoticeConfig() {

    }

    @Override
    public void setBpSetting(int max, int min) {

    }

    @Override
    public void changeMetric(boolean isMetric) {

    }


    /**
     * 发送身高、体重、年龄、性别
     */
    public void setHeightAndWeight(int height, int weight, int age, String sex, String birth) {

        String sex1 = "00";

        // "男" gives 01; every other value, including null and "女", gives 00.
        if (sex != null && sex.equals("男")) {

            sex1 = "01";

        } else if (sex != null && sex.equals("女")) {

            sex1 = "00";
        }

        // The payload is sex, age, height in cm and whole kilograms, then 10 zero bytes under
        // command 02. With the defaults (male, 29, 172, 60), the values are 1, 29, 172, 60.
        String data = sex1 + DigitalTrans.intToHex(age) + DigitalTrans.intToHex(height) + DigitalTrans.intToHex(weight) + "00000000000000000000";
        String command = DigitalTrans.buildCommand("02", data);


        mWriteCommand.sendHexString(command);


    }

    public String getSupportNoticeFunction() {
        return "1111110000";
    }

    ;


    @Override
    public void setTarget(int step, int distance) {

    }

    public void startBloodTest() {

    }

    public void stopBloodTest() {

    }

    public void stopVibration() {

    }


    /**
     * Uses the same year-only age rule as startSyncConfig and returns the result as a string.
     */
    String getYearOld(String birthday) {
        int year = Integer.valueOf(String.valueOf(birthday.split("-")[0]));//自己的出生年份
        Calendar calendar = Calendar.getInstance();
        int age = calendar.get(Calendar.YEAR) - year; //年龄
        return age + "";
    }

    @Override
    public void syncAllSleepData() {

    }

    @Override
    public void startAutoHeartTest(boolean isStart) {

    }


    @Override
    public void syncAllHeartRateData() {

    }

    public void syncHeartData(int type) {

    }

    @Override
    public void syncBraceletDataToDb() {

    }

    public boolean isSupportHeShuiTimeSetting() {
        return false;
    }

    public boolean isSupportChangePalming() {
        return false;
    }

    public boolean isSupportSetSedentarinessTime() {
        return true;
    }

    ;

    public boolean isSupportUnLostRemind(String mac) {
        return true;
    }

    ;

    public boolean isSupportDisturbMode() {
        return true;
    }

    ;

    @Override
    public boolean isSupportWristTimeSetting() {
        return false;
    }

    ;

    public boolean isSupportWristScreen() {
        return true;
    }

    public boolean isSupportBloodPressure(String mac) {
        return false;
    }

    public boolean isVersionAvailable(String versionName) {
        return false;
    }

    public boolean isSupportHeartRate(String mac) {
        return true;
    }

    public boolean isSupportFindPhone() {
        return false;
    }

    public boolean isSupportFindBand() {
        return true;
    }

    public boolean isSupportTakePhoto() {
        return true;
    }

    public void setMeetingRemind(boolean isEnable, int count, int index, int hour, int minute, int msg) {

    }

    @Override
    public void startUpdateBLE() {

    }

    public void cancelUpdateBle() {

    }

    @Override
    public void openTakePhotoFunc(boolean isStart) {
        // Sends 01 to open the photo function and 00 to close it.
        mWriteCommand.setTakePhoto(isStart ? "01" : "00");
    }


    @Override
    public void onChildBleServiceInitOK() {
        // Every send in this class goes through this object, so a send made before this callback
        // runs hits a null reference.
        mWriteCommand = new WriteCommand(mBluetoothLeService);
    }


    @Override
    public void setUnLostRemind(boolean isEnable) {
        mWriteCommand.setUnLostRemind(isEnable);
    }


    @Override
    public void sendQQWeChatTypeCommand(int type, String name) {

        // Maps app message types to device types: 0→3, 1→2, 2→1, 13→6, 6→5, 7→4, 8→7; any other
        // type stays 1.
        int mtype = 1;

        if (type == 0) {
            mtype = 3;
        } else if (type == 1) {
            mtype = 2;
        } else if (type == 2) {
            mtype = 1;
        } else if (type == 13) {
            mtype = 6;
        } else if (type == 6) {
            mtype = 5;
        } else if (type == 7) {
            mtype = 4;
        } else if (type == 8) {
            mtype = 7;
        }
        mWriteCommand.notifyMessage(mtype, name);
    }

    @Override
    public void sendCallOrSmsInToBLE(String number, int type, String fromWho, String content) {
        Log.d("ZnsbSdk", "sendCallOrSmsInToBLE: smsType:" + type + " contact:" + fromWho + " content:" + content);
        // Type 2 sends the number and caller name; type 3 sends the SMS text as message type 1;
        // other types send nothing.
        if (type == 2) {
            mWriteCommand.sendCallInfo(number, fromWho);
        } else if (type == 3) {
            mWriteCommand.notifyMessage(1, content);
        }
    }

    @Override
    public void sendSedentaryRemindCommand(int enable, int gapTime, int startTime, int endTime, boolean disturb) {
    }


    public void readBraceletConfig() {
        String data = DigitalTrans.buildCommand("05", "0000000000000000000000000000");
        mWriteCommand.sendHexString(data);
    }

    public void readNoticeConfigFromBand() {

    }

    public void readAlarmListFromBand() {

    }

    public void queryDeviceVesion() {

    }

    public int getAlarmNum() {
        return 0;
    }

    @Override
    public void setTakeMedicineRemind(boolean isEnable, int times, int startMunite, int endMunite) {

    }


}
