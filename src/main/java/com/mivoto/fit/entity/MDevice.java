/*
 * Holds the name, address and BluetoothDevice of one scan result; only the address can be read
 * back, through getAddress.
 */
package com.mivoto.fit.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A body-fat scale found in the scan.
 */
public class MDevice {
    private String name;
    private String address;
    private BluetoothDevice device;

    public MDevice(String name, String address, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.device = device;
    }

    public String getAddress() {
        return address;
    }
}
