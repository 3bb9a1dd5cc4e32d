/*
 * A single shared instance wraps the "app_settings" file, and clearing it is the only operation
 * offered.
 */
package com.mivoto.fit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general settings file, kept in the "app_settings" preferences; deleteCache clears it.
 */
public class PreferenceSettings {
    private static PreferenceSettings instance;
    private final SharedPreferences sp;

    private PreferenceSettings(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * The instance is built once from the first caller's application context, so holding it does
     * not keep an Activity alive.
     */
    public static synchronized PreferenceSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceSettings(context);
        }
        return instance;
    }

    public void deleteCache() {
        sp.edit().clear().apply();
    }
}
