/*
 * Holds the app-wide band state as a singleton: the current factory, name and address, whether the
 * link is up, and whether a lost link should be retried. connectDevice picks and initializes the
 * factory SDK, whose initialize points BluetoothLeService at that SDK. Statuses then reach
 * onResult, directly or through OnConnetionStateResult and onSynchronizingResult. onResult updates
 * mConnected and hasConnected, may schedule a reconnect, and then passes the status to every
 * callback. init must run first so that reconnectDevice, disconnect and onDfuMode have a context.
 * The app's commands are forwarded to the current SDK and do nothing while there is none.
 */
package com.mivoto.fit.ProductList;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.mivoto.fit.ProductList.zh.ZhSdk;
import com.mivoto.fit.ProductList.znsb.ZnsbSdk;
import com.mivoto.fit.ProductNeed.Jinterface.ICommonSDKIntf;
import com.mivoto.fit.ProductNeed.Jinterface.IDataCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IHardScanCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IWathchListener;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.eventbus.DfuMode;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.SimplePerformerListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one door to the band. It scans, connects the bound band through the SDK of its
 * factory ("ZH": ZhSdk, "ZNSB": ZnsbSdk), passes the app's commands to that SDK, and hands what
 * the SDK reports to every registered IHardSdkCallback: events (19 failed, 20 connected, 21 timed
 * out, 56 sync started, 501 progress, 2, 3, 199, 200, 999...) to onSensorEvent, steps to
 * onSensorFloatData, heart rate to onSensorIntData and sleep to onSensorArrayData.
 */
public class HardSdk implements IDataCallback {
    private static final String TAG = "HardSdk";
    /**
     * The pause between a lost link and the retry that onResult schedules.
     */
    private static final long RECONNECT_DELAY = 5 * 1000;

    private static HardSdk mInstance;

    /**
     * While set from outside, blocks every retry that onResult would schedule.
     */
    public boolean bluetoothOff = false;
    /**
     * Set by disconnect and unbindDevice, and cleared by connectDevice; while true, a lost link is
     * not retried.
     */
    public boolean reconnectStopped = false;
    /**
     * True once the band at mMacAddress has reported 20 since the address last changed; a retry
     * needs it.
     */
    public boolean hasConnected = false;

    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IHardSdkCallback> mCallbacks = new ArrayList<>();
    private IHardScanCallback mScanCallback;
    private SimplePerformerListener mPerformerListener;
    private ICommonSDKIntf mSdk;
    /**
     * The account whose stored steps getStepMapByDate reads when no SDK is set.
     */
    private String mAccount = "vistor";
    private String mFactory;
    private String mName;
    private String mMacAddress;
    /**
     * Follows onResult: true on 20, false on 19 or 21, and also set false by disconnect.
     */
    private boolean mConnected;
    private boolean mBinding;
    /**
     * mBinding marks a connect that binds a new band; it holds back retries until the first 20
     * clears it.
     */
    private boolean mAutoReconnect = true;
    private boolean mSyncing;
    /**
     * Addresses already reported in the current scan; startScan clears it.
     */
    private final Set<String> mFound = new HashSet<>();

    private HardSdk() {
    }

