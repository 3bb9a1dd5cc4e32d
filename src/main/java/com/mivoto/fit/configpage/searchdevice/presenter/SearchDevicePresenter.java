/*
 * Presenter for the device search screen. Its constructor registers it with the HardSdk singleton
 * as both the scan callback and an SDK callback, so found devices arrive in onFindDevice and
 * connection results in onSensorEvent, and both are only written to the log. stopSearch and
 * detachView are the teardown calls, and the activity runs them in that order.
 */
package com.mivoto.fit.configpage.searchdevice.presenter;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardScanCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.configpage.searchdevice.viewinterface.ISearchDeviceViewInterface;

public class SearchDevicePresenter implements IHardScanCallback, IHardSdkCallback {

    /**
     * The log tag comes from the class's simple name, so it follows a rename of the class.
     */
    private final String logTag = SearchDevicePresenter.class.getSimpleName();
    private ISearchDeviceViewInterface view;

    public SearchDevicePresenter(ISearchDeviceViewInterface view) {
        this.view = view;
        // Callbacks can arrive as soon as the constructor runs.
        HardSdk.getInstance().setHardScanCallback(this);
        HardSdk.getInstance().registerCallback(this);
    }

    /**
     * After this, view is null, so any later use of it must check for null. The callbacks set in
     * the constructor are taken back from HardSdk.
     */
    public void detachView() {
        view = null;
        HardSdk.getInstance().setHardScanCallback(null);
        HardSdk.getInstance().unregisterCallback(this);
    }

    /**
     * The three sensor-data callbacks are required by IHardSdkCallback and left empty, so this
     * presenter ignores all sensor data.
     */
    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray,
                           int[] secondArray, int[] thirdArray) {

    }

    @Override
    public void onSensorEvent(int command, boolean result, Object object) {
        Log.d(logTag, "onCallbackResult: ");
        // 20: connected, 19: connection failed, 21: connection timed out
        if (command == 20) {
            Log.d(logTag, "onCallbackResult: 连接成功");
        } else if (command == 19) {
            Log.d(logTag, "onCallbackResult: 连接失败");
        } else if (command == 21) {
            Log.d(logTag, "onCallbackResult: 连接超时");
        }
    }

    /**
     * Called for each device the scan reports; only the name, address and factory name are logged,
     * and isScanErr and scanRecord are not read.
     */
    @Override
    public void onFindDevice(BluetoothDevice device, int isScanErr, String factoryNameByUUID,
                             byte[] scanRecord) {
        Log.d(logTag, "onFindDevice: device:" + device.getName() + "  device addr :" + device
                .getAddress() + "  factoryNameByUUID:" + factoryNameByUUID);
    }

    /**
     * 停止搜索
     */
    public void stopSearch() {
        // Delegates to the SDK singleton; SearchDeviceActivity calls this just before detachView
        // in its onDestroy.
        HardSdk.getInstance().stopScan();
    }
}
