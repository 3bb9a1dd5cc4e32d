/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served), a crash-reporting service: started through
 * Fabric.with, it logs uncaught exceptions and hands them on to the handler that was there before.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
    @Override
    protected void onStart(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("Crashlytics", "crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
