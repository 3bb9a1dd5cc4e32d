package com.mivoto.fit.utils;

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

    /** A weight in pounds as kilograms with one decimal. */
    public static String poundToKg(String pound) {
        return String.format(java.util.Locale.US, "%.1f", Double.parseDouble(pound) * 0.45359237);
    }
}
