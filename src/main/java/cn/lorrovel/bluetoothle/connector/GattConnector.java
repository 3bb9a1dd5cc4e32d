/*
 * Manages one GATT client connection to a single BLE device and reports progress to subclasses
 * through three abstract hooks. Requests (connect, discovery, close) and results arriving on
 * Bluetooth binder threads in onConnectionStateChange and onServicesDiscovered are turned into
 * messages for a handler on the main looper. Connecting, closing and the subclass hooks therefore
 * run on the main thread, in posting order. mLock guards the gatt handle, the connection state and
 * the last connect time, which both threads touch. The state moves DISCONNECTED, CONNECTING,
 * CONNECTED, SERVICES_DISCOVERED and back to DISCONNECTED. mCloseActive marks a close after which
 * further results are ignored; connectInternal clears it when it starts an attempt.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.BluetoothLeUtil;

abstract class GattConnector extends BluetoothGattCallback {
    /**
     * Codes 0 to 3 are requests, 10 to 13 are results and 20 to 21 are timeouts; GattHandler
     * handles each one.
     */
    private static final int GATT_CONNECT = 0;
    private static final int GATT_CLOSE_ACTIVE = 1;
    private static final int GATT_DISCOVER_SERVICE = 2;
    private static final int GATT_CLOSE = 3;
    private static final int GATT_CONNECT_SUCCESS = 10;
    private static final int GATT_CONNECT_FAILED = 11;
    private static final int GATT_DISCOVER_SERVICE_SUCCESS = 12;
    private static final int GATT_DISCOVER_SERVICE_FAILED = 13;
    private static final int GATT_CONNECT_TIME_OUT = 20;
    private static final int GATT_DISCOVER_TIME_OUT = 21;


    /**
     * Minimum time in milliseconds between the start of one connect attempt and the next scheduled
     * one; raised to 2500 when Build.MODEL is exactly "Nexus 5".
     */
    private static int sMinConnectInterval = 1000;


    static {
        String model = Build.MODEL;
        if("Nexus 5".equals(model)){
            sMinConnectInterval = 2500;
        }
        Log.e("GattConnector","module:" + model);
    }

    /**
     * Set through closeGatt(true, ...) by disconnect(), by connect failures and by
     * connectInternal's own cleanup; only a new connect attempt clears it. Volatile because
     * isCloseActive reads it without mLock.
     */
    private volatile boolean mCloseActive = false;
    private BluetoothGatt mBluetoothGatt;
    private Context mContext;
    private BluetoothDevice mDevice;
    private ConnectState mConnectState;
    private GattHandler mHandler;
    private final Object mLock;
    /**
     * Start time of the latest connect attempt, or 0 once any connection state callback arrives;
     * connect uses it for sMinConnectInterval and connectInternal uses it for its 10 s guard.
     */
    private long mLastConnectTime;

    public GattConnector(Context context, BluetoothDevice bluetoothDevice){
        BluetoothLeApp.getAdapter();
        mContext = context.getApplicationContext();
        mDevice = bluetoothDevice;
        mConnectState = ConnectState.DISCONNECTED;
        // The handler runs on the main looper, so every message is handled on the main thread
        // whichever thread posts it.
        mHandler = new GattHandler(Looper.getMainLooper());
        mLock = new Object();
    }

    protected abstract void onStateChanged(ConnectState state, boolean deviceDisconnect);
    protected abstract void onConnectFailed();
    protected abstract void onServicesDiscoveryFailed();

    /**
     * The second argument is mCloseActive only for DISCONNECTED and false for every other state.
     * When reached from connectInternal or closeGatt, the subclass hook runs while mLock is held.
     */
    private void notifyConnectState(ConnectState state){
        onStateChanged(state, state == ConnectState.DISCONNECTED ? isCloseActive() : false);
    }

    /**
     * Schedules connectInternal after delayMillis, replacing any pending connect, and adds
     * whatever remains of the minimum gap since the last attempt began. Example: a gap of 1000 ms,
     * the last attempt 400 ms ago and a delay of 200 post the message after 1000 - 400 + 200 = 800
     * ms. With mLastConnectTime at 0 (no attempt yet, or reset by a state callback) the interval
     * is the full current time, so only delayMillis applies.
     */
    final void connect(long delayMillis){
        long connectInterval;
        synchronized (mLock){
            connectInterval = System.currentTimeMillis() - mLastConnectTime;
        }
        mHandler.removeMessages(GATT_CONNECT);
        if(connectInterval < sMinConnectInterval){
            if(BluetoothLeApp.isDebug())Log.w("GattConnector",
                    "connect(long delay) delay "+(sMinConnectInterval - connectInterval + delayMillis));
            mHandler.sendEmptyMessageDelayed(GATT_CONNECT, sMinConnectInterval - connectInterval + delayMillis);
            return;
        }
        mHandler.sendEmptyMessageDelayed(GATT_CONNECT, delayMillis);
    }

    /**
     * Replaces any pending discovery request. When handled, the request does nothing unless a gatt
     * exists and the state is CONNECTED or SERVICES_DISCOVERED.
     */
    final void scheduleDiscovery(long delayMillis){
        mHandler.removeMessages(GATT_DISCOVER_SERVICE);
        mHandler.sendEmptyMessageDelayed(GATT_DISCOVER_SERVICE, delayMillis);
    }

    /**
     * Cancels pending connects, both timeouts and a queued connect failure, so none of them fires
     * after the close, then posts an active close. It returns before anything is actually closed.
     */
    public void disconnect(){
        mHandler.removeMessages(GATT_CONNECT);
        mHandler.removeMessages(GATT_CONNECT_TIME_OUT);
        mHandler.removeMessages(GATT_DISCOVER_TIME_OUT);
        mHandler.removeMessages(GATT_CONNECT_FAILED);
        mHandler.sendEmptyMessage(GATT_CLOSE_ACTIVE);
    }

    public final BluetoothDevice getDevice(){
        return mDevice;
    }

    public final BluetoothGatt getGatt(){
        synchronized (mLock){
            return mBluetoothGatt;
        }
    }

    public final ConnectState getConnectState(){
        synchronized (mLock){
            return mConnectState;
        }
    }

    /**
     * 是否已经主动关闭连接
     */
    @Deprecated
    public final boolean isCloseActive(){
        return mCloseActive;
    }

    /**
     * True only when discovery has completed and the handle has not been closed since.
     */
    public final boolean isServicesDiscovered(){
        synchronized (mLock){
            return mConnectState == ConnectState.SERVICES_DISCOVERED && mBluetoothGatt != null;
        }
    }

    /**
     * Called on a Bluetooth binder thread. Removing the connect timeout first means any state
     * report, success or error, stops the 60 s timer for the current attempt.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        mHandler.removeMessages(GATT_CONNECT_TIME_OUT);
        synchronized (mLock){
            // Any state callback ends the current attempt, so the next connect schedules without
            // waiting out the minimum gap.
            mLastConnectTime = 0;
            // A callback from a gatt other than the stored one replaces it, so later closes act on
            // the handle that actually reported.
            if(mBluetoothGatt != gatt){
                //For Debug
                if(BluetoothLeApp.isDebug()) {
                    Log.w("GattConnector", "onConnectionStateChange()---> mBluetoothGatt != gatt");
                    if (mBluetoothGatt != null){
                        Log.w("GattConnector", "onConnectionStateChange()---> mBluetoothGatt mClientIf:"
                                + BluetoothLeUtil.getClientIf(mBluetoothGatt));
                    }
                    if (gatt != null){
                        Log.w("GattConnector", "onConnectionStateChange()---> gatt mClientIf:"
                                + BluetoothLeUtil.getClientIf(gatt));
                    }
                }

                mBluetoothGatt = gatt;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectState = ConnectState.CONNECTED;
                    if(BluetoothLeApp.isDebug()) {
                        Log.d("GattConnector", "=================================================");
                        Log.d("GattConnector", "=============== " + mDevice.getAddress() + " ===============");
                        Log.d("GattConnector", "=================== CONNECTED ===================");
                        Log.d("GattConnector", "=================================================");
                    }

                    mHandler.sendEmptyMessage(GATT_CONNECT_SUCCESS);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if(BluetoothLeApp.isDebug()) {
                        Log.d("GattConnector", "=================================================");
                        Log.d("GattConnector", "=============== " + mDevice.getAddress() + " ===============");
                        Log.d("GattConnector", "================== DISCONNECTED =================");
                        Log.d("GattConnector", "=================================================");
                    }

                    // After an active close this disconnect is ignored, so neither a close nor a
                    // failure is reported a second time.
                    if (mConnectState == ConnectState.DISCONNECTED && mCloseActive) {
                        if(BluetoothLeApp.isDebug()) Log.w("GattConnector", "onConnectionStateChange()---> Already closed,can not continue do connect");
                        return;
                    }
                    // A drop from an established link goes through GATT_CLOSE, which reports
                    // DISCONNECTED without marking the close active; a drop before CONNECTED
                    // counts as a failed attempt.
                    if (mConnectState == ConnectState.CONNECTED || mConnectState == ConnectState.SERVICES_DISCOVERED) {
                        mHandler.sendEmptyMessage(GATT_CLOSE);
                    } else {
                        mHandler.sendEmptyMessage(GATT_CONNECT_FAILED);
                    }
                }
            } else {
                if(BluetoothLeApp.isDebug()) {
                    Log.e("GattConnector", "onConnectionStateChange()---> Connection state change error: " + status + " newState: " + newState);
                }

                // On an error status the stored handle's client interface number from
                // BluetoothLeUtil is checked: a value above 10 or exactly 0 calls
                // BluetoothLeApp.restartBluetooth(), and any other value only refreshes the device
                // cache on that handle.
                if(mBluetoothGatt != null){
                    int clientIf = BluetoothLeUtil.getClientIf(mBluetoothGatt);
                    if(BluetoothLeApp.isDebug())Log.e("GattConnector", "onConnectionStateChange()---> mBluetoothGatt mClientIf:" + clientIf);
                    if(clientIf > 10 || clientIf == 0){
                        if (BluetoothLeApp.isDebug()) Log.e("GattConnector", "onConnectionStateChange()---> mBluetoothGatt mClientIf:" + clientIf + ", now disable bluetooth!!! ");
                        BluetoothLeApp.restartBluetooth();
                    }else{
                        BluetoothLeUtil.refreshDeviceCache(mBluetoothGatt);
                    }
                }

                if (mConnectState == ConnectState.DISCONNECTED && mCloseActive) {
                    if(BluetoothLeApp.isDebug()) Log.w("GattConnector", "onConnectionStateChange()---> Already closed,can not continue do connect");
                    return;
                }
                // Only an error that reports DISCONNECTED on an established link is treated as a
                // close; every other error, including one during connecting, becomes a connect
                // failure.
                if(newState == BluetoothProfile.STATE_DISCONNECTED && (mConnectState == ConnectState.CONNECTED || mConnectState == ConnectState.SERVICES_DISCOVERED)){
                    mHandler.sendEmptyMessage(GATT_CLOSE);
                }else{
                    mHandler.sendEmptyMessage(GATT_CONNECT_FAILED);
                }
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Removing the discovery timeout first stops a late timer from reporting failure after
        // this result. A failed status leaves mConnectState unchanged, so discovery can be
        // scheduled again on the same connection.
        mHandler.removeMessages(GATT_DISCOVER_TIME_OUT);
        synchronized (mLock) {
            if (mBluetoothGatt != gatt) {
                //For Debug
                if (BluetoothLeApp.isDebug()) {
                    if (BluetoothLeApp.isDebug()) Log.w("GattConnector", "onServicesDiscovered()---> mBluetoothGatt != gatt");
                    if (mBluetoothGatt != null)
                        Log.w("GattConnector", "onServicesDiscovered()---> mBluetoothGatt mClientIf:"
                                + BluetoothLeUtil.getClientIf(mBluetoothGatt));
                    if (gatt != null)
                        Log.w("GattConnector", "onServicesDiscovered()---> gatt mClientIf:"
                                + BluetoothLeUtil.getClientIf(gatt));
                }
                mBluetoothGatt = gatt;
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                mConnectState = ConnectState.SERVICES_DISCOVERED;

                if(BluetoothLeApp.isDebug()) {
                    Log.d("GattConnector", "=================================================");
                    Log.d("GattConnector", "=============== " + mDevice.getAddress() + " ===============");
                    Log.d("GattConnector", "========== SERVICE DISCOVERED SUCCESS ===========");
                    Log.d("GattConnector", "=================================================");
                }

                mHandler.sendEmptyMessage(GATT_DISCOVER_SERVICE_SUCCESS);
            } else {
                if (BluetoothLeApp.isDebug()) Log.d("GattConnector", "onServicesDiscovered()---> ServicesDiscovered  status error: " + status);

                if(BluetoothLeApp.isDebug()) {
                    Log.d("GattConnector", "=================================================");
                    Log.d("GattConnector", "=============== " + mDevice.getAddress() + " ===============");
                    Log.d("GattConnector", "========== SERVICE DISCOVERED FAILED ============");
                    Log.d("GattConnector", "=================================================");
                }

                mHandler.sendEmptyMessage(GATT_DISCOVER_SERVICE_FAILED);
            }
        }
    }

    private class GattHandler extends Handler{

        public GattHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case GATT_CONNECT:
                    connectInternal();
                    break;

                case GATT_CLOSE:
                    closeGatt(false, true);
                    break;

                case GATT_CLOSE_ACTIVE:
                    closeGatt(true, true);
                    break;

                case GATT_DISCOVER_SERVICE:
                    discoverServicesInternal();
                    break;

                // Timeouts are posted again as failure messages so they follow the same path as
                // failures the stack reports, and disconnect() can still cancel a queued
                // GATT_CONNECT_FAILED.
                case GATT_CONNECT_TIME_OUT:
                    if(BluetoothLeApp.isDebug()) Log.w("GattConnector", "Connect Time out");
                    mHandler.sendEmptyMessage(GATT_CONNECT_FAILED);
                    break;

                case GATT_DISCOVER_TIME_OUT:
                    if(BluetoothLeApp.isDebug()) Log.w("GattConnector", "Discover Time out");
                    mHandler.sendEmptyMessage(GATT_DISCOVER_SERVICE_FAILED);
                    break;

                case GATT_CONNECT_SUCCESS:
                    notifyConnectState(ConnectState.CONNECTED);
                    break;

                // closeGatt(true, false) tears down the handle and marks the close active without
                // notifying. It returns true when an active close was already in place, for
                // example after disconnect(), and then onConnectFailed is skipped.
                case GATT_CONNECT_FAILED:
                    if(closeGatt(true, false)){
                        if(BluetoothLeApp.isDebug()) Log.w("GattConnector", "Already Closed,Should not call onConnectFailed()");
                    }else{
                        onConnectFailed();
                    }
                    break;

                case GATT_DISCOVER_SERVICE_SUCCESS:
                    notifyConnectState(ConnectState.SERVICES_DISCOVERED);
                    break;

                case GATT_DISCOVER_SERVICE_FAILED:
                    // Only the hook is called; the connection and its state are left as they are.
                    onServicesDiscoveryFailed();
                    break;
            }
        }
    }


    /**
     * 建立GATT连接,连接超时后按连接失败处理
     */
    private void connectInternal(){
        synchronized (mLock){
            if(BluetoothLeApp.isDebug()) {
                Log.d("GattConnector", "_connect()---> mConnectState:" + mConnectState.toString());
            }

            // While a handle exists, a connected link or an attempt started less than 10 s ago
            // makes this a no-op; in any other state the old handle is closed without notification
            // before a fresh attempt.
            if(mBluetoothGatt != null){
                if(mConnectState == ConnectState.CONNECTED || mConnectState == ConnectState.SERVICES_DISCOVERED){
                    if(BluetoothLeApp.isDebug())Log.w("GattConnector", "_connect()---> Illegal mConnectState: already connected");
                    return;
                }else if(mConnectState == ConnectState.CONNECTING
                        && System.currentTimeMillis() - mLastConnectTime < 10000){
                    if(BluetoothLeApp.isDebug())Log.w("GattConnector", "_connect()---> Illegal mConnectState: connect too frequently");
                    return;
                }

                closeGatt(true, false);
            }

            // Reached with another state only when no handle existed; closeGatt resets it to
            // DISCONNECTED without notifying.
            if(mConnectState != ConnectState.DISCONNECTED){
                if(BluetoothLeApp.isDebug())Log.w("GattConnector", "_connect()---> Illegal mConnectState:" + mConnectState.toString());
                closeGatt(true, false);
            }

            // Clearing mCloseActive lets results for the new attempt be handled again; the
            // subclass sees CONNECTING before connectGatt is called.
            mCloseActive = false;
            mConnectState = ConnectState.CONNECTING;

            notifyConnectState(mConnectState);

            // Stamped before connectGatt so both connect's minimum gap and the 10 s guard above
            // measure from the start of the attempt.
            mLastConnectTime = System.currentTimeMillis();
            // autoConnect is false, so this is a direct connection attempt, and this object
            // receives its callbacks.
            mBluetoothGatt = mDevice.connectGatt(mContext, false, this);

            // connectGatt returned no handle. The state goes back to DISCONNECTED and
            // onConnectFailed is called directly here, not through the handler, so disconnect()
            // cannot cancel it.
            if(mBluetoothGatt == null){
                mConnectState = ConnectState.DISCONNECTED;

                //连接失败并且BluetoothGatt为null,可能发生致命错误,直接重启蓝牙
                BluetoothLeApp.restartBluetooth();
                onConnectFailed();

                if(BluetoothLeApp.isDebug())Log.e("GattConnector", "_connect()---> BluetoothDevice.connectGatt() return null, now restart bluetooth!!!");
            }else{
                // Arms a 60 s timer that reports a connect failure if no state callback arrives
                // first.
                mHandler.removeMessages(GATT_CONNECT_TIME_OUT);
                mHandler.sendEmptyMessageDelayed(GATT_CONNECT_TIME_OUT, 60 * 1000);
            }
        }
    }
    /**
     * Closes and drops the handle, then forces DISCONNECTED. close is OR-ed into mCloseActive, so
     * an active close persists until the next attempt; trigger asks for a DISCONNECTED
     * notification. The return value tells whether an active close had already happened before
     * this call. Example: a first disconnect() from CONNECTED with the flag clear returns false,
     * sets the flag and notifies DISCONNECTED with true; a second disconnect() returns true and
     * notifies nothing.
     */
    private boolean closeGatt(boolean close, boolean trigger){
        synchronized (mLock){
            if(BluetoothLeApp.isDebug())Log.d("GattConnector", "_close()---> mConnectState:" + mConnectState.toString() );
            if(mBluetoothGatt != null){
                // Exceptions from disconnect or close are printed and not rethrown, so the handle
                // and state below are still reset.
                try {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mBluetoothGatt = null;
            }

            //之前是否已经被主动关闭
            boolean alreadyClosed = (mConnectState == ConnectState.DISCONNECTED) && mCloseActive;

            mCloseActive = mCloseActive || close;
            if(BluetoothLeApp.isDebug())Log.d("GattConnector", "_close()---> mCloseActive:" + mCloseActive);

            mConnectState = ConnectState.DISCONNECTED;
            if(trigger && !alreadyClosed){
                notifyConnectState(mConnectState);
            }

            return alreadyClosed;
        }
    }

    private void discoverServicesInternal(){
        synchronized (mLock){
            if(BluetoothLeApp.isDebug())Log.d("GattConnector", "_discoverServices()---> mConnectState:" + mConnectState.toString() );
            // Does nothing unless a handle exists and the link is CONNECTED or
            // SERVICES_DISCOVERED. A true return from discoverServices arms a 60 s timeout that
            // onServicesDiscovered cancels; a false return is reported as a discovery failure at
            // once.
            if(mBluetoothGatt != null && (mConnectState == ConnectState.CONNECTED || mConnectState == ConnectState.SERVICES_DISCOVERED)){
                if(mBluetoothGatt.discoverServices()){
                    mHandler.sendEmptyMessageDelayed(GATT_DISCOVER_TIME_OUT, 60 * 1000);
                }else{
                    mHandler.sendEmptyMessage(GATT_DISCOVER_SERVICE_FAILED);
                }
            }
        }
    }

}