    public static synchronized HardSdk getInstance() {
        if (mInstance == null) {
            mInstance = new HardSdk();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void registerCallback(IHardSdkCallback callback) {
        // Duplicates are ignored, so each callback hears each event once.
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public void unregisterCallback(IHardSdkCallback callback) {
        mCallbacks.remove(callback);
    }

    /** The listener of the health values (blood oxygen, breathing...) a heart test reports live. */
    public void setPerformerListener(SimplePerformerListener listener) {
        mPerformerListener = listener;
    }

    public void setHardScanCallback(IHardScanCallback callback) {
        mScanCallback = callback;
    }

    // ---------------------------------------------------------------- scan

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
            // Advertisements without service UUIDs are skipped. The device is reported with an
            // rssi of 0.
            if (uuids == null) return;
            for (ParcelUuid uuid : uuids) {
                String factory = BluetoothLeService.factoryOf(uuid.getUuid());
                BluetoothDevice device = result.getDevice();
                // mFound.add runs only for a known factory, and it returns false on later matches.
                // A device advertising both factories' services is therefore reported once, with
                // the first match.
                if (factory != null && mFound.add(device.getAddress()) && mScanCallback != null) {
                    mScanCallback.onFindDevice(device, 0, factory, record.getBytes());
                }
            }
        }
    };

    /** Scans for bands; each one found goes once to the IHardScanCallback. */
    public boolean startScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return false;
        // Clearing the set lets bands from an earlier scan be reported again.
        mFound.clear();
        scanner.startScan(mLeScanCallback);
        return true;
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) scanner.stopScan(mLeScanCallback);
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when there is no adapter or Bluetooth is off, which makes startScan return false.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    // ---------------------------------------------------------------- link

    private static ICommonSDKIntf sdkOf(String factory) {
        // An unknown or null factory yields null, which connectDevice reports as 19.
        if ("ZH".equals(factory)) return ZhSdk.getInstance();
        if ("ZNSB".equals(factory)) return ZnsbSdk.getInstance();
        return null;
    }

    /**
     * Connects the band of the factory; 20 reports the link, 19 a failure and 21 a timeout.
     * binding marks a connect made to bind a new band, which is not retried when it is lost.
     */
    public void connectDevice(String factory, String name, String mac, Context context, boolean binding) {
        // hasConnected is reset only for a new or null address, so retries of the same band stay
        // allowed.
        if (mac == null || !mac.equals(mMacAddress)) hasConnected = false;
        mFactory = factory;
        mName = name;
        mMacAddress = mac;
        mBinding = binding;
        // A fresh connect allows retries again and drops any pending retry, so only one attempt
        // runs.
        reconnectStopped = false;
        mHandler.removeCallbacks(mReconnect);
        mSdk = sdkOf(factory);
        if (mSdk == null || !mSdk.initialize(context)) {
            // This goes through onResult like a lost link, so it may schedule a retry if the band
            // was reached before.
            onResult(null, false, 19);
            return;
        }
        mSdk.refreshBleServiceUUID();
        // Status 23 goes out before the link attempt starts; the outcome comes later as 19, 20 or
        // 21.
        onResult(null, true, 23);
        BluetoothLeService.getInstance(context).connect(mac);
    }

