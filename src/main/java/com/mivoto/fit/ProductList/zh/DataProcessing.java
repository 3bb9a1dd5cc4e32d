package com.mivoto.fit.ProductList.zh;

import android.util.Log;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.ProductList.utils.TimeUtil;
import com.mivoto.fit.ProductNeed.Jinterface.IDataCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IDataProcessing;
import com.mivoto.fit.ProductNeed.Jinterface.IHeartRateListener;
import com.mivoto.fit.ProductNeed.Jinterface.ISleepListener;
import com.mivoto.fit.ProductNeed.Jinterface.IStepListener;
import com.mivoto.fit.ProductNeed.entity.HeartRateModel;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.db.SqlHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Joins the ZH band's notifications into whole frames (the header's length tells where one ends)
 * and dispatches on command id and key. After the app sets the band's time, the band sends its
 * records under command 05: 01 start, 02 the day's steps, distance and calories, 03 the steps of
 * each hour, 05 heart rates, 04 sleep segments, 06 end. The records are stored for the account
 * through SqlHelper and reported to the SDK as statuses 6, 2, 4, 3 and 199. Command 01 key 1c is
 * the battery (403), 01/0c the band's answer to the upgrade command (it restarts in DFU mode), 01/19 a live heart rate (in a health test followed by the blood oxygen and the breathing rate); command 04 carries the band's keys: 01 shutter
 * (122), 04 find phone (404), 05 hang up (15). The firmware version comes in its own frame, 68 07 (109).
 */
public class DataProcessing implements IDataProcessing {
    private static final String TAG = "ZhDataProcessing";
    private static DataProcessing mInstance;

    private String buffer = "";
    private IStepListener mIStepListener;
    private ISleepListener mISleepListener;
    private IHeartRateListener mIHeartRateListener;
    private IDataCallback mIDataCallback;

    private DataProcessing() {
    }

    public static DataProcessing getInstance() {
        if (mInstance == null) {
            mInstance = new DataProcessing();
        }
        return mInstance;
    }

    @Override
    public void processingData(byte[] value) {
        String hex = DigitalTrans.bytesToHexString(value);
        // The answer to the version query (68, 07, length, major and minor, sum, 16) is the 109.
        if (buffer.isEmpty() && hex.startsWith("6807") && hex.length() == 16) {
            mIDataCallback.onResult(hex.substring(8, 12), true, 109);
            return;
        }
        // A frame starts with AB; a piece that follows continues the frame being joined.
        buffer = buffer + hex;
        if (!buffer.startsWith("AB")) {
            buffer = "";
            return;
        }
        while (buffer.length() >= 16) {
            int end = 16 + DigitalTrans.hexToInt(buffer.substring(4, 8)) * 2;
            if (buffer.length() < end) return;
            String frame = buffer.substring(0, end);
            buffer = buffer.substring(end);
            dispatch(frame.substring(16, 18), frame.substring(20, 22), frame.substring(26));
        }
    }

