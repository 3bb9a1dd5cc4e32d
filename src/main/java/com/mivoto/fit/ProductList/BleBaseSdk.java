package com.mivoto.fit.ProductList;

import android.content.Context;

import com.mivoto.fit.ProductNeed.Jinterface.ICommonSDKIntf;
import com.mivoto.fit.ProductNeed.Jinterface.IDataCallback;
import com.mivoto.fit.ProductNeed.Jinterface.IHeartRateListener;
import com.mivoto.fit.ProductNeed.Jinterface.ISleepListener;
import com.mivoto.fit.ProductNeed.Jinterface.IStepListener;

/**
 * Base of the factory SDKs. The SDK hears its DataProcessing and BluetoothLeService (as their
 * IDataCallback and listeners) and reports to HardSdk: results through mIDataCallback, real-time
 * steps, heart rate and sleep through mIRealDataSubject.
 */
public abstract class BleBaseSdk implements ICommonSDKIntf, IDataCallback, IStepListener,
        ISleepListener, IHeartRateListener {
    protected Context mContext;
    protected IDataCallback mIDataCallback;
    protected BluetoothLeService mBluetoothLeService;
    protected BluetoothLeService mBLEServiceOperate;
    protected HardSdk mIRealDataSubject;

    /**
     * Points the link at this SDK and its factory's service, and makes the SDK's WriteCommand.
     */
    @Override
    public boolean initialize(Context context) {
        if (context == null) return false;
        mContext = context.getApplicationContext();
        mIRealDataSubject = HardSdk.getInstance();
        mIDataCallback = mIRealDataSubject;
        mBluetoothLeService = BluetoothLeService.getInstance(mContext);
        mBLEServiceOperate = mBluetoothLeService;
        mBluetoothLeService.setDataCallback(this);
        initService();
        onChildBleServiceInitOK();
        return true;
    }

    @Override
    public void onResult(Object data, boolean result, int status) {
    }

    @Override
    public void onSynchronizingResult(String address, boolean isSuccess, int status) {
    }
}
