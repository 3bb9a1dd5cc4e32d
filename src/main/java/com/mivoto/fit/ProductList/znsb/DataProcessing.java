/*
 * Turns each notification from the watch into hex text and routes it by its first byte.
 * Single-packet replies go straight to the data callback as result codes. Multi-packet transfers
 * are gathered in stepData until their last packet arrives, then parsed. Parsed step and sport
 * totals are saved through SqlHelper for the current account, and today's figures also go to the
 * step listener. The device type read from a "05" packet is kept in devType and decides how
 * distance and record type are stored, so it only applies to transfers that come after that
 * packet. One shared instance holds all of this state.
 */
package com.mivoto.fit.ProductList.znsb;

import android.util.Log;

import com.google.gson.Gson;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.ProductNeed.Jinterface.IBloodPressureListener;
import com.mivoto.fit.ProductNeed.Jinterface.IDataCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IDataProcessing;
import com.mivoto.fit.ProductNeed.Jinterface.IHeartRateListener;
import com.mivoto.fit.ProductNeed.Jinterface.ISleepListener;
import com.mivoto.fit.ProductNeed.Jinterface.IStepListener;
import com.mivoto.fit.ProductNeed.Jinterface.IWathchListener;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.utils.Config;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import java.util.LinkedHashMap;

public class DataProcessing implements IDataProcessing {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static DataProcessing mDataProcessing = null;
    private String bufferData = "";
    private final String TAG = DataProcessing.this.getClass().getSimpleName();
    /**
     * Hex payload gathered across packets of one transfer. The first packet of a sequence resets
     * it and later packets append to it, so packets must be handled in arrival order.
     */
    String stepData = "";
    /**
     * Byte 11 of the last "05" packet. It stays 0 until one arrives, and the parsers treat 0 like
     * any value up to 2.
     */
    int devType = 0;
    /**
     * Counts completed day summaries in the "07" transfer and decides when the final 199 result is
     * reported.
     */
    int dayOffset = 0;

    private IStepListener mIStepListener;
    private IWathchListener mIWatchListener;
    private IHeartRateListener mIHeartRateListener;
    private IBloodPressureListener mIBloodPressureListener;
    private ISleepListener mISleepListener;

    private IDataCallback mIDataCallback;

    private DataProcessing() {
        Log.d(TAG, " 智能手表。。。。。。。");

    }

    /**
     * Parses one day's summary made of two 14-byte blocks (56 hex chars). From the first block it
     * reads steps (bytes 5-7) and calories (bytes 11-13). From the second it reads distance (bytes
     * 5-7) and sport time (bytes 8-9). It then merges them into that day's stored record.
     */
    private void dealSportData(String data) {
        // When hex chars 4-10 are all zero, the method returns and nothing is stored for that day.
        if (data.substring(4, 10).equals("000000")) return;
        // The offset is read as decimal digits: "03" means three days before today.
        int offsDay = Integer.valueOf(data.substring(2, 4));
        String defultDate = TimeUtil.getBeforeDay(TimeUtil.getCurrentDate(), offsDay);
        int count = data.length() / (14 * 2);
        String step14Data = data.substring(0, 14 * 2);
        int step = DigitalTrans.hexToInt(step14Data.substring(10, 16));
        int calo = DigitalTrans.hexToInt(step14Data.substring(22, 28));
        String distance14Data = data.substring(14 * 2, 14 * 4);
        // The raw value is scaled by 100 for the lower device types: raw 0x0004B0 = 1200 gives
        // 12.0.
        float distance_kl = (float) DigitalTrans.hexToInt(distance14Data.substring(10, 16)) / 100;
        int distance = DigitalTrans.hexToInt(distance14Data.substring(10, 16));
        StepInfos stepInfos = SqlHelper.getInstance().getStepInfo(HardSdk.getInstance().getAccount(), defultDate);
        stepInfos.setAccount(HardSdk.getInstance().getAccount());
        // Only today's record is pushed to the listener; earlier days are only saved.
        if (defultDate.equals(TimeUtil.getCurrentDate())) {
            if (devType <= 2) {
                mIStepListener.onStepChange(step, distance_kl, calo);
                stepInfos.setDistance(distance_kl);

            } else {
                mIStepListener.onStepChange(step, distance, calo);
                stepInfos.setDistance(distance);
            }
        }
        //运动时间
        int mTime = DigitalTrans.hexToInt(distance14Data.substring(16, 20));
        Log.d(TAG, "devType: " + devType + "  运动 日期date: " + defultDate + " step: " + step + " calo: " + calo
                + " dis: " + distance_kl + " sportTime:" + mTime + "  value: " + distance);
        stepInfos.setDates(defultDate);
        stepInfos.setStep(step);
        stepInfos.setCalories(calo);
        stepInfos.value = distance;
        // When devType is 7 or more, the record keeps the devType and distance it was loaded with.
        if (devType <= 2) {
            stepInfos.devType = Config.SWATCH_STEP_TYPE;
            stepInfos.distance = distance_kl;
        } else if (devType == 3) {
            stepInfos.devType = Config.SWATCH_HULAQUAN_TYPE;
            stepInfos.distance = distance;
        } else if (devType > 3 && devType <= 6) {
            stepInfos.devType = Config.SWATCH_SHADAI_TYPE;
            stepInfos.distance = distance;
        }
        stepInfos.setSportDuration(mTime);
        SqlHelper.getInstance().saveStepInfo(stepInfos);
    }

