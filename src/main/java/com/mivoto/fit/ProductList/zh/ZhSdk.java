/*
 * Connects one kind of Bluetooth wristband to the app's common SDK interface. The class is a
 * lazily created singleton. initialize registers it as the heart-rate, sleep, step and data
 * listener of DataProcessing, and onChildBleServiceInitOK creates the WriteCommand that every
 * outgoing command passes through. Settings go out either as fixed hex strings or as bit fields
 * that are joined into a binary string, turned into hex and wrapped by DigitalTrans.buildCommand.
 * Band events are turned into mIDataCallback status codes or mIRealDataSubject notifications.
 * startSyncConfig pushes every stored preference to the band, then configHandler queries the
 * firmware version two seconds later.
 */
package com.mivoto.fit.ProductList.zh;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mivoto.fit.ProductList.BleBaseSdk;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.ProductList.utils.TimeUtil;
import com.mivoto.fit.utils.WeekUtils;
import com.mivoto.fit.ProductNeed.Jinterface.IBloodPressureListener;
import com.mivoto.fit.ProductNeed.Jinterface.ICommonSDKIntf;
import com.mivoto.fit.ProductNeed.entity.HeartRateModel;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.Clock;
import com.mivoto.fit.homepage.sleep.SleepSharedPf;
import com.mivoto.fit.manager.ClockManager;
import com.mivoto.fit.manager.DeviceOtherInfoManager;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ZhSdk extends BleBaseSdk implements IBloodPressureListener {

    final String TAG=ZhSdk.class.getSimpleName();
	private WriteCommand mWriteCommand;
	private DataProcessing mDataProcessing;
	MySharedPf mySharedPf;
	DeviceOtherInfoManager deviceOtherInfoManager;

	private ZhSdk() {
	}
	

	/** 单例引用 */
	private static ZhSdk mInstance = null;
	/**
	 * 应用程序可调用本方法获得本类实例.
	 */
	public static ICommonSDKIntf getInstance() {
		// The instance is created on the first call and reused after that; there is no locking, so
		// this relies on the first call being made from a single thread.
		if (mInstance == null) {
			mInstance = new ZhSdk();
		}
		return mInstance;
	}

	// 同步超时后重新同步步数
	private CountDownTimer cdtSync = new CountDownTimer(2000L, 2000L) {
		@Override
		public void onFinish() {
			System.out.println("CountDownTimer cdtSync");
			syncAllStepData();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	@Override
	public boolean initialize(Context context) {

        // If the base class fails to initialize, no listeners are registered and the caller gets
        // false.
        if (false==super.initialize(context)) return false;

		// DataProcessing delivers its parsed band data back into the listener methods of this
		// class, such as onHeartRateChange, onSleepChange, onStepChange and onResult.
		mDataProcessing = DataProcessing.getInstance();
		mDataProcessing.setHeartRateListener(this);
        mDataProcessing.setSleepListener(this);
        mDataProcessing.setStepListener(this);
        mDataProcessing.setDataCallback(this);

        mySharedPf=MySharedPf.getInstance(mContext);

        deviceOtherInfoManager=DeviceOtherInfoManager.getInstance(context);



		return true;
	}

	@Override
	public void initService() {
		mBLEServiceOperate.initService("ZH");
	}

	@Override
	public void refreshBleServiceUUID() {

        mBluetoothLeService.refreshServiceUUID("ZH");
    }



	@Override
	public void onChildBleServiceInitOK() {
        // mWriteCommand exists only after this callback. Any command method called before it
        // dereferences null and throws NullPointerException.
        mWriteCommand=new WriteCommand(mBluetoothLeService);
	}

	public static String getTime(Date date) {
		// Formats hours and minutes in 24-hour form using the default time zone, so a time of 9:05
		// pm becomes "21:05".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(date);
	}

	@Override
	public void OnConnetionStateResult(boolean result, int status) {
		System.out.println("----------data: " + status);
		Log.d(TAG, "OnConnetionStateResult: result:+" + result + " status:" + status + " \n");
		// Only connection statuses 19, 20 and 21 reach the app callback, with no data. All other
		// statuses are only logged.
		if (status == 19 || status == 20 || status == 21) {
			mIDataCallback.onResult(null, true, status);
		}
	}

    @Override
    public void onResult(Object data, boolean result, int status) {
        // The base class handles every status first. The branches below then forward a subset to
        // mIDataCallback; any status not listed is not forwarded from here.
        super.onResult(data,result,status);
        if (status == 6) {
            // Status 6 also resets timeIndex. Otherwise it forwards the same pair of callbacks as
            // status 1 and stops the resync timer.
            timeIndex=0;
            mIDataCallback.onResult(null, true, 6);
            mIDataCallback.onResult(20, true, 501);
            cdtSync.cancel();
        }else if (status == 1) {
            mIDataCallback.onResult(null, true, 6);
            mIDataCallback.onResult(20, true, 501);
            cdtSync.cancel();
            Log.d(TAG, "记步同步z。。。。");
        } else if (status == 2) {
            Log.d(TAG, "记步完成。。。。");
            // Statuses 2, 3 and 4 each report a fixed number (40, 70, 55) as data under status
            // 501.
            mIDataCallback.onResult(40, true, 501);
        } else if (status == 3) {
            mIDataCallback.onResult(70, true, 501);
        } else if (status == 4) {
            mIDataCallback.onResult(55, true, 501);
        } else if (status == 199 || status == 122) {
            mIDataCallback.onResult(null, true, status);
        } else if (status == 109 || status == 403 || status == 404) {
            // These three statuses pass the band's data object through unchanged. Statuses 199,
            // 122 and 15 pass null instead.
            mIDataCallback.onResult(data, true, status);
        } else if (status == 15) {
            mIDataCallback.onResult(null, true, 15);
        }
    }


	@Override
	public void setClockFormat(boolean value) {
		// Sends one of two fixed commands, which differ only in their last byte.
		if (value){
            mWriteCommand.sendHexString("ab00000600000000010009000100");
        }else {
		    mWriteCommand.sendHexString("ab00000600000000010009000101");
        }

	}

	@Override
	public void sendOffHookCommand() {
		mWriteCommand.sendOffHookCommand();
	}

	@Override
	public void setDrinkWater(boolean enable, int interval, int startMunite, int endMunite) {
		// Builds the interval field as interval/60 + 1 with integer division. Both 60 and 90 give
		// 2, and any value below 60 gives 1.
		String intervalWater = DigitalTrans.toBinaryString(interval/60 +1,3); //间隔
        String value = (enable?"1":"0");
        int startH = startMunite / 60;
        int startM = startMunite % 60;

        int endH = endMunite / 60;
        int endM = endMunite % 60;

        // The requested widths are 1 enable bit, 3 interval bits, 5+6 bits of start hour and
        // minute, 5+6 bits of end hour and minute, and 6 padding zeros, 32 bits in total. A start
        // of 480 minutes is encoded as hour 8, minute 0.
        value = value + intervalWater+DigitalTrans.toBinaryString(startH,5)+
                DigitalTrans.toBinaryString(startM,6)+DigitalTrans.toBinaryString(endH,5) +
                DigitalTrans.toBinaryString(endM,6)+ "000000";
        Log.d(TAG, "setDrinkWater binaryData: " + value);
        String mValue = DigitalTrans.buildCommand("01","16",DigitalTrans.binaryToHex(value));
        Log.d(TAG, "setDrinkWater mValue: " + mValue);
        mWriteCommand.sendHexString(mValue);

	}

	@Override
	public void findBand(int value) {
		mWriteCommand.findBand(value);

	}

	@Override
	public void startAutoHeartTest(boolean open) {
        Log.d(TAG, "startAutoHeartTest isOpen: " + open);
		if (open){
			mWriteCommand.sendHexString("ab00000600000000010029000101");
		}else {
			mWriteCommand.sendHexString("ab00000600000000010029000100");

		}

	}

	@Override
	public void changePalming(boolean left) {
		if (left){
			mWriteCommand.sendHexString("ab0000060000000001000b000101");
		}else{
			mWriteCommand.sendHexString("ab0000060000000001000b000100");
		}


	}

	@Override
	public void startRateTest() {
		// Clears the stored reading so that stopRateTest reports only a value measured during this
		// test.
		lastHeart =0;
		mWriteCommand.sendHexString("ab00000600000000010019000101");
	}

    @Override
    public void stopRateTest() {
        mWriteCommand.sendHexString("ab00000600000000010019000100");
        // Re-sends the last nonzero reading with state 1. If no reading arrived since
        // startRateTest, it reports 0.
        onHeartRateChange(lastHeart, 1);
    }




	private void syncAllData() {
        // The phone-type value is 401 when the device language is Chinese and 402 otherwise. The
        // band clock is then corrected.
        if (isZh()) {
            mWriteCommand.setPhoneType(4 * 100 + 1);
        } else {
            mWriteCommand.setPhoneType(4 * 100 + 2);
        }

		mWriteCommand.correctTime();
	}

    private boolean isZh() {
        String lang = mContext.getResources().getConfiguration().locale.getLanguage();
        // Uses endsWith on the language code, so the code "zh" matches.
        if (lang.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    private void updateTodayHeartRate() {
        // Notifies listeners of a zero heart rate with state 1.
        onHeartRateChange(0, 1);
    }

	@Override
	public void syncAllHeartRateData() {

	}

	@Override
	public void syncAllSleepData() {

	}

    @Override
    public void syncAllStepData() {
        // Also reached when the cdtSync timer finishes, which restarts the same phone-type and
        // time-correction sequence.
        syncAllData();
    }
	

	public void syncNoticeConfig() {

    }

	@Override
	public void onSleepChange() {
        // Loads today's stored sleep record for the current account. Listeners are notified only
        // when a record exists with more than zero total time.
        SleepModel model=SqlHelper.getInstance().getSleepModel(HardSdk.getInstance().getAccount(), TimeUtil.getCurrentDate());
        if (model != null && model.totalTime > 0){
            mIRealDataSubject.notifySleepChange(model.getLightTime(), model.getDeepTime(),
                    model.getTotalTime(), model.getSleepStatusArray(),
                    model.getTimePointArray(), model.getDuraionTimeArray());
        }

	}


	
	public boolean isSupportDisturbMode() {
		return true;
	}

	public boolean isSupportWristScreen() {
		return true;
	}



	public boolean isSupportFindBand() {
		return true;
	}

	public boolean isSupportTakePhoto() {
		return true;
	}
	@Override
	public void openTakePhotoFunc(boolean open) {
		if (open){
			// Passes "01" to enable the band's photo function and "00" to disable it.
			mWriteCommand.setTakePhoto("01");
		}else {
			mWriteCommand.setTakePhoto("00");
		}

	}

	public boolean isSupportChangePalming() {
		return true;
	}

	public boolean isSupportFindPhone() {
		return true;
	}

    @Override
    public void onStepChange(int steps, float distance, int calories) {
        // The distance and calories passed in are not used. Both are recomputed from the stored
        // height and weight, and nothing is sent when no real-time subject is set.
        if (mIRealDataSubject != null) {
            String weight;
            int weightType =  mySharedPf.getInt("weightType",1);
            String strHeight;
            float cmDistance = 0;
            int heightType =  mySharedPf.getInt("heightType", 1);
            int iHeight = 0;
            // Imperial height is first converted to centimetres. That branch also divides the
            // distance by 16.1. Integer.valueOf throws if the height string is not a whole number.
            if (heightType == 0) { // 英尺
                strHeight = mySharedPf.getString("height");
                strHeight = Utils.feetToCm(strHeight);
                iHeight = Integer.valueOf(strHeight);
                cmDistance = iHeight * 41 * steps * 0.0001F / 16.1F;
            } else {
                strHeight =mySharedPf.getString("height", "172");
                iHeight = Integer.valueOf(strHeight);
                // For example, a height of 172 cm and 1000 steps give 172*41*1000*0.0001 = 705.2.
                // This is divided by 1000 when notified, giving 0.7052.
                cmDistance = iHeight * 41 * steps * 0.0001F;
            }

            if (weightType == 0) {
                weight = mySharedPf.getString("weight");
                weight = Utils.poundToKg(weight);
            } else {
                weight = mySharedPf.getString("weight", "60.0");
            }
            // Only the whole-kilogram part of the weight is used, so "60.0" becomes 60.
            String[] split = weight.split("\\.");
            int ikg = Integer.valueOf(split[0]);
            double height = iHeight * 0.41;
            // For example, 60 kg, 172 cm and 1000 steps give a height factor of 70.52. That makes
            // 70.52*1000*1e-5 = 0.7052, then 0.7052*1.036*60 ≈ 43.8, which the cast truncates to
            // 43.
            double calories0 = ikg * 1.036 * (height * steps * 9.999999747378752E-6);
            int calories1 = (int) calories0;
            Log.d(TAG, " onStepChange: " + weight + " height: " + strHeight);

            mIRealDataSubject.notifyStepChange(steps, cmDistance / 1000,
                    calories1, true);
        }
    }


	/**
	 * Holds the most recent nonzero heart rate. It is updated only while mIRealDataSubject is set.
	 */
	int lastHeart = 0;
	@Override
	public void onHeartRateChange(int data,int isStarting) {
        Log.d(TAG, "onHeartRateChange: "+data+"  state: "+isStarting);
		if (mIRealDataSubject!=null) {
			mIRealDataSubject.notifyHeartRateChange(data,isStarting);
            // Zero readings are still forwarded to listeners, but they do not replace the
            // remembered value.
            if (data != 0){
                lastHeart = data;
            }
		}
	}

	public void cancelUpdateBle(){}

	public void syncHeartData(int type) {
		// Saves an empty list whatever the type is.
		List<HeartRateModel> list = new ArrayList<>();
		SqlHelper.getInstance().saveHeartRateModels(list);
	}





	public void stopVibration() {

	}

	public void readNoticeConfigFromBand() {
		
	}

	public void readAlarmListFromBand() {

	}

    @Override
    public void sendCallOrSmsInToBLE(String number, int type, String fromWho, String content) {
        // Type 2 sends caller information, and type 3 sends a text message. Any other type sends
        // nothing.
        if (type == 2) {
            mWriteCommand.sendCallInfo(number, fromWho);
        } else if (type == 3){
            // Puts "sender: " in front of the content only when a sender is given. Otherwise only
            // the content is sent.
            String msg = (!TextUtils.isEmpty(fromWho))? fromWho + ": " + content: content;
            mWriteCommand.notifyMessage(4,msg);
        }
    }


	@Override
	public void onSynchronizingResult(String address, boolean isSuccess, int status) {
        // Status 11 is reported to the app as status 56 and stops the resync timer. Status 13 is
        // only logged.
        if (status == 11){
            mIDataCallback.onResult(null, true, 56);
            cdtSync.cancel();
        }else if (status == 13){
            Log.d(TAG, "心率同步中---。。。。");
        }
		
	}

	@Override
	public void findBattery() {
        mWriteCommand.sendHexString("ab0000050000000001001c0000");
	}

	public void queryDeviceVesion() {
		mWriteCommand.sendHexString("680700006F16");
	}

	@Override
	public Map<Integer, Integer> queryOneHourStep(String date) {
        // Reads the hourly step map for the given date from the database stored under the current
        // account.
        Map<Integer, Integer> hourStepMap = SqlHelper.getInstance().getStepInfo(
                HardSdk.getInstance().getAccount(), date).getStepOneHourInfo();

        return hourStepMap;
	}



	/**
	 * Bound to the looper of the thread that creates the singleton. Message 10 is posted by
	 * startSyncConfig.
	 */
	Handler configHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // When message 10 arrives, the app receives status 999 and the band is asked for its
            // version.
            if (msg.what == 10){
                mIDataCallback.onResult(null, true, 999);
                queryDeviceVesion();
            }


        }
	};

    public void openFuncRemind(int funType, boolean state) {
        mWriteCommand.openFuncRemind(funType,state);
    }

	public void bloodPressureChanged(int status, int systolic,   int diastolic) {

	}

    String packageSendInfo(String time, String content, int appId, int weekPeriod, boolean isLoop, String name, String phone){
        if (time != null && time.length() >0 && content != null && content.length() >= 2){
            String[] hhmm = time.split(":");
            Integer.parseInt(hhmm[0]);
            Integer.parseInt(hhmm[1]);
            if (weekPeriod != 0){
                WeekUtils.parseWeekPeriod(weekPeriod);
            }
        }
        return  "";
    }

    public void setMeetingRemind(boolean start, int yy,int mm,int dd,int hh,int ii){
          
        String value = (start==true?"1":"0");
        // Requested widths are 6 bits for the year offset from 2000, 4 for month, 5 for day, 5 for
        // hour, 6 for minute, 6 padding zeros, 1 start flag and 7 zeros, 40 bits in total. The
        // year offset fits only 0–63.
        String binary = DigitalTrans.toBinaryString(yy-2000,6) + DigitalTrans.toBinaryString(mm,4) + DigitalTrans.toBinaryString(dd,5)+
                DigitalTrans.toBinaryString(hh,5)+ DigitalTrans.toBinaryString(ii,6) + "000000"+value+"0000000";
        Log.d(TAG, "setMeetingRemind binaryData: " + binary);
        String mValue = DigitalTrans.buildCommand("01","17",DigitalTrans.binaryToHex(binary));
        Log.d(TAG, "setMeetingRemind mValue: " + mValue);
        mWriteCommand.sendHexString(mValue);
    }

	/**
	 * Reset to 0 when status 6 arrives in onResult.
	 */
	int timeIndex = 0;

	@Override
	public void unBindUser() {
        
		
	}

	public boolean isSupportHeShuiTimeSetting() {
		return true;
	}

	@Override
	public boolean isSupportWristTimeSetting() {
		return false;
	}

	public void readBraceletConfig() {
		
	}

	public void resetBracelet() {
		mWriteCommand.deleteDevicesAllData();
		
	}

	@Override
	public void setBpSetting(int high, int low) {
		// Each pressure value is converted to hex separately, and the two are joined high first
		// under command key "1f".
		String high_s = DigitalTrans.intToHex(high);
		String low_s = DigitalTrans.intToHex(low);
		String value = DigitalTrans.buildCommand("01","1f",high_s+low_s);
		mWriteCommand.sendHexString(value);
		
	}

	public void startBloodTest() {
		
		
	}

	public void stopBloodTest() {
		
		
	}

	@Override
	public void syncBraceletDataToDb() {
		
		
	}

	public boolean isSupportUnLostRemind(String address) {
		
		return true;
	}

	@Override
	public void setUnLostRemind(boolean enable) {
        mWriteCommand.setUnLostRemind(enable);
		
	}

	@Override
	public void setWristStatus(boolean enable,int start,int end) {
		// The start and end times are ignored. Only the on/off flag is sent.
		setWristStatus(enable);
		
	}

	@Override
	public void setAlarmList(List clockList) {
		Calendar calendar =  Calendar.getInstance();
		// Every alarm entry begins with today's date: year minus 2000 in 6 bits, month plus 1
		// (Calendar months start at 0) in 4 bits, and day in 5 bits.
		int y = calendar.get(Calendar.YEAR) - 2000;
		int m = calendar.get(Calendar.MONTH ) +1;
		int d = calendar.get(Calendar.DATE);
		String yy = DigitalTrans.toBinaryString(y, 6);
		String mm = DigitalTrans.toBinaryString(m, 4);
		String dd = DigitalTrans.toBinaryString(d, 5);
		Log.d(TAG, " ymd: " + y + " - " + m + " - " + d );

        // Both sleep-related clocks are read in two-minute units; see getStartClock and
        // getAwakeClock. Their enabled bit comes from the single isClockOpen flag.
        int aWake = SleepSharedPf.getInstance(mContext).getSleepTargetTime(180);
		int sStart = SleepSharedPf.getInstance(mContext).getVibStartTime(0);
        boolean autoEnable = SleepSharedPf.getInstance(mContext).isClockOpen();

		// The first two 40-bit entries are always the sleep start clock (serial 0) and the wake
		// clock (serial 1). User alarms are appended after them.
		String value = yy+mm+dd+ getStartClock(sStart, autoEnable);
		value = value+ yy+mm+dd+ getAwakeClock(aWake, autoEnable);
		if (clockList!=null && clockList.size()>0){
			// The stored list and size are replaced only when a non-empty list is given. An empty
			// or null list still sends the two sleep clocks.
			this.clockList=clockList;
			clockSize = clockList.size();
			for (int index = 0; index < clockSize; index++) {
				Clock clock = (Clock) clockList.get(index);
				// Each clock time must be "H:M" with integer parts, otherwise parseInt throws.
				String[] split = clock.getTime().split(":");
				int sHour = Integer.parseInt(split[0]);
				int sMin = Integer.parseInt(split[1]);

				String h = DigitalTrans.toBinaryString(sHour, 5);
				String i = DigitalTrans.toBinaryString(sMin, 6);
				String n = DigitalTrans.toBinaryString(clock.getSerial(), 3);

				String isEnable = DigitalTrans.toBinaryString(clock.isEnable?1:0, 1);
				String wk = DigitalTrans.toBinaryString(calcRepeatValueByWeekPeriod((byte)clock.getRepeat()), 7);
				// Each user entry is the date plus 5 bits of hour, 6 of minute, 3 of serial, 3
				// zeros, 1 enable bit and 7 repeat bits. Like the sleep entries, this makes 25
				// bits after the date.
				value = value+ yy+mm+dd+ h+i+n+"000"+isEnable+wk;
                Log.d(TAG, "h:m " + sHour + ": " + sMin
                			+ "  wk: " + wk + " hexValue: " + DigitalTrans.binaryToHex(value)
                			+" value : " + value);

			}
		}
		
		String tmpValue = DigitalTrans.buildCommand("01", "02", DigitalTrans.binaryToHex(value));
		Log.d(TAG, " clock tmpValue: " + tmpValue);
				
		mWriteCommand.sendHexString(tmpValue);
        // The app is told with status 74 right after the write call returns.
        mIDataCallback.onResult(null, true, 74);
	}
	/**
	 * Rotates the day bits by one: input bit 0 becomes output bit 6, and each input bit i from 1
	 * to 6 becomes bit i-1. For example, 0x03 becomes 0x41 (65). Only bits 0–6 are read, so bit 7
	 * has no effect.
	 */
	private int calcRepeatValueByWeekPeriod(byte weekPeriod) {
		Log.d(TAG, " weekPeriod: " + weekPeriod);

		boolean weeks[] = new boolean[7];
		for (int index = 0; index < 7; index++) {
			if ((weekPeriod & 0x01) == 0x01) {
				if (index == 0) {
					weeks[6] = true;
				}else {
					weeks[index - 1] = true;
				}

			}
			weekPeriod >>= 1;
		}

		int ret = getTmpRepeatValue(weeks);
		Log.d(TAG, " weekPeriod: " + weekPeriod + "  calcRepeatValueByWeekPeriod:" + ret );


		return ret;
	}

	int clockSize = 0;
	List<Clock> clockList ;

	private int getTmpRepeatValue(boolean[] repeat) {

		// Packs array index i into bit i, so the result is in the range 0–127.
		return (repeat[0]?1:0)*0x01+
				(repeat[1]?1:0)*0x02+
				(repeat[2]?1:0)*0x04+
				(repeat[3]?1:0)*0x08+
				(repeat[4]?1:0)*0x10+
				(repeat[5]?1:0)*0x20+
				(repeat[6]?1:0)*0x40;
	}
	
	public void setAlarmClcok(int index, byte alarmWeek, int hour, int minute, boolean isOpen){
		
	}
	
	public int getAlarmNum() {
		return 0;
	}
	
	public int getSupportAlarmNum() {
		// Returns 8, which is also the number of values (0–7) that the 3-bit serial field can
		// hold.
		return 8;
	}

	@Override
	public void startUpdateBLE() {
        // Sends command key "0c" with an empty payload.
        String value = DigitalTrans.buildCommand("01", "0c", "");
		mWriteCommand.sendHexString(value);
		
	}



	public boolean isVersionAvailable(String version) {
		return false;
	}

	

	

	String getYearOld(String date){
        // 1991-05-08
        String [] strArray = date.split("-");
        // Returns the current year minus the year part of a "yyyy-…" string. Month and day are
        // ignored, so the result can be one year too high before the birthday.
        int iYear = Integer.valueOf(String.valueOf(strArray[0]));
        Calendar calendar =Calendar.getInstance();
        int aYear = calendar.get(Calendar.YEAR);
        int showAge = aYear - iYear;
        return showAge+"";
    }

	public String getAwakeClock(int value, boolean isOpen) {
		// The value counts two-minute units: hour = value/30 and minute = (value*2)%60. For
		// example, 195 gives 6 hours and 30 minutes. The repeat field is 127, meaning all seven
		// bits are set.
		int awakeH = value /30; // 除以三十乘二
		int awakeM = (value *2) % 60;

        Log.v(TAG, "  setAwakeClock  hour: " + awakeH + " minitue: " + awakeM);
		String serial = DigitalTrans.toBinaryString(1, 3);
		String open = DigitalTrans.toBinaryString(isOpen ? 1 : 0, 1);
		String isOpen7 = DigitalTrans.toBinaryString(127, 7);

		return DigitalTrans.toBinaryString(awakeH, 5) + DigitalTrans.toBinaryString(awakeM, 6)
				+ serial + "000" + open + isOpen7;
		
	}


	public String getStartClock(int value, boolean isOpen) {
		// Values below 180 give value/30 hours; larger values add 12. For example, 90 gives 3:00,
		// and 330 gives 11+12 = 23:00. Minutes use the same (value*2)%60 rule as the wake clock.
		int awakeH = value < 180?value /30: value /30 + 12; // 除以三十乘二

		int awakeM = (value *2) % 60;

		String serial = DigitalTrans.toBinaryString(0, 3);
		String open = DigitalTrans.toBinaryString(isOpen ? 1 : 0, 1);
		String isOpen7 = DigitalTrans.toBinaryString(127, 7);

		return DigitalTrans.toBinaryString(awakeH, 5) + DigitalTrans.toBinaryString(awakeM, 6)
				+ serial + "000" + open + isOpen7;

	}

	public boolean isSupportSetSedentarinessTime() {
		return true;
	}

	@Override
	public void sendSedentaryRemindCommand(int enable, int gapTime, int startTime, int endTime, boolean disturb) {
		// Converts minutes into "H:M" strings with no zero padding, so 545 becomes "9:5". The
		// disturb flag is not passed on.
		String startH = startTime/60+"";
		String startM = startTime%60+"";
		String endH = endTime/60+"";
		String endM = endTime%60+"";
		String start = startH+":"+startM;
		String end = endH+":"+endM;
		mWriteCommand.setLongSitRemind( enable ,gapTime,start,end);
	}

	public boolean isSupportHeartRate(String appModeName) {
		return true;
	}


	@Override
	public void sendQQWeChatTypeCommand(int flag, String appModeName) {

		// Remaps app flags to the band's message types, at most once per call because the checks
		// are an else-if chain. For example, 6 becomes 7 and 8 becomes 6. Flags that are not
		// listed pass through unchanged.
		if (flag == 0 ){
            flag = 2;
		} else if (flag == 1){
			flag = 3;
		} else if (flag == 6){
			flag = 7;
		} else if (flag == 8){
			flag = 6;
		} else if (flag == 13){
			flag = 5;
		} else if (flag == 10){
			flag = 8;
		} else if (flag == 7){
			flag = 9;
		} else if (flag == 12){
			flag = 11;
		} else if (flag == 16){
			flag = 10;
		}
		mWriteCommand.notifyMessage(flag,appModeName);
	}

	
	public boolean isSupportBloodPressure(String address) {
		return false;
	}

    public void setWristStatus(boolean open) {
        if (open){
            mWriteCommand.sendHexString("ab0000060000000001000a000101");
        }else {
            mWriteCommand.sendHexString("ab0000060000000001000a000100");
        }

    }


    @Override
    public void startSyncConfig() {

        // Reports 80 under status 501 before any setting is written.
        mIDataCallback.onResult(80, true, 501);

        clockList=ClockManager.getInstance(mContext).loadClocks("ZH");
        clockSize = clockList.size();

        // Removes any version query still pending from an earlier call, so repeated calls within
        // two seconds lead to only one query.
        configHandler.removeMessages(10);

        setAlarmList(clockList);
        sendSedentaryRemindCommand(
                deviceOtherInfoManager.isLongSitRemind()?1:0
                ,deviceOtherInfoManager.getLongSitTime()
                ,deviceOtherInfoManager.getLongSitStartTime()
                ,deviceOtherInfoManager.getLongSitEndTime()
                ,deviceOtherInfoManager.isDisturbRemind());
        setWristStatus(
                deviceOtherInfoManager.isEnableWrist()
                ,deviceOtherInfoManager.getWristStartTime()
                ,deviceOtherInfoManager.getWristEndTime());
        startAutoHeartTest(deviceOtherInfoManager.isAutoHeartTest());
        changePalming(deviceOtherInfoManager.isEnableChangePalm());

        // Only the fourth argument affects what setDistrub sends; it is taken from the stored
        // disturb-remind setting.
        setDistrub(false
                ,false
                ,false,deviceOtherInfoManager.isDisturbRemind()
                ,0
                ,0);
        syncNoticeConfig();

        setClockFormat(deviceOtherInfoManager.is12HourFormat());
        changeMetric(deviceOtherInfoManager.isMetric());

        setDrinkWater(deviceOtherInfoManager.isHeshui()
                ,deviceOtherInfoManager.getHeshuiTime()
                ,deviceOtherInfoManager.getHeshuiStartTime()
                ,deviceOtherInfoManager.getHeshuiEbEndTime());
        setTakeMedicineRemind(deviceOtherInfoManager.isEnableMedicine()
                ,deviceOtherInfoManager.getMedicineTime()
                ,deviceOtherInfoManager.getMedicineStartTime()
                ,deviceOtherInfoManager.getMedicineEndTime());

        String strHeight;
        String weight;
        int weightType =  mySharedPf.getInt("weightType",1);
        int heightType =  mySharedPf.getInt("heightType", 1);

        if (heightType == 0) { // 英尺
            strHeight = mySharedPf.getString("height");
            strHeight = Utils.feetToCm(strHeight);
        } else {
            strHeight =mySharedPf.getString("height", "172");
        }

        if (weightType == 0) {
            weight = mySharedPf.getString("weight");
            weight = Utils.poundToKg(weight);
        } else {
            weight = mySharedPf.getString("weight", "60.0");
        }
        // The age uses the year part of the stored birth string, with a default when none is
        // stored, and ignores month and day.
        int birthYear = Integer.valueOf(String.valueOf(mySharedPf.getString("birth","1995-02-01").split("-")[0]));
        Calendar ca     = Calendar.getInstance();
        int currentYear = ca.get(Calendar.YEAR);
        int age = currentYear - birthYear;
        // Integer.valueOf throws if the height is not a whole number. The weight is cut to its
        // integer part before parsing.
        setHeightAndWeight(Integer.valueOf(strHeight)
                ,Integer.valueOf(weight.split("\\.")[0])
                ,age
                ,mySharedPf.getString("sex", "男")
                ,"");

        // Message 10 fires two seconds after all the settings writes have been queued.
        configHandler.sendEmptyMessageDelayed(10,2000L);

    }

    @Override
    public void noticeRealTimeData() {
    }

	@Override
	public void changeMetric(boolean isMetric) {
		if (isMetric) {
            mWriteCommand.sendHexString("ab00000600000000010008000101");
        } else {
            mWriteCommand.sendHexString("ab00000600000000010008000100");
        }
		
	}

	@Override
	public void setDistrub(boolean isMoonDistrub, boolean isWeekDistrub, boolean isTimeDistrub, boolean isAll,
			int start, int end) {
		// Only isAll selects between the two fixed commands. The other flags and the times do not
		// change what is sent.
		if (isAll){
			mWriteCommand.sendHexString("ab00000600000000010020000101");
		}else {
			mWriteCommand.sendHexString("ab00000600000000010020000100");
		}

		
	}

	public String getSupportNoticeFunction() {
		return "1111110000";
	}

    @Override
    public void setTakeMedicineRemind(boolean isOpen, int times, int startMunite, int endMunite) {
        String value = (isOpen?"1":"0");
        int startH = startMunite / 60;
        int startM = startMunite % 60;

        int endH = endMunite / 60;
        int endM = endMunite % 60;

        // Requested widths are 1 enable bit, 3 zeros, 5+6 bits of start time, 5+6 bits of end time
        // and 6 bits for the count, 32 bits in total. A count above 63 does not fit in its field.
        value = value +  "000"+
                DigitalTrans.toBinaryString(startH,5)+
                DigitalTrans.toBinaryString(startM,6)+
                DigitalTrans.toBinaryString(endH,5) +
                DigitalTrans.toBinaryString(endM,6)+
                DigitalTrans.toBinaryString(times,6);
        Log.d(TAG, "setTakeMedicineRemind binaryData: " + value);
        String mValue = DigitalTrans.buildCommand("01","15",DigitalTrans.binaryToHex(value));
        Log.d(TAG, "setTakeMedicineRemind mValue: " + mValue);
        mWriteCommand.sendHexString(mValue);
    }

    public void setHeightAndWeight(int height, int weight, int age, String sex, String unit) {
        String value ;
        // The first bit is 1 for any sex string other than "女", and 0 for "女" or null.
        if (sex!=null && !sex.equals("女")){
            value = "1";
        }else {
            value = "0";
        }
        // Requested widths are 1 sex bit, 7 bits of age (0–127), 8 bits of height and 8 bits of
        // weight (each 0–255), plus 8 padding zeros.
        value = value+ DigitalTrans.toBinaryString(age,7) + DigitalTrans.toBinaryString(height,8)+DigitalTrans.toBinaryString(weight,8)+"00000000";
        String mvalue = DigitalTrans.buildCommand("01","04", DigitalTrans.binaryToHex(value));
         Log.d(TAG, " mvalue: " + mvalue + " binary: " + value);

        mWriteCommand.sendHexString(mvalue);

    }

    @Override
    public void setTarget(int step, int distance) {
        String mvalue = "";
        // Only a step target is supported. A nonzero distance returns without sending anything.
        if (distance == 0){
            // The step count is placed in a 32-bit field and sent under command key "03".
            mvalue = DigitalTrans.toBinaryString(step,32); // 步数用32位表示哈
            mvalue = DigitalTrans.buildCommand("01","03", DigitalTrans.binaryToHex(mvalue));
        }else {
            return;
        }


        mWriteCommand.sendHexString(mvalue);
    }

    public void changeAutoHeartRate(boolean open) {
        if (open){
            mWriteCommand.sendHexString("ab0000060000000001000d000101");
        }else {
            mWriteCommand.sendHexString("ab0000060000000001000d000100");
        }
    }
}
