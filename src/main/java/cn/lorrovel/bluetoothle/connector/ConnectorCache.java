/*
 * Keeps DeviceConnector objects in one process-wide LRU cache keyed by Bluetooth device address,
 * creating a connector the first time an address is requested. When a new address is added to a
 * full cache, LruCache evicts the least recently used entry and calls entryRemoved, which routes
 * here to disconnect the evicted connector.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

class ConnectorCache extends LruCache {
    private static ConnectorCache sInstance;

    static {
        // LruCache's default sizeOf counts each entry as 1, so this is a number of connectors: 7
        // from KitKat on, 4 before it.
        int cacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cacheSize = 7;
        } else {
            cacheSize = 4;
        }
        sInstance = new ConnectorCache(cacheSize);
    }
    private ConnectorCache(int cacheSize) {
        super(cacheSize);
    }

    static DeviceConnector getConnector(Context context, BluetoothDevice device){
        if(device == null){
            throw new NullPointerException("BluetoothDevice device is null");
        }

        final String address = device.getAddress();
        // get also marks the entry as most recently used; a new connector is given the application
        // context, not the caller's.
        DeviceConnector connector = (DeviceConnector)sInstance.get(address);
        if(connector == null){
            connector = new DeviceConnector(context.getApplicationContext(), device);
            sInstance.put(address, connector);
        }
        return connector;
    }

    /**
     * Disconnects the connector but keeps its entry, so a later getConnector for the same address
     * returns the same object. Empty or uncached addresses are ignored.
     */
    static void closeConnector(String address){
        if(TextUtils.isEmpty(address))return;
        DeviceConnector connector = (DeviceConnector) sInstance.get(address);
        if(connector != null){
            connector.disconnect();
        }
    }

    /**
     * Disconnects each connector that LruCache removes, such as one evicted to make room in a full
     * cache.
     */
    protected void onConnectorRemoved(boolean evicted, String key,
                                      DeviceConnector connector, DeviceConnector newConnector) {
        super.entryRemoved(evicted, key, connector, newConnector);
        if(BluetoothLeApp.isDebug()) Log.e("ConnectorCache","ConnectorCache remove connector:" + connector.getDevice().getAddress());
        connector.disconnect();
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        onConnectorRemoved(evicted, (String) key, (DeviceConnector) oldValue, (DeviceConnector) newValue);
    }
}
