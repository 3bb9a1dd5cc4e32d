/*
 * Runs the Nordic DFU firmware upgrade as a service and points its notifications at
 * DfuUpgradeActivity.
 */
package com.mivoto.fit.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import no.nordicsemi.android.dfu.DfuBaseService;

public class MyDfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        /*
         * As a target activity the {@link DfuUpgradeActivity} is returned.
         */
       return DfuUpgradeActivity.class;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is handed out, so callers must start this service and cannot bind to it.
        return null;
    }
}