    /**
     * Each 13-byte chunk (26 hex chars) starts with the packet's sequence byte, which is skipped.
     * It then holds three pairs of 2-byte values, and each pair sums to one slot's steps. Chunk i
     * fills slots 3i, 3i+1 and 3i+2, keyed in minutes as slot*60, so chunk 1 gives keys 180, 240
     * and 300.
     */
    private void dealStepData(String data) {
        Log.d(TAG, "dealStepData Data:" + data);
        String defultDate = TimeUtil.getCurrentDate();

        StepInfos stepInfos = SqlHelper.getInstance().getStepInfo(HardSdk.getInstance().getAccount(), defultDate);
        // Integer division drops any trailing partial chunk.
        int count = data.length() / (13 * 2);
        String Data;
        int step = 0;
        int oneStep;
        int tStep;
        int threeStep;
        LinkedHashMap<Integer, Integer> stepHourMap = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < count; i++) {
            int beginIndex = i * 13 * 2;
            Data = data.substring(beginIndex, beginIndex + 13 * 2);
            // Example: "0010" and "0005" give 16 + 5 = 21 steps for the slot.
            oneStep = DigitalTrans.hexToInt(Data.substring(2, 6)) + DigitalTrans.hexToInt(Data.substring(6, 10));
            tStep = DigitalTrans.hexToInt(Data.substring(10, 14)) + DigitalTrans.hexToInt(Data.substring(14, 18));
            threeStep = DigitalTrans.hexToInt(Data.substring(18, 22)) + DigitalTrans.hexToInt(Data.substring(22, 26));
            int ii = i * 3;
            // Empty slots are left out of the map but still count toward the daily total.
            if (oneStep > 0) {
                stepHourMap.put(ii * 60, oneStep);
            }
            if (tStep > 0) {
                stepHourMap.put((ii + 1) * 60, tStep);
            }
            if (threeStep > 0) {
                stepHourMap.put((ii + 2) * 60, threeStep);
            }
            step += oneStep + tStep + threeStep;
            Log.d(TAG, "index: " + ii + " 步數：" + step + " data: " + defultDate + " oneStep:" + oneStep + " t:" + tStep + " three: " + threeStep + " data:" + Data);
        }


        Gson gson = new Gson();
        Log.d(TAG, "stepHourMap: " + gson.toJson(stepHourMap));

