package com.mivoto.fit.ProductNeed.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A band found by a scan, with the factory its advertised service names.
 */
public class MyBleDevice {
    private BluetoothDevice device;
    private String factory;

    public MyBleDevice(BluetoothDevice device, String factory) {
        this.device = device;
        this.factory = factory;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getFactory() {
        return factory;
    }
}
