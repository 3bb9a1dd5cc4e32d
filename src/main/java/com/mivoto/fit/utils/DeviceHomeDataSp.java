package com.mivoto.fit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The band's data shown on the home page (today's totals as last read from the band), kept in the "device_home_data" preferences; deleteCache clears it.
 */
public class DeviceHomeDataSp {
    private static DeviceHomeDataSp instance;
    private final SharedPreferences sp;

    private DeviceHomeDataSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("device_home_data", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceHomeDataSp getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHomeDataSp(context);
        }
        return instance;
    }

    public void deleteCache() {
        sp.edit().clear().apply();
    }
}
