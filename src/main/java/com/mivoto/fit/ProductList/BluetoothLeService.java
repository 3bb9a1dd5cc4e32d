/*
 * Keeps one process-wide link, to one band address at a time. connect starts a timeout and asks
 * the cached DeviceConnector to connect. When the connector reports SERVICES_DISCOVERED, this
 * class enables notifications on the factory's notify characteristic and writes its client-config
 * descriptor, and the result of that write ends in onLinkReady or onConnectFailed. initService
 * should run before connect so that the UUIDs and the parser match the band. Statuses go out
 * through IDataCallback.OnConnetionStateResult. Notified bytes are copied and parsed on the main
 * thread, and writeData queues byte arrays that onCharacteristicWrite sends in order.
 */
package com.mivoto.fit.ProductList;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivoto.fit.ProductNeed.Jinterface.IDataCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IDataProcessing;

import java.util.LinkedList;
import java.util.UUID;

import cn.lorrovel.bluetoothle.connector.ConnectState;
import cn.lorrovel.bluetoothle.connector.DeviceConnector;

/**
 * The GATT link to the bound band, through cn.lorrovel.bluetoothle's DeviceConnector. Each factory
 * serves one service with a write and a notify characteristic. Once the services are found and
 * notifications are on, it reports 20; a failed connect or a lost link reports 19, no link within
 * CONNECT_TIMEOUT reports 21. What the band notifies goes to the factory's DataProcessing; writes
 * go out one at a time.
 */
public class BluetoothLeService implements DeviceConnector.Listener {
    private static final String TAG = "BluetoothLeService";

    public static final UUID ZH_SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID ZH_WRITE_UUID = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID ZH_NOTIFY_UUID = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    public static final UUID ZNSB_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID ZNSB_WRITE_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    public static final UUID ZNSB_NOTIFY_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the band to send notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Thirty seconds from the latest connect call to a ready link.
     */
    public static final long CONNECT_TIMEOUT = 30 * 1000;

    private static BluetoothLeService mInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Values waiting to be written, oldest first. mWriting is true while one write waits for
     * onCharacteristicWrite.
     */
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<>();
    private boolean mWriting;
    /**
     * These start as ZH and are replaced only by refreshServiceUUID.
     */
    private UUID mServiceUuid = ZH_SERVICE_UUID;
    private UUID mWriteUuid = ZH_WRITE_UUID;
    private UUID mNotifyUuid = ZH_NOTIFY_UUID;
    private IDataCallback mDataCallback;
    private IDataProcessing mDataProcessing;
    private DeviceConnector mConnector;
    private String mAddress;
    /**
     * Becomes true only after the client-config write succeeds, or at once when the notify
     * characteristic has no such descriptor. writeData drops anything sent before then.
     */
    private boolean mReady;

