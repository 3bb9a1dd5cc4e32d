package com.mivoto.fit.ProductNeed.Jinterface;

/**
 * Results travelling up the device layer: BluetoothLeService and the DataProcessing classes report
 * to the factory SDK, and the SDK reports to HardSdk, each through this interface.
 */
public interface IDataCallback {
    void onResult(Object data, boolean result, int status);

    void onSynchronizingResult(String address, boolean isSuccess, int status);

    void OnConnetionStateResult(boolean result, int status);
}