    public void setBinding(boolean binding) {
        mBinding = binding;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        mAutoReconnect = autoReconnect;
        // Turning retries off drops a pending retry; turning them on schedules none.
        if (!autoReconnect) mHandler.removeCallbacks(mReconnect);
    }

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            reconnectDevice();
        }
    };

    /** Connects the last band again. */
    public void reconnectDevice() {
        // Does nothing without a known band, while connected, or before init. The retry is not a
        // binding connect.
        if (mMacAddress == null || mConnected || mContext == null) return;
        connectDevice(mFactory, mName, mMacAddress, mContext, false);
    }

    public void disconnect() {
        // Keeps any later 19 or 21 from scheduling a retry until the next connectDevice.
        reconnectStopped = true;
        mHandler.removeCallbacks(mReconnect);
        mConnected = false;
        if (mContext != null) BluetoothLeService.getInstance(mContext).disconnect();
    }

    /** Unbinds the user on the band and forgets it. */
    public void unbindDevice() {
        // The unbind command is sent only while connected. This method does not close the link.
        if (mSdk != null && mConnected) mSdk.unBindUser();
        reconnectStopped = true;
        hasConnected = false;
    }

    // ---------------------------------------------------------------- sync

    /** Starts a sync: steps first; the SDK reports 56, 501 progress, then 199 or 200. */
    public void startSync() {
        if (mSdk == null || !mConnected) return;
        // While this flag is set, sendHeartbeat stays quiet; resetState or a 19 or 21 clears it.
        mSyncing = true;
        mSdk.syncAllStepData();
    }

    /** After 2 (steps done): the heart-rate records. */
    public void continueSync() {
        if (mSdk != null) mSdk.syncAllHeartRateData();
    }

    /** After 3: the sleep records. */
    public void syncSleepData() {
        if (mSdk != null) mSdk.syncAllSleepData();
    }

    /** After the data: sends the app's settings to the band, which ends with 999. */
    public void finishSync() {
        if (mSdk != null) mSdk.startSyncConfig();
    }

    public void resetState() {
        mSyncing = false;
    }

    /** Keeps the link busy between syncs: asks the battery level (403). */
    public void sendHeartbeat() {
        // No battery request is sent while disconnected or during a sync.
        if (mSdk != null && mConnected && !mSyncing) mSdk.findBattery();
    }

    /** The steps per hour (minutes from midnight to steps) of a yyyy-MM-dd date. */
    public Map<Integer, Integer> getStepMapByDate(String date) {
        // The SDK answers when one is set; otherwise the stored record of mAccount for that date
        // is used.
        if (mSdk != null) return mSdk.queryOneHourStep(date);
        return SqlHelper.getInstance().getStepInfo(mAccount, date).getStepOneHourInfo();
    }

    // ---------------------------------------------------------------- commands

    public void findBracelet(int times) {
        if (mSdk != null) mSdk.findBand(times);
    }

    public void prepareUpgrade() {
        // DfuManager calls this to start the band's switch to DFU mode.
        if (mSdk != null) mSdk.startUpdateBLE();
    }

    /**
     * The band took the upgrade command and restarts in its DFU bootloader, reached at its own
     * address. Sticky: the upgrade screen opens only after the firmware download.
     */
    public void onDfuMode() {
        // Saves the current band address as the target that DfuManager.onDfuMode reads back.
        MySharedPf.getInstance(mContext).setDfuDeviceAddress(mMacAddress);
        EventBus.getDefault().postSticky(new DfuMode());
    }

    public boolean isWristSupported() {
        return mSdk != null && mSdk.isSupportWristScreen();
    }

    public void setLongSitRemind(int enable, int interval, int startTime, int endTime, boolean disturb) {
        if (mSdk != null) mSdk.sendSedentaryRemindCommand(enable, interval, startTime, endTime, disturb);
    }

    public void setDrinkRemind(boolean enable, int interval, int startTime, int endTime) {
        if (mSdk != null) mSdk.setDrinkWater(enable, interval, startTime, endTime);
    }

    public void setMedicineRemind(boolean enable, int times, int startTime, int endTime) {
        if (mSdk != null) mSdk.setTakeMedicineRemind(enable, times, startTime, endTime);
    }

    public void setUnLost(boolean enable) {
        if (mSdk != null) mSdk.setUnLostRemind(enable);
    }

    public void setWristRemind(boolean enable, int startTime, int endTime) {
        if (mSdk != null) mSdk.setWristStatus(enable, startTime, endTime);
    }

    public void setAutoHeartTest(boolean enable) {
        if (mSdk != null) mSdk.startAutoHeartTest(enable);
    }

    public void setRemindSwitches(boolean moon, boolean week, boolean time, boolean all, int start, int end) {
        if (mSdk != null) mSdk.setDistrub(moon, week, time, all, start, end);
    }

    public void setMetricFormat(boolean metric) {
        if (mSdk != null) mSdk.changeMetric(metric);
    }

    public void setChangePalming(boolean left) {
        if (mSdk != null) mSdk.changePalming(left);
    }

    public void setClockFormat(boolean value) {
        if (mSdk != null) mSdk.setClockFormat(value);
    }

    public void setCameraMode(boolean open) {
        if (mSdk != null) mSdk.openTakePhotoFunc(open);
    }

    public void sendBpAdjust(int high, int low) {
        if (mSdk != null) mSdk.setBpSetting(high, low);
    }

    public void setAlarmClocks(List clocks) {
        if (mSdk != null) mSdk.setAlarmList(clocks);
    }

    public void sendCallOrSmsNotice(String number, int type, String fromWho, String content) {
        if (mSdk != null) mSdk.sendCallOrSmsInToBLE(number, type, fromWho, content);
    }

    public void endCallReminder() {
        if (mSdk != null) mSdk.sendOffHookCommand();
    }

    public void sendNotification(int type, String content) {
        if (mSdk != null) mSdk.sendQQWeChatTypeCommand(type, content);
    }

    /** Starts or stops a rope band's real-time count (ZNSB command 06); its packets come to onSensorFloatData. */
    public void measureWacthRealData(boolean isStart) {
        // Only an SDK that implements IWathchListener takes this; any other SDK ignores it.
        if (mSdk instanceof IWathchListener) ((IWathchListener) mSdk).measureWacthRealData(isStart);
    }

    public void startRateTest() {
        if (mSdk != null) mSdk.startRateTest();
    }

    public void stopRateTest() {
        if (mSdk != null) mSdk.stopRateTest();
    }

    // ---------------------------------------------------------------- from the SDKs

    private List<IHardSdkCallback> callbacks() {
        // Loops run over a copy, so a callback may register or unregister callbacks while being
        // notified.
        return new ArrayList<>(mCallbacks);
    }

    public void notifyStepChange(int steps, float distance, int calories, boolean isFinal) {
        for (IHardSdkCallback callback : callbacks()) {
            callback.onSensorFloatData(steps, distance, calories, isFinal);
        }
    }

    public void notifyRealData(int counts, float value, int calories, boolean isFinal) {
        // Real-time counts share the step channel, onSensorFloatData.
        notifyStepChange(counts, value, calories, isFinal);
    }

    public void notifyHeartRateChange(int heartRate, int state) {
        for (IHardSdkCallback callback : callbacks()) {
            callback.onSensorIntData(heartRate, state);
        }
    }

    public void notifyHealthyRealTimeData(int heartRate, int oxygen, int maximumPr, int maximumBp, int breathe) {
        // These values go to the single performer listener, not to the callback list.
        if (mPerformerListener != null) {
            mPerformerListener.onResultHealthyRealTimeData(heartRate, oxygen, maximumPr, maximumBp, breathe);
        }
    }

    public void notifySleepChange(int light, int deep, int total, int[] status, int[] timePoint, int[] duration) {
        for (IHardSdkCallback callback : callbacks()) {
            callback.onSensorArrayData(light, deep, total, status, timePoint, duration);
        }
    }

    @Override
    public void onResult(Object data, boolean result, int status) {
        Log.d(TAG, "onResult " + status + " " + data);
        // A 20 also ends binding, so later losses of this band can be retried.
        if (status == 20) {
            mConnected = true;
            hasConnected = true;
            mBinding = false;
        } else if (status == 19 || status == 21) {
            mConnected = false;
            mSyncing = false;
            // A retry needs all five conditions. For example, a new band that fails with 19 while
            // binding, or before it ever reached 20, is not retried. A bound band that drops is
            // retried after 5 s, and removeCallbacks keeps only one retry pending.
            if (mAutoReconnect && hasConnected && !mBinding && !reconnectStopped && !bluetoothOff) {
                mHandler.removeCallbacks(mReconnect);
                mHandler.postDelayed(mReconnect, RECONNECT_DELAY);
            }
        }
        // Every status, the ones handled above included, reaches the callbacks after the state is
        // updated, so isConnected already shows the new value.
        for (IHardSdkCallback callback : callbacks()) {
            callback.onSensorEvent(status, result, data);
        }
    }

    @Override
    public void onSynchronizingResult(String address, boolean isSuccess, int status) {
        // The address travels as the data of the event.
        onResult(address, isSuccess, status);
    }

    @Override
    public void OnConnetionStateResult(boolean result, int status) {
        // Link statuses carry no data.
        onResult(null, result, status);
    }
}
