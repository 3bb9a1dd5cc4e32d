package com.mivoto.fit.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.ProductNeed.entity.NoticeInfo;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.entity.BaseObserver;
import com.mivoto.fit.eventbus.ConnectStateText;
import com.mivoto.fit.eventbus.RemoveReConnectTimer;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.mainentry.view.MainActivity;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.utils.DeviceSharedPf;
import com.mivoto.fit.utils.HangUpTelephonyUtil;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.NetUtils;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the band link alive as a service. It reacts to SDK events through IHardSdkCallback, starts
 * and finishes syncs, and follows the Bluetooth adapter state. Much of its state lives in static
 * MyApplication fields shared with the rest of the app.
 */
public class LinkService extends Service implements IHardSdkCallback {

    final String tag = LinkService.class.getSimpleName();
    MySharedPf sharedPrefs;
    NoticeInfo noticeInfo;
    private Context context;
    boolean isAttemptLinking = false;

    boolean syncRequested = false;
    String lastSyncTime = "";
    int reconnectAttempts = 0;
    private int syncTimeoutMillis = 1000 * 60 * 20;
    private int connectTimeoutMillis = 1000 * 9;

    boolean started = false;
    String deviceAddress = "";
    boolean pendingConnect = false;
    boolean pendingNotify = false;
    boolean syncFailed = false;

