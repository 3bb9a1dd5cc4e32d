package com.mivoto.fit.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Whether the location providers are on (a BLE scan finds nothing without them), and the way to
 * their settings.
 */
public class LocationServiceUtils {

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS provider is on. */
    public static boolean isOpenGpsService(Context context) {
        return manager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The network location provider is on. */
    public static boolean isOpenLocService(Context context) {
        return manager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Either provider is on. */
    public static boolean isOpenGpsLocService(Context context) {
        return isOpenGpsService(context) || isOpenLocService(context);
    }

    public static void gotoLocServiceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
