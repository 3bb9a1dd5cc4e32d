/*
 * Stand-in for the mengii body-fat scale SDK's listener (the SDK is not served). It declares the callbacks
 * that EletricFragment implements: onDeviceFound a scale found, onConnected, onDisconnected, onWeightStable a
 * stable weight, onBodyResult the full body result; the others are reported by the real scale and not by this
 * stand-in: onWeightChanged a weight while it settles, the same three with the device, onScanRequest (the app
 * scans again), onDisconnectRequest (the app disconnects), and c(), on which the app does nothing.
 */
package com.mengii.scale.api;

import android.bluetooth.BluetoothDevice;

import com.mengii.scale.model.MWeight;

public interface OnMengiiScaleListener {
    void onDeviceFound(BluetoothDevice device);

    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);

    void onWeightChanged(float weight, float precision, int logType, float bodyFatSmall, float bodyAccSmall);

    void onWeightStable(float weight, float precision, int logType);

    void onBodyResult(float weight, float precision, int logType, MWeight weightData);

    void onWeightStable(BluetoothDevice device, float weight, float precision, int logType);

    void onWeightChanged(BluetoothDevice device, float weight, float precision, int logType, float bodyFatSmall, float bodyAccSmall);

    void onBodyResult(BluetoothDevice device, float weight, float precision, int logType, MWeight weightData);

    void onScanRequest();

    void onDisconnectRequest();

    void c();
}