    /**
     * Reschedules itself every 60,000 ms whether or not a heartbeat went out, so only
     * removeCallbacks stops the loop. A heartbeat is sent only while no sync runs (isSyncing false)
     * and isConnected is true, which onDeviceConnected sets and handleDisconnect clears.
     */
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!MyApplication.isSyncing && MyApplication.isConnected) {
                HardSdk.getInstance().sendHeartbeat();
            }
            mainHandler.postDelayed(this, 1000 * 60);
        }
    };

    /**
     * Handles the end of a sync, posted as message 10 by SDK event 999. This handler and
     * mainHandler are created with the service on the main thread, so both run on the main looper.
     */
    private Handler syncHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 10) {
                EventBus.getDefault().post(new SyncStatus(false));
                MyApplication.isSyncing = false;
                // Toasts are shown only when both the foreground and background flags are false.
                if (!MyApplication.foreground && !MyApplication.background) {
                    if (syncFailed) {
                        Utils.showToast(
                                getApplicationContext(),
                                getString(R.string.syncFailed));
                        // This return also skips the heartbeat restart below, so after a failed
                        // sync in this branch the heartbeat stays off until another message 10
                        // arrives.
                        return;
                    }
                    if (syncTimedOut) {
                        if (MyApplication.isConnected) {
                            Utils.showToast(
                                    getApplicationContext(),
                                    getString(R.string.syncTimeOut));
                        }
                    } else {
                        if (MyApplication.isConnected) {
                            Utils.showToast(
                                    getApplicationContext(),
                                    getString(R.string.syncFinish));
                        }
                    }
                }
                // Removing first keeps a single heartbeat loop, and the first beat comes 3,000 ms
                // after the sync ends.
                mainHandler.removeCallbacks(heartbeatRunnable);
                mainHandler.postDelayed(heartbeatRunnable, 1000 * 3);
            }
        }
    };
    Handler mainHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    boolean syncTimedOut = false;

    BluetoothAdapter bluetoothAdapter;
    int rssiValue;
    private String disconnectMessage;
    boolean disconnectHandled;

    String readConnLogPath = Environment.getExternalStorageDirectory()
            + "/ReadConn.txt";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());

    /**
     * Starts a sync on request, reached from the StepChangeNotify.SyncData event.
     */
    private void startSync() {
        if (!MyApplication.background) {
            Utils.showToast(getApplicationContext(),
                    getString(R.string.startSync));
        }
        EventBus.getDefault().post(new SyncStatus(true));
        syncTimedOut = false;
        MyApplication.isSyncing = true;

        syncRequested = false;


        // Overwrites this device's stored last-sync date with "2010". Unless the current date
        // string equals that, event 3 fetches sleep data again instead of finishing early. The key
        // is per device because it ends with connectedDeviceAddress.
        DeviceSharedPf.getInstance(getApplicationContext())
				.setString("lastsyncSleepTime" + MyApplication.connectedDeviceAddress,
                        "2010");
        lastSyncTime = "2010";
        HardSdk.getInstance().startSync();
        //同步时间关闭心跳
        mainHandler.removeCallbacks(heartbeatRunnable);
    }

    /**
     * Runs on connect, and on a restart command while connected. It saves the device fields under
     * the same keys onCreate reads, so the next service start can reconnect to this device.
     */
    private void onDeviceConnected() {
        MyApplication.isManualOff = false;
        MyApplication.isConnected = true;
        sharedPrefs.setString("device_name", MyApplication.deviceName);
        sharedPrefs.setString("device_address", MyApplication.deviceAddress);
        sharedPrefs.setString("device_factory", MyApplication.deviceFactory);
        // connectedDeviceAddress must be set before lastSyncTime is read, because the key is built
        // from it.
        MyApplication.connectedDeviceAddress = MyApplication.deviceAddress;
        MyApplication.connectedDeviceName = MyApplication.deviceName;
        lastSyncTime = DeviceSharedPf.getInstance(getApplicationContext())
				.getString("lastsyncSleepTime" + MyApplication.connectedDeviceAddress,
                        "2010");
        isAttemptLinking = false;
        MyApplication.isSyncing = true;
        Log.d(tag, "connectOper: run");

        syncRequested = false;

        HardSdk.getInstance().startSync();
        // 发送连接成功
        EventBus.getDefault().post(new SyncStatus(true));
    }

    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {
        Log.d(tag, steps + " distance: " + distance);
    }

    @Override
    public void onSensorIntData(int heartRate, int state) {

    }

    @Override
    public void onSensorArrayData(int light, int deep, int total, int[] status, int[] timePoint, int[] duration) {

    }

    /**
     * Single entry point for SDK callbacks. Events 2, 199 and 200 are ignored unless a sync is
     * running (isSyncing true), so they do nothing once message 10 has ended the sync.
     */
    @Override
    public void onSensorEvent(int state, final boolean success, final Object data) {
        switch (state) {
            case 2:
                if (!MyApplication.isSyncing) return;
                syncRequested = true;
                HardSdk.getInstance().continueSync();
                break;
            case 199: // 同步完成
                Log.d("ZnsbSdk", " Linkservice syncFinishedOper....SYNC_FINISH Start...");
                if (!MyApplication.isSyncing) return;
                syncFailed = false;
                onSyncFinished();
                break;
            case 200:
                if (!MyApplication.isSyncing) return;
                syncFailed = true;
                onSyncFinished();
                break;
            case 56:
                syncRequested = true;
                return;
            case 3:
                // If this device already finished a sync today, sleep data is skipped and the 199
                // finish path runs directly. That recursive call still requires isSyncing.
                if (lastSyncTime.equals(TimeUtil.getCurrentDate())) {
                    onSensorEvent(199, true, null);
                } else {
                    HardSdk.getInstance().syncSleepData();
                }
                break;

            case 20:
                Log.d(tag, "handleMessage: CONNECTED_MSG");
                isAttemptLinking = false;
                disconnectHandled = false;
                reconnectAttempts = 0;
                Utils.showToast(getApplicationContext(),
                        getString(R.string.startSync));
                onDeviceConnected();
                break;

            case 15://处理接电话
                hangUpPhoneCall();
                break;

            case 60:
                // Event 60 carries the signal strength as an Integer. A null payload is dropped,
                // and any other type would throw ClassCastException.
                if (data == null)
                    return;
                rssiValue = (Integer) data;
                System.out.println("rssi_value:" + rssiValue);
                break;

            case 999: // 结束同步状态
                syncHandler.sendEmptyMessage(10);
                break;

            // There is no break, so the case 19 handling runs too. The timeout sets its own text,
            // which case 19 replaces only when state is 19. The timeout text differs when isManualOff
            // marks a manual disconnect.
            case 21:
                Log.d(tag, "handleMessage: CONNECT_TIME_OUT_MSG + MyApplication.isManualOff:" + MyApplication.isManualOff);
                disconnectMessage = getString(MyApplication.isManualOff ? R.string.braceletTimeOutnoreconnect : R.string.braceletTimeOut);
            case 19:
                Log.d(tag, "handleMessage: DISCONNECT_MSG isAttempLinking" + isAttemptLinking);
                if (state == 19) {
                    disconnectMessage = getString(R.string.braceletbreak);
                }
                // No toast is shown while a link attempt is running.
                if (!isAttemptLinking) {
                    Toast.makeText(getApplicationContext(),
                            disconnectMessage,
                            Toast.LENGTH_SHORT).show();
                }
                if (++reconnectAttempts >= 3) {
                    if (reconnectAttempts >= 3) {
                        Intent intent = new Intent("lost_alarm");
                        MyApplication.getAppContext().sendBroadcast(intent);
                    }
                    reconnectAttempts = 0;
                }
                handleDisconnect();
                break;

        }
    }

    public void hangUpPhoneCall() {
        Log.d(tag, " 挂电话...................");
        HangUpTelephonyUtil.endCall(getApplicationContext());
    }

    /**
     * Common teardown for timeout, disconnect and Bluetooth off. With isManualOff true (set by
     * onDestroy or Bluetooth turning off) it takes the manual path and shows the not-connected
     * text.
     */
    private void handleDisconnect() {
        MyApplication.isConnected = false;
        if (MyApplication.isManualOff) {//手动断开
            Log.d(tag, "disconnectOper: 是手动断开");
            isAttemptLinking = false;
            EventBus.getDefault().post(new ConnectStateText(getString(R.string.noconnected)));
        } else {//被动断开
            disconnectHandled = false;
        }
        // 发送连接断开

        MyApplication.connectedDeviceName = "";
        MyApplication.connectedDeviceAddress = "";

        // Drops a queued end-of-sync so it cannot restart the heartbeat after the link is gone.
        // Clearing mainHandler also cancels the heartbeat and any delayed reconnect posted by the
        // Bluetooth receiver.
        syncHandler.removeMessages(10);
        EventBus.getDefault().post(new SyncStatus(false));
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Records today as this device's last sync date, so event 3 skips sleep data for the rest of
     * the day, then tells the SDK to finish and reset. If connectedDeviceAddress is empty after a
     * disconnect, the date lands under the bare prefix key.
     */
    private void onSyncFinished() {
        MyApplication.foreground = false;
        sharedPrefs.setBoolean("isFirstRunApp", false);
		DeviceSharedPf.getInstance(getApplicationContext()).setString(
				"lastsyncSleepTime" + MyApplication.connectedDeviceAddress,
                TimeUtil.getCurrentDate());
        Log.d("ZnsbSdk", " Linkservice syncFinishedOper......");
        HardSdk.getInstance().finishSync();
        resetSdkState();

        // Uploads product info once per device. This happens only with a network, only when
        // nothing has yet been uploaded for this connectedDeviceAddress, and only for deviceFactory
        // "ZNSB". The flag is set only on success, so a failed upload is tried again after the next
        // finished sync.
        if (NetUtils.isConnected(getApplicationContext())
                && !MySharedPf
				.getInstance(getApplicationContext()).isUploadProduct(
                        MyApplication.connectedDeviceAddress) && "ZNSB".equals(MyApplication.deviceFactory)) {
            HttpImpl.getInstance().uploadProductInfo("第1版"+MyApplication.connectedDeviceName, MyApplication.deviceAddress)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<Object>(getApplicationContext()) {
						@Override
						protected void onHandleSuccess(Object response) {
							// connectedDeviceAddress is read when the response arrives, so it may name a
							// different device than the request did.
							MySharedPf.getInstance(getApplicationContext())
									.setUploadProduct(MyApplication.connectedDeviceAddress,
                                            true);
                        }
                    });
        }
    }

    private void resetSdkState() {
        HardSdk.getInstance().resetState();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Restores the device fields from preferences before registering for SDK callbacks and
     * connecting, since connectDevice takes them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate: run");
        context = getApplicationContext();
        sharedPrefs = MySharedPf.getInstance(getApplicationContext());
        MyApplication.deviceName = sharedPrefs.getString("device_name");
        MyApplication.deviceAddress = sharedPrefs.getString("device_address");
        MyApplication.deviceFactory = sharedPrefs.getString("device_factory");
        noticeInfo = NoticeInfoManager.getInstance(getApplicationContext()).getNoticeInfo();
        EventBus.getDefault().register(this);
        HardSdk.getInstance().registerCallback(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        registerBluetoothReceiver();


        // From API 26 a foreground service notification needs a channel, which
        // startForegroundNotification creates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        } else {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
            Intent nfIntent = new Intent(this, MainActivity.class); //点击后跳转的界面

            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                    .setContentTitle("Wristband") // 设置下拉列表里的标题
                    .setSmallIcon(R.drawable.read) // 设置状态栏内的小图标
                    .setContentText(getString(R.string.viewDetail)) // 设置上下文内容
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间



            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("com.mivoto.fit");
            }
            Notification notification = builder.build();
            this.startForeground(100, notification);
        }
        // Connects at start only when Bluetooth is on and a device address was saved. Otherwise a
        // later STATE_ON broadcast may connect.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()||TextUtils.isEmpty(MyApplication.deviceAddress)){

        }else {
            Log.d(tag, "onCreate: refreshBleServiceUUID ");
            Log.d(tag, "#连接问题  LinkService   查找2-1： LinkService onCreate");
            HardSdk.getInstance().connectDevice(MyApplication.deviceFactory, MyApplication.deviceName, MyApplication.deviceAddress, getApplicationContext(),false);
        }
    }

    /**
     * The channel must exist before startForeground uses a notification with its id.
     * IMPORTANCE_NONE keeps the notification from showing in the shade.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void startForegroundNotification() {
        String channelId = "com.mivoto.fit";
        NotificationChannel mChannel = new NotificationChannel(channelId, "Pulseband", NotificationManager.IMPORTANCE_NONE);
        mChannel.enableLights(false);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setSound(null).setOngoing(true)
                .setSmallIcon(R.mipmap.read)
                .setContentText(getString(R.string.viewDetail));
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);
        startForeground(283, mBuilder.build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isManualOff is set before disconnecting, so any disconnect handling that follows takes the
        // manual path.
        MyApplication.isManualOff = true;
        Log.d(tag, "onDestroy: LinkService onDestory执行了");
        if (HardSdk.getInstance().isConnected()) {
            HardSdk.getInstance().disconnect();
        }
        HardSdk.getInstance().unregisterCallback(this);
        isAttemptLinking = false;
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(bluetoothStateReceiver);
        // Clears pending heartbeats, delayed reconnects and end-of-sync messages so none runs
        // against a destroyed service.
        mainHandler.removeCallbacksAndMessages(null);
        syncHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand: run :" + this);
        // A restart while the band is connected (isConnected true) reruns the connect steps, which
        // starts a new sync.
        if (MyApplication.isConnected) {
            onDeviceConnected();
        }
        started = true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void syncBraceletDev(StepChangeNotify.SyncData message) {
        startSync();
    }

    /** Posted by the unbind: no delayed reconnect may run for the band that was let go. */
    @Subscribe
    public void removeReConnectTimer(RemoveReConnectTimer message) {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void registerBluetoothReceiver() {
        registerReceiver(bluetoothStateReceiver, createBluetoothFilter());
    }

    /**
     * Follows the adapter turning on and off. STATE_TURNING_OFF only stops auto reconnect, and the
     * full teardown waits for STATE_OFF. A missing EXTRA_STATE reads as 0, which matches no state
     * and is ignored.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent
                            .getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            MyApplication.isManualOff = true;
                            HardSdk.getInstance().bluetoothOff = true;
                            HardSdk.getInstance().setAutoReconnect(false);
                            isAttemptLinking = false;

                            handleDisconnect();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF: // 正在关闭蓝牙
                            MyApplication.isManualOff = true;
                            HardSdk.getInstance().bluetoothOff = true;
                            HardSdk.getInstance().setAutoReconnect(false);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Reconnects only if a device address was saved. A device that never
                            // connected gets a full connectDevice, which needs deviceFactory and
                            // deviceAddress. Otherwise reconnect runs after 1,000 ms, and only if the
                            // adapter is still on by then.
                            if (!TextUtils.isEmpty(sharedPrefs.getString(
									"device_address"))) {
                                MyApplication.isManualOff = false;
                                HardSdk.getInstance().bluetoothOff = false;
                                HardSdk.getInstance().reconnectStopped = false;
                                if (!HardSdk.getInstance().hasConnected) {
                                    Log.d(tag, "#连接问题  LinkService  查找2-4-1： STATE_ON");
                                    if (!TextUtils.isEmpty(MyApplication.deviceFactory)&&!TextUtils.isEmpty(MyApplication.deviceAddress)){
                                        HardSdk.getInstance().connectDevice(MyApplication.deviceFactory, MyApplication.deviceName, MyApplication.deviceAddress, getApplicationContext(),false);
                                        Log.d(tag, "#连接问题查找  LinkService   2-4-2： STATE_ON");
                                    }
                                } else {
                                    // Posted on mainHandler so handleDisconnect or onDestroy can
                                    // cancel it.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bluetoothAdapter.isEnabled()) {
                                                Log.d(tag, "#连接问题  LinkService  查找2-5-2： STATE_ON");
                                                HardSdk.getInstance().reconnectDevice();
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private IntentFilter createBluetoothFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

}
