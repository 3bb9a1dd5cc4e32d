/*
 * Stand-in for the mengii body-fat scale SDK's listener (the SDK is not served). It declares the callbacks
 * that EletricFragment implements, under the names it gives them: a(device) a scale found, b(device) connected,
 * c(device) disconnected, a(weight, precision, logType) a stable weight, a(weight, precision, logType, MWeight)
 * the full body result; the others are reported by the real scale and not by this stand-in.
 */
package com.mengii.scale.api;

import android.bluetooth.BluetoothDevice;

import com.mengii.scale.model.MWeight;

public interface OnMengiiScaleListener {
    void a(BluetoothDevice device);

    void b(BluetoothDevice device);

    void c(BluetoothDevice device);

    void a(float weight, float precision, int logType, float bodyFatSmall, float bodyAccSmall);

    void a(float weight, float precision, int logType);

    void a(float weight, float precision, int logType, MWeight weightData);

    void a(BluetoothDevice device, float weight, float precision, int logType);

    void a(BluetoothDevice device, float weight, float precision, int logType, float bodyFatSmall, float bodyAccSmall);

    void a(BluetoothDevice device, float weight, float precision, int logType, MWeight weightData);

    void a();

    void b();

    void c();
}