    private void dispatch(String cmd, String key, String value) {
        Log.d(TAG, "cmd " + cmd + " key " + key + " value " + value);
        String account = HardSdk.getInstance().getAccount();
        String today = TimeUtil.getCurrentDate();
        if (cmd.equals("05")) {
            if (key.equals("01")) {
                mIDataCallback.onSynchronizingResult(HardSdk.getInstance().getMacAddress(), true, 11);
                mIDataCallback.onResult(null, true, 6);
            } else if (key.equals("02")) {
                int step = DigitalTrans.hexToInt(value.substring(0, 8));
                float distance = DigitalTrans.hexToInt(value.substring(8, 16)) / 1000f;
                int calories = DigitalTrans.hexToInt(value.substring(16, 24));
                StepInfos stepInfos = SqlHelper.getInstance().getStepInfo(account, today);
                stepInfos.setAccount(account);
                stepInfos.setDates(today);
                stepInfos.setStep(step);
                stepInfos.setDistance(distance);
                stepInfos.setCalories(calories);
                SqlHelper.getInstance().saveStepInfo(stepInfos);
                mIStepListener.onStepChange(step, distance, calories);
            } else if (key.equals("03")) {
                LinkedHashMap<Integer, Integer> hours = new LinkedHashMap<>();
                for (int hour = 0; (hour + 1) * 4 <= value.length() && hour < 24; hour++) {
                    int steps = DigitalTrans.hexToInt(value.substring(hour * 4, hour * 4 + 4));
                    if (steps > 0) hours.put(hour * 60, steps);
                }
                StepInfos stepInfos = SqlHelper.getInstance().getStepInfo(account, today);
                stepInfos.setAccount(account);
                stepInfos.setDates(today);
                stepInfos.setStepOneHourInfo(hours);
                SqlHelper.getInstance().saveStepInfo(stepInfos);
                mIDataCallback.onResult(null, true, 2);
            } else if (key.equals("04")) {
                saveSleep(account, today, value);
                mIDataCallback.onResult(null, true, 3);
                mISleepListener.onSleepChange();
            } else if (key.equals("05")) {
                List<HeartRateModel> models = new ArrayList<>();
                for (int i = 0; i + 6 <= value.length(); i += 6) {
                    int minute = DigitalTrans.hexToInt(value.substring(i, i + 4));
                    HeartRateModel model = new HeartRateModel();
                    model.account = account;
                    model.currentRate = DigitalTrans.hexToInt(value.substring(i + 4, i + 6));
                    model.testMomentTime = String.format("%s %02d:%02d:00", today, minute / 60, minute % 60);
                    models.add(model);
                }
                SqlHelper.getInstance().saveHeartRateModels(models);
                mIDataCallback.onResult(null, true, 4);
            } else if (key.equals("06")) {
                mIDataCallback.onResult(null, true, 199);
            }
        } else if (cmd.equals("01") && key.equals("1C") && value.length() >= 2) {
            mIDataCallback.onResult(DigitalTrans.hexToInt(value.substring(0, 2)), true, 403);
        } else if (cmd.equals("01") && key.equals("0C")) {
            HardSdk.getInstance().onDfuMode();
        } else if (cmd.equals("01") && key.equals("19") && value.length() >= 2) {
            mIHeartRateListener.onHeartRateChange(DigitalTrans.hexToInt(value.substring(0, 2)), 0);
            if (value.length() >= 6) {
                // A health test's frame goes on with the blood oxygen and the breathing rate.
                HardSdk.getInstance().notifyHealthyRealTimeData(0, DigitalTrans.hexToInt(value.substring(2, 4)), 0, 0,
                        DigitalTrans.hexToInt(value.substring(4, 6)));
            }
        } else if (cmd.equals("04")) {
            if (key.equals("01")) {
                mIDataCallback.onResult(null, true, 122);
            } else if (key.equals("04")) {
                mIDataCallback.onResult(null, true, 404);
            } else if (key.equals("05")) {
                mIDataCallback.onResult(null, true, 15);
            }
        }
    }

    /**
     * Sleep segments of 5 bytes: kind (1 light, 2 deep, 3 awake), start as minutes from midnight
     * (2 bytes), length in minutes (2 bytes).
     */
    private void saveSleep(String account, String date, String value) {
        int count = value.length() / 10;
        SleepModel model = new SleepModel();
        model.account = account;
        model.date = date;
        model.sleepStatusArray = new int[count];
        model.timePointArray = new int[count];
        model.duraionTimeArray = new int[count];
        for (int i = 0; i < count; i++) {
            String segment = value.substring(i * 10, i * 10 + 10);
            int kind = DigitalTrans.hexToInt(segment.substring(0, 2));
            int length = DigitalTrans.hexToInt(segment.substring(6, 10));
            model.sleepStatusArray[i] = kind;
            model.timePointArray[i] = DigitalTrans.hexToInt(segment.substring(2, 6));
            model.duraionTimeArray[i] = length;
            if (kind == 1) {
                model.lightTime += length;
            } else if (kind == 2) {
                model.deepTime += length;
            } else {
                model.soberTime += length;
                model.soberNum++;
            }
        }
        model.totalTime = model.lightTime + model.deepTime;
        SqlHelper.getInstance().saveSleep(account, model);
    }

    public void setStepListener(IStepListener stepListener) {
        mIStepListener = stepListener;
    }

    public void setSleepListener(ISleepListener sleepListener) {
        mISleepListener = sleepListener;
    }

    public void setHeartRateListener(IHeartRateListener heartRateListener) {
        mIHeartRateListener = heartRateListener;
    }

    public void setDataCallback(IDataCallback dataCallback) {
        mIDataCallback = dataCallback;
    }
}
