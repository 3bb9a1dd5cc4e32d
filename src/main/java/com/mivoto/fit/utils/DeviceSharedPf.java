/*
 * One shared instance wraps the "device_prefs" file. The getters default to null, false or the
 * given value. Each setter queues its write with apply, so a read right after it already sees the
 * new value in memory.
 */
package com.mivoto.fit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that belong to the bound band (its clocks, other settings, reminders, last sync date);
 * deleteCache clears them all.
 */
public class DeviceSharedPf {
    private static DeviceSharedPf instance;
    private final SharedPreferences sp;

    private DeviceSharedPf(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("device_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The instance is built from the first caller's application context; contexts passed later are
     * ignored.
     */
    public static synchronized DeviceSharedPf getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSharedPf(context);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * This clears every key of this file and leaves the other preference files untouched.
     */
    public void deleteCache() {
        sp.edit().clear().apply();
    }
}
