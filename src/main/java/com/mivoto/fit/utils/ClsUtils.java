package com.mivoto.fit.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls BluetoothDevice's bonding members that the SDK hides, by reflection.
 */
public class ClsUtils {

    /** Cancels the bonding of the device with the phone; true when the system took the request. */
    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("cancelBondProcess");
        return (Boolean) method.invoke(device);
    }
}
