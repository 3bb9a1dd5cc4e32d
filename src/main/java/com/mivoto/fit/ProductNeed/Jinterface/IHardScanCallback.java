package com.mivoto.fit.ProductNeed.Jinterface;

import android.bluetooth.BluetoothDevice;

/**
 * Bands found by HardSdk.startScan, with the factory their advertised service names.
 */
public interface IHardScanCallback {
    void onFindDevice(BluetoothDevice device, int isScanErr, String factoryNameByUUID, byte[] scanRecord);
}