        stepInfos.setAccount(HardSdk.getInstance().getAccount());
        stepInfos.setDates(defultDate);
        stepInfos.setStep(step);
        if (devType <= 2) {
            stepInfos.devType = Config.SWATCH_STEP_TYPE;
        } else if (devType == 3) {
            stepInfos.devType = Config.SWATCH_HULAQUAN_TYPE;
        } else if (devType > 3 && devType <= 6) {
            stepInfos.devType = Config.SWATCH_SHADAI_TYPE;
        }
        stepInfos.setStepOneHourInfo(stepHourMap);
        SqlHelper.getInstance().saveStepInfo(stepInfos);
    }

    /**
     * Dispatches on the first hex byte. Several types only raise a callback code. "43", "07" and
     * "11" build up stepData over several packets before parsing. "05" updates the device type.
     */
    private void dealWithKeyOper(final String bufferData) {
        Log.d(TAG, " bufferData: " + bufferData);
        String data;

        if (bufferData.startsWith("14")) {
            mIDataCallback.onResult(null, true, 122);
        } else if (bufferData.startsWith("01")) {
            mIDataCallback.onResult(null, true, 6);
        } else if (bufferData.startsWith("43")) {
            // A second byte other than "F0" is ignored. Sequence byte 01 starts the transfer, 08
            // ends it and triggers parsing, and any other value appends.
            if (bufferData.substring(2, 4).equals("F0") && bufferData.substring(4, 6).equals("01")) {

                // Chars 4-30 keep the sequence byte plus 12 payload bytes, so the packet must be
                // at least 15 bytes long.
                data = bufferData.substring(4, 30);
                stepData = data;
            } else if (bufferData.substring(2, 4).equals("F0") && !bufferData.substring(4, 6).equals("08")) {

                data = bufferData.substring(4, 30);
                stepData += data;
            } else if (bufferData.substring(2, 4).equals("F0") && bufferData.substring(4, 6).equals("08")) {

                data = bufferData.substring(4, 30);
                stepData += data;
                dealStepData(stepData);
                mIDataCallback.onResult(null, true, 2);
            }
        } else if (bufferData.startsWith("07")) {

            // "0700" starts a day. A following "0701" packet completes it and triggers parsing. If
            // that packet's next byte is 00, dayOffset restarts at 1.
            if (bufferData.substring(2, 4).equals("00")) {

                data = bufferData.substring(2, 30);
                stepData = data;
            } else if (bufferData.substring(2, 4).equals("01") && bufferData.substring(4, 6).equals("00")) {

                data = bufferData.substring(2, 30);
                stepData += data;
                dealSportData(stepData);

                dayOffset = 1;
                mIDataCallback.onResult(dayOffset, true, 7);
            } else if (bufferData.substring(2, 4).equals("01")) {

                data = bufferData.substring(2, 30);
                stepData += data;
                dealSportData(stepData);
                // Completions 2 to 6 ask for the next day with code 7. The completion that reaches
                // 7 reports 199 instead.
                dayOffset++;
                if (dayOffset < 7) {
                    mIDataCallback.onResult(dayOffset, true, 7);
                } else {
                    mIDataCallback.onResult(null, true, 199);
                }
            }
        } else if (bufferData.startsWith("87")) {
            mIDataCallback.onResult(null, true, 200);
        } else if (bufferData.startsWith("84")) {
            mIDataCallback.onResult(null, true, 200);

        } else if (bufferData.startsWith("81")) {
            mIDataCallback.onResult(null, true, 200);

        } else if (bufferData.startsWith("16")) {
            dealWithRealData(bufferData);
        } else if (bufferData.startsWith("05")) {
            // Byte 12 is reported with code 403. Byte 11 becomes devType, is stored in preferences
            // and is reported with code 300. The preference flag is set only when bytes 7-10 are
            // all zero.
            int deviceType = DigitalTrans.hexToInt(bufferData.substring(24, 26));
            int deviceIfSoftWareHeader = DigitalTrans.hexToInt(bufferData.substring(22, 24));
            mIDataCallback.onResult(deviceType, true, 403);
            if (bufferData.substring(14, 22).equals("00000000")) {
                MySharedPf.getInstance(MyApplication.getAppContext()).setJinKouLanYa(true);
            } else {
                MySharedPf.getInstance(MyApplication.getAppContext()).setJinKouLanYa(false);
            }
            MySharedPf.getInstance(MyApplication.getAppContext()).setDeviceType(deviceIfSoftWareHeader);
            devType = deviceIfSoftWareHeader;

            mIDataCallback.onResult(deviceIfSoftWareHeader, true, 300);
        } else if (bufferData.startsWith("11")) {
            // "1100" starts a day. Any other "11" packet appends and parses at once; when its byte
            // 2 equals 7, it also reports 199.
            String lastPackage = "01";
            if (bufferData.substring(2, 4).equals("00")) {

                data = bufferData.substring(2, 30);
                stepData = data;
            } else {

                data = bufferData.substring(2, 30);
                stepData += data;
                lastPackage = bufferData.substring(4, 6);
                int index = DigitalTrans.hexToInt(lastPackage);
                if (index != 7) {
                    dealSportData(stepData);
                } else {

                    dealSportData(stepData);
                    mIDataCallback.onResult(null, true, 199);
                }
            }
        }
    }


    /**
     * 处理实时数据：计数、卡路里、bpm、运动时间
     */
    private void dealWithRealData(String data) {
        // Reads fixed offsets: counts from bytes 1-3, calories from bytes 4-6, bpm from bytes 7-9
        // and sport time from bytes 10-11. Sport time is only logged, and bpm is passed as the
        // listener's second argument.
        int counts = DigitalTrans.hexToInt(data.substring(2, 8));
        int calo = DigitalTrans.hexToInt(data.substring(8, 14));
        int bpm = DigitalTrans.hexToInt(data.substring(14, 20));
        int sportTime = DigitalTrans.hexToInt(data.substring(20, 24));
        Log.d(TAG, "devType: " + devType + "  counts: " + counts + " calo: " + calo + " bpm: " + bpm + " sportTime:" + sportTime);
        mIStepListener.onStepChange(counts, bpm, calo);
    }

    public static DataProcessing getInstance() {
        if (mDataProcessing == null) {
            mDataProcessing = new DataProcessing();
        }
        return mDataProcessing;
    }

    @Override
    public void processingData(byte[] value) {
        // The "F0" comparisons match only if this hex text is upper case.
        final String mPackage = DigitalTrans.bytesToHexString(value);

        dealWithKeyOper(mPackage);
    }

    public void setBloodPressureListener(IBloodPressureListener bloodPressureListener) {
        this.mIBloodPressureListener = bloodPressureListener;
    }

    /**
     * Must be set before packets arrive, because most packet types report through it.
     */
    public void setDataCallback(IDataCallback dataCallback) {
        this.mIDataCallback = dataCallback;
    }

    public void setHeartRateListener(IHeartRateListener heartRateListener) {
        this.mIHeartRateListener = heartRateListener;
    }

    public void setSleepListener(ISleepListener sleepListener) {
        this.mISleepListener = sleepListener;
    }

    /**
     * Receives live "16" counts and today's summary from day transfers.
     */
    public void setStepListener(IStepListener stepListener) {
        this.mIStepListener = stepListener;
    }

    public void setWathchListener(IWathchListener watchListener) {
        this.mIWatchListener = watchListener;
    }
}