    /**
     * Closes the link first, which clears the connector's listener so that its later callbacks no
     * longer reach this service, and then reports 21.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "connect timed out: " + mAddress);
            closeLink();
            report(false, 21);
        }
    };

    private BluetoothLeService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads cannot create two instances; the first caller's application
     * context is the one kept.
     */
    public static synchronized BluetoothLeService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothLeService(context);
        }
        return mInstance;
    }

    /** Sets up for a factory's band: its UUIDs and its parser. */
    public void initService(String factory) {
        refreshServiceUUID(factory);
        // Any factory other than "ZNSB", null included, gets the ZH parser, matching
        // refreshServiceUUID.
        mDataProcessing = "ZNSB".equals(factory)
                ? com.mivoto.fit.ProductList.znsb.DataProcessing.getInstance()
                : com.mivoto.fit.ProductList.zh.DataProcessing.getInstance();
    }

    public void refreshServiceUUID(String factory) {
        if ("ZNSB".equals(factory)) {
            mServiceUuid = ZNSB_SERVICE_UUID;
            mWriteUuid = ZNSB_WRITE_UUID;
            mNotifyUuid = ZNSB_NOTIFY_UUID;
        } else {
            mServiceUuid = ZH_SERVICE_UUID;
            mWriteUuid = ZH_WRITE_UUID;
            mNotifyUuid = ZH_NOTIFY_UUID;
        }
    }

    /** The factory whose service a scanned band advertises, or null. */
    public static String factoryOf(UUID serviceUuid) {
        if (ZH_SERVICE_UUID.equals(serviceUuid)) return "ZH";
        if (ZNSB_SERVICE_UUID.equals(serviceUuid)) return "ZNSB";
        return null;
    }

    public void setDataCallback(IDataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // These checks report 19 and return false without touching an existing link.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            report(false, 19);
            return false;
        }
        // A ready link to the same address is not reconnected; the caller just gets 20 again.
        if (mReady && address.equals(mAddress)) {
            report(true, 20);
            return true;
        }
        // Changing bands closes the old link, while the same address reuses its cached connector.
        if (mConnector != null && !address.equals(mAddress)) {
            closeLink();
        }
        mAddress = address;
        mReady = false;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        mConnector = DeviceConnector.get(mContext, device);
        mConnector.setListener(this);
        // Removing the timeout before posting it leaves one timeout, counted from the latest call.
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, CONNECT_TIMEOUT);
        mConnector.connect();
        return true;
    }

    public void disconnect() {
        mHandler.removeCallbacks(mTimeout);
        closeLink();
    }

    /**
     * Reports nothing itself; each caller sends its own status. The listener is cleared before
     * close so that the connector's disconnect callbacks no longer reach this object.
     */
    private void closeLink() {
        mReady = false;
        mWriteQueue.clear();
        mWriting = false;
        if (mConnector != null) {
            mConnector.setListener(null);
            DeviceConnector.close(mAddress);
            mConnector = null;
        }
    }

    public boolean isConnected() {
        return mReady;
    }

    public String getAddress() {
        return mAddress;
    }

    /** Queues a write to the band's write characteristic. */
    public void writeData(byte[] data) {
        if (!mReady || data == null) {
            Log.w(TAG, "writeData: no link");
            return;
        }
        mWriteQueue.add(data);
        // A write is started only when none is pending; otherwise onCharacteristicWrite drains the
        // queue.
        if (!mWriting) writeNext();
    }

    /**
     * A value whose write is refused is dropped and the next is tried. For example, with the queue
     * [a, b], if a is refused and b accepted, the queue ends empty with mWriting true. Without the
     * characteristic, the queue is kept and mWriting turns false.
     */
    private void writeNext() {
        BluetoothGattCharacteristic characteristic = characteristic(mWriteUuid);
        while (!mWriteQueue.isEmpty() && characteristic != null) {
            characteristic.setValue(mWriteQueue.poll());
            if (mConnector.getGatt().writeCharacteristic(characteristic)) {
                mWriting = true;
                return;
            }
        }
        mWriting = false;
    }

    /**
     * A missing connector, GATT handle or service yields null.
     */
    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGatt gatt = mConnector == null ? null : mConnector.getGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(mServiceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void report(boolean result, int status) {
        if (mDataCallback != null) mDataCallback.OnConnetionStateResult(result, status);
    }

    private void onLinkReady() {
        mHandler.removeCallbacks(mTimeout);
        mReady = true;
        report(true, 20);
    }

    @Override
    public void onStateChanged(DeviceConnector connector, ConnectState state) {
        if (state == ConnectState.SERVICES_DISCOVERED) {
            BluetoothGattCharacteristic notify = characteristic(mNotifyUuid);
            // Both characteristics must exist and local notification must be switched on, or the
            // connect counts as failed.
            if (notify == null || characteristic(mWriteUuid) == null
                    || !connector.getGatt().setCharacteristicNotification(notify, true)) {
                Log.w(TAG, "band serves no " + mServiceUuid);
                onConnectFailed(connector);
                return;
            }
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
            if (config == null) {
                onLinkReady();
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The outcome arrives in onDescriptorWrite.
            connector.getGatt().writeDescriptor(config);
        } else if (state == ConnectState.DISCONNECTED && mReady) {
            mReady = false;
            mWriteQueue.clear();
            mWriting = false;
            report(false, 19);
        }
    }

    @Override
    public void onConnectFailed(DeviceConnector connector) {
        // The timeout is removed so that no 21 follows this 19.
        mHandler.removeCallbacks(mTimeout);
        closeLink();
        report(false, 19);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        if (!mNotifyUuid.equals(characteristic.getUuid())) return;
        // Copied before posting so that the parser gets the bytes of this notification, even if
        // the characteristic's value changes before the posted task runs.
        final byte[] value = characteristic.getValue().clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataProcessing != null) mDataProcessing.processingData(value);
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        // Every status, failed or not, moves on to the next queued value.
        writeNext();
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // Only the client-config write made during setup counts; once the link is ready,
        // descriptor writes are ignored here.
        if (CLIENT_CONFIG_UUID.equals(descriptor.getUuid()) && !mReady) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onLinkReady();
            } else {
                onConnectFailed(mConnector);
            }
        }
    }
}
