/*
 * Lets the user pick a nearby device and bind to it. A scan runs for up to a minute, each found
 * device is handed to the list through a handler, and a tap starts a connect through the SDK
 * behind a loading dialog. The SDK callback reports the outcome by event number. On success the
 * device is stored in preferences and app-wide fields, a DeviceBound event is posted, and the
 * screen closes shortly after, possibly opening the user guide first. A Bluetooth state receiver
 * stops the scan when Bluetooth turns off and starts a new one when it turns on, and a hint to
 * open location services shows only when a scan ends with an empty list.
 */
package com.mivoto.fit.configpage;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.ProductNeed.entity.Device;
import com.mivoto.fit.ProductNeed.entity.MyBleDevice;
import com.mivoto.fit.R;
import com.mivoto.fit.adapter.DeviceListAdapter;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.main.presenter.LinkPresenter;
import com.mivoto.fit.configpage.main.view.DeviceLinkView;
import com.mivoto.fit.eventbus.DeviceBound;
import com.mivoto.fit.utils.LocationServiceUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.LoadDataDialog;
import com.mivoto.fit.view.TopTitleLableView;
import com.mivoto.fit.view.UIActivityIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the SDK callback, registered in onCreate and dropped in onDestroy, and as the
 * view that the LinkPresenter drives.
 */
public class SearchActivity extends BaseActivity implements IHardSdkCallback, DeviceLinkView {
    @BindView(R.id.listview)
    ListView listview;
    DeviceListAdapter adapter;
    /**
     * Backs the device list. Message 10 shows the location hint only while it is empty, and a tap
     * reads the device at the tapped position from it.
     */
    List<MyBleDevice> devices;
    LinkPresenter presenter;
    LoadDataDialog loadDialog;
    HardSdk sdk;
    @BindView(R.id.uiIndicator)
    UIActivityIndicatorView uiIndicator;
    private MySharedPf prefs;
    /**
     * Name, address and factory of the tapped device. Event 20 stores them and finishHandler reads
     * the factory, so a tap must set them before a bind can report success.
     */
    String deviceName;
    String deviceAddress;
    String deviceFactory;
    /**
     * Scan length in milliseconds: 60000 ms is one minute after each startScan.
     */
    private final long scanTimeout = 60000L;
    /** Marks the pending scan timeout, so a new scan replaces it. */
    private final Object scanTimeoutToken = new Object();
    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    int enableRequestCode = 1;
    /**
     * Created with the activity on the main thread, so messages sent from SDK callbacks do their
     * work on that thread. Message 5 carries a found device and hides the location hint; message
     * 10 shows the hint only if no device has been listed. Runnables posted here, such as the scan
     * timeout, also pass through dispatchMessage with what 0, so super runs them and the switch
     * ignores them.
     */
    Handler deviceHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 5:
                    openAddr.setVisibility(View.GONE);

