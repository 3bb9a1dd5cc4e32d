package com.mivoto.fit.configpage.main.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardScanCallback;
import com.mivoto.fit.ProductNeed.entity.Device;
import com.mivoto.fit.ProductNeed.entity.MyBleDevice;
import com.mivoto.fit.configpage.main.view.DeviceLinkView;
import com.mivoto.fit.utils.MySharedPf;

/**
 * Scans for bands through HardSdk for the search screen and hands each one found to its view.
 */
public class LinkPresenter implements IHardScanCallback {
    private DeviceLinkView view;
    private final Context context;
    private BluetoothAdapter bluetoothAdapter;

    public LinkPresenter(DeviceLinkView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void initialize() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothSupported() {
        return bluetoothAdapter != null;
    }

    /** Scan results come to this presenter from now on. */
    public void prepareScan() {
        HardSdk.getInstance().setHardScanCallback(this);
    }

    public void startScan() {
        HardSdk.getInstance().startScan();
    }

    public void stopScan() {
        HardSdk.getInstance().stopScan();
    }

    /** The screen is left while it may still bind: a connect already asked for is no bind any more. */
    public void cancelLink() {
        HardSdk.getInstance().setBinding(false);
    }

    /** Stores the bound band under the keys LinkService connects by. */
    public void saveDevice(Device device) {
        MySharedPf prefs = MySharedPf.getInstance(context);
        prefs.setString("device_factory", device.getFactory());
        prefs.setString("device_name", device.getName());
        prefs.setString("device_address", device.getAddress());
    }

    /** No scan runs while the screen is not in front. */
    public void pause() {
        stopScan();
    }

    public void release() {
        HardSdk.getInstance().setHardScanCallback(null);
        view = null;
    }

    @Override
    public void onFindDevice(BluetoothDevice device, int isScanErr, String factoryNameByUUID, byte[] scanRecord) {
        if (view != null && isScanErr == 0) {
            view.onDeviceFound(new MyBleDevice(device, factoryNameByUUID));
        }
    }
}
