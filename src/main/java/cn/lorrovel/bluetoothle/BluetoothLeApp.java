package cn.lorrovel.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Library-wide helpers of the connection layer: the adapter, the debug-log switch, and the
 * Bluetooth restart used when the stack has lost its GATT clients.
 */
public class BluetoothLeApp {
    private static boolean sDebug = false;

    /** The default adapter; null on a device without Bluetooth. */
    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Whether the connection layer logs in detail. */
    public static boolean isDebug() {
        return sDebug;
    }

    /** Restarts Bluetooth: turns the adapter off and, a second later, on again. */
    public static void restartBluetooth() {
        final BluetoothAdapter adapter = getAdapter();
        if (adapter == null) return;
        Log.w("BluetoothLeApp", "restart bluetooth");
        adapter.disable();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.enable();
            }
        }, 1000);
    }
}