                    adapter.addDevice((MyBleDevice) msg.obj);
                    break;
               case 10:
                    if (devices.size() == 0) {
                        openAddr.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * Message 1 arrives 100 ms after a successful bind. For factory "ZH" the guide opens once: the
     * key is the factory plus "_guide", read with a default of true and then set to false, and the
     * guide's type is read from preferences rather than from the field. The activity finishes in
     * both cases.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    if("ZH".equals(deviceFactory)&& MySharedPf.getInstance(getApplicationContext()).getBoolean(deviceFactory +"_guide",true)){
                        Intent i = new Intent(getApplicationContext(), UserGuideActivity.class);
                        i.putExtra("type",MySharedPf.getInstance(getApplicationContext()).getDeviceFactory());
                        startActivity(i);
                       MySharedPf.getInstance(getApplicationContext()).setBoolean(deviceFactory +"_guide",false);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    @BindView(R.id.open_addr)
    TextView openAddr;

    /**
     * The indicator is stopped before prepareScan and startScan, so a repeat call, as from
     * STATE_ON, begins a fresh animation.
     */
    private void startScan() {
        uiIndicator.stopAnimating();
        presenter.prepareScan();
        presenter.startScan();
        uiIndicator.startAnimating();
        uiIndicator.setVisibility(View.VISIBLE);
        // When the timeout fires, the scan is stopped and what 10 decides whether the hint shows.
        // An earlier scan's timeout is dropped first; onDestroy removes this runnable if it is
        // still pending.
        deviceHandler.removeCallbacksAndMessages(scanTimeoutToken);
        deviceHandler.postAtTime(new Runnable() {

            @Override
            public void run() {
                presenter.stopScan();
                uiIndicator.stopAnimating();
                uiIndicator.setVisibility(View.GONE);
                deviceHandler.sendEmptyMessage(10);
            }
        }, scanTimeoutToken, SystemClock.uptimeMillis() + scanTimeout);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        sdk = HardSdk.getInstance();
        topTitle.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                presenter.stopScan();
                presenter.cancelLink();
                finish();
            }
        });
        // If Bluetooth is off, the system is asked to enable it. Scanning restarts from the
        // STATE_ON broadcast, not from an activity result. Without Bluetooth there is no adapter,
        // and the check below closes the screen.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, enableRequestCode);
        }
        // The presenter is created after the enable prompt is launched. It must exist before the
        // support check and before any listener that calls it.
        presenter = new LinkPresenter(this, getApplicationContext());
        presenter.initialize();
        if (!presenter.isBluetoothSupported()) {
            try {
                Utils.showToast(getApplicationContext(), getString(R.string.isBluetoothSupport));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        // Registration, list setup and the first scan happen only when Bluetooth is supported; the
        // early return above skips them and the receiver registration.
        sdk.registerCallback(this);
        initList();
        prefs = MySharedPf.getInstance(getApplicationContext());
        prefs.setNeedGpsLinked(true);
        startScan();
        openAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the hint opens the location settings only when location services are
                // off; otherwise it just reports that they are already on.
                if (LocationServiceUtils.isOpenGpsLocService(getApplicationContext())) {
                    Utils.showToast(getApplicationContext(), getString(R.string.locationhaveopend));
                    return;
                }
                LocationServiceUtils.gotoLocServiceSettings(getApplicationContext());
            }
        });
        registerReceiver(stateReceiver, createScanFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and releases the presenter. Every pending message and runnable on
        // deviceHandler is then dropped, including the scan timeout, so none of them runs after
        // the activity is gone.
        presenter.stopScan();
        presenter.release();
        deviceHandler.removeCallbacksAndMessages(null);
        sdk.unregisterCallback(this);
        uiIndicator.stopAnimating();
        try {
            unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is not registered when onCreate returned early
        }
    }

    /**
     * Must run before startScan, because message 5 adds found devices to the adapter created here.
     */
    private void initList() {
        devices = new ArrayList<>();
        adapter = new DeviceListAdapter(getApplicationContext(), devices);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With Bluetooth off, a tap only shows a toast and no connect is tried.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Utils.showToast(getApplicationContext(), getString(R.string.bt_not_open));
                    return;
                }
                MyBleDevice info = devices.get(position);
                // The chosen device is copied into app-wide fields and into this activity's
                // fields; event 20 saves the activity's fields.
                MyApplication.deviceName = info.getDevice().getName();
                MyApplication.deviceAddress = info.getDevice().getAddress();
                MyApplication.deviceFactory = info.getFactory();
                deviceAddress = info.getDevice().getAddress();
                deviceName = info.getDevice().getName();
                deviceFactory = info.getFactory();
                // The SDK is put in binding mode before the connect. The non-cancelable dialog
                // then stays up until event 19, 20 or 21 arrives or Bluetooth turns off.
                HardSdk.getInstance().setBinding(true);
                HardSdk.getInstance().connectDevice(deviceFactory, info.getDevice().getName(), deviceAddress, getApplicationContext(), true);
                showLoadDialog();
            }
        });
    }

    @Override
    public void onDetectorsChanged(List detectors) {

    }

    @Override
    public void onDeviceFound(Object obj) {
        // The device is sent as message 5, so the list is changed on deviceHandler's thread.
        Message msg = deviceHandler.obtainMessage(5);
        msg.obj = obj;
        deviceHandler.sendMessage(msg);
    }

    @Override
    public void onDeviceInfo(String type, String name, String address) {

    }

    @Override
    public void onZeroPointsChanged(List zeroPoint) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    /**
     * Events 19, 20 and 21 end the bind started by a list tap. Each one closes the loading dialog.
     */
    @Override
    public void onSensorEvent(int event, boolean success, Object param) {
        switch (event) {
            // bind failed
            case 19:
                try {
                    Utils.showToast(getApplicationContext(), getString(R.string.linkFailed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.isConnected = false;
                dismissLoadDialog();
                break;
            // bound
            case 20:
                dismissLoadDialog();
                // The three strings come from the last tapped device and are written before the
                // event is posted and the presenter saves the device.
                prefs.setString("device_name", deviceName);
                prefs.setString("device_address", deviceAddress);
                prefs.setString("device_factory", deviceFactory);
                MyApplication.connectedDeviceName = deviceName;
                MyApplication.connectedDeviceAddress = deviceAddress;
                MyApplication.isSyncing = false;
                // deviceType is 3 only for the name "i-X5". Any other name gives 0 and also resets
                // the stored device type to 0.
                int deviceType = 0;
                if ("i-X5".equals(deviceName)) {
                    deviceType = 3;
                    prefs.setDeviceType(3);
                } else {
                    prefs.setDeviceType(0);
                }
                // Subscribers receive the factory and the deviceType from above, e.g. factory "ZH"
                // with type 0 for any name other than "i-X5".
                EventBus.getDefault().post(new DeviceBound(deviceFactory, deviceType));
                presenter.saveDevice(new Device(deviceFactory, deviceName, deviceAddress));
                try {
                    Utils.showToast(getApplicationContext(), getString(R.string.linkConnect));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.isConnected = true;
                MyApplication.isSyncing = true;
                // The screen closes 100 ms later through finishHandler message 1, which may open
                // the guide first.
                finishHandler.sendEmptyMessageDelayed(1, 100);
                System.out.println("Search finish");
                break;
            // bind timed out
            case 21:
                try {
                    Utils.showToast(getApplicationContext(), getString(R.string.braceletTimeOutnoreconnect));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.isConnected = false;
                dismissLoadDialog();
                break;
            // Posts another DeviceBound with the same factory. param must be an Integer, which
            // becomes the type; otherwise the cast fails.
            case 300:
                EventBus.getDefault().post(new DeviceBound(deviceFactory, (int) param));
                break;
        }
    }

    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    /**
     * A new non-cancelable dialog is opened only when none is showing, so a second call while one
     * is up does nothing.
     */
    void showLoadDialog() {
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new LoadDataDialog(this, "link");
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every end of a bind can call
     * it.
     */
    void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * Reacts to Bluetooth state changes, the only action that createScanFilter registers.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra gives 0, which matches no state and falls to default.
                    int deviceState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (deviceState) {
                        case BluetoothAdapter.STATE_OFF:
                            System.out.println("STATE_OFF");
                            try {
                                Utils.showToast(getApplicationContext(), getString(R.string.bt_not_open));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Turning off ends a pending bind and stops the scan the same way the
                            // scan timeout does, then lets message 10 decide on the hint. The
                            // pending timeout stays posted and repeats the stop when it fires.
                            dismissLoadDialog();
                            presenter.stopScan();
                            uiIndicator.stopAnimating();
                            uiIndicator.setVisibility(View.GONE);
                            deviceHandler.sendEmptyMessage(10);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            System.out.println("STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            System.out.println("STATE_ON");
                            // startScan drops the old timeout and posts a new one a minute ahead,
                            // so turning Bluetooth back on gives a full scan.
                            startScan();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            System.out.println("STATE_TURNING_ON");
                            break;
                        default:
                            break;
                    }
            }
        }
    };

    private IntentFilter createScanFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }
}
