package cn.lorrovel.bluetoothle;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the hidden parts of BluetoothGatt that the connection layer checks.
 */
public class BluetoothLeUtil {

    /** The GATT client id the stack gave this handle, or -1 when it can't be read. */
    public static int getClientIf(BluetoothGatt gatt) {
        try {
            Field field = BluetoothGatt.class.getDeclaredField("mClientIf");
            field.setAccessible(true);
            return field.getInt(gatt);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Clears the stack's cached services of the device, so the next discovery reads them anew. */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            return (Boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            return false;
        }
    }
}
