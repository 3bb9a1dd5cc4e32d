package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

/**
 * The link to one device, kept in ConnectorCache by address. It discovers the services once
 * connected and hands states and GATT data to its listener.
 */
public class DeviceConnector extends GattConnector {

    public interface Listener {
        void onStateChanged(DeviceConnector connector, ConnectState state);

        /** The connect or the service discovery failed; the link is closed. */
        void onConnectFailed(DeviceConnector connector);

        void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

        void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);

        void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
    }

    private Listener mListener;

    DeviceConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    /** The cached connector of the device, made on first use. */
    public static DeviceConnector get(Context context, BluetoothDevice device) {
        return ConnectorCache.getConnector(context, device);
    }

    /** Disconnects the cached connector of the address, if any. */
    public static void close(String address) {
        ConnectorCache.closeConnector(address);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void connect() {
        connect(0);
    }

    @Override
    protected void onStateChanged(ConnectState state, boolean deviceDisconnect) {
        if (state == ConnectState.CONNECTED) {
            scheduleDiscovery(0);
        }
        if (mListener != null) mListener.onStateChanged(this, state);
    }

    @Override
    protected void onConnectFailed() {
        if (mListener != null) mListener.onConnectFailed(this);
    }

    @Override
    protected void onServicesDiscoveryFailed() {
        disconnect();
        if (mListener != null) mListener.onConnectFailed(this);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (mListener != null) mListener.onCharacteristicChanged(characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (mListener != null) mListener.onCharacteristicWrite(characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (mListener != null) mListener.onDescriptorWrite(descriptor, status);
    }
}
