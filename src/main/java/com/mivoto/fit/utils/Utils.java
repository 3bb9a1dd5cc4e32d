package com.mivoto.fit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Small helpers of the app.
 */
public class Utils {

    /** A height in feet and inches ("5'7\"") as whole centimetres. */
    public static String feetToCm(String feet) {
        String[] parts = feet.replace("\"", "").split("'");
        double inches = Double.parseDouble(parts[0]) * 12 + (parts.length > 1 && parts[1].length() > 0 ? Double.parseDouble(parts[1]) : 0);
        return String.valueOf(Math.round(inches * 2.54));
    }

    /** A weight in pounds as whole kilograms, as feetToCm gives whole centimetres (StepFragment reads it with Integer.valueOf). */
    public static String poundToKg(String pound) {
        return String.valueOf(Math.round(Double.parseDouble(pound) * 0.45359237));
    }

    /**
     * A height in whole centimetres as feet and inches, in the form the height dialog lists
     * ("5'7\""), rounded to whole inches as the dialog does: 170 gives 67 inches.
     */
    public static String CmToFeet(String cm) {
        int inches = (int) Math.round(Integer.parseInt(cm) / 2.54);
        return inches / 12 + "'" + inches % 12 + "\"";
    }

    /** A weight in whole kilograms as whole pounds, rounded as the weight dialog does (68 gives 150). */
    public static String KgToPound(String kg) {
        return String.valueOf(Math.round(Integer.parseInt(kg) * 2.2));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** True when any of the permissions is not granted. */
    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** The contacts' name for a phone number; the number itself when no contact has it or it can't be read. */
    public static String getContactNameFromPhoneNum(Context context, String phoneNum) {
        if (phoneNum == null || phoneNum.length() == 0) return phoneNum;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return phoneNum;
    }

    /** Kilometres as miles. */
    public static float km2yl(float km) {
        return km * 0.621371f;
    }

    /** The file path behind a media store uri, or null. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new java.io.File(path).delete();
    }

    /** True while none of the app's activities is started, as MyApplication counts them. */
    public static boolean isBackground(Context context) {
        return com.mivoto.fit.common.MyApplication.background;
    }

    /** True when the coordinates lie in China's bounding box (latitude 3.86 to 53.55, longitude 73.66 to 135.05). */
    public static boolean isInArea(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}
