/*
 * Each pair gives metres from its library and kilometres as metres over 1000, so 1523 m gives
 * 1.523 km.
 */
package com.mivoto.fit.utils;

import android.location.Location;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * Distances between two fixes of a workout: AMap points (SportActivity) and Android locations
 * (GoogleSportActivity).
 */
public class SportUtil {

    /**
     * AMap measures the straight line between the two points, in metres.
     */
    public static double getMetreDistances(LatLng start, LatLng end) {
        return AMapUtils.calculateLineDistance(start, end);
    }

    public static double getKmDistance(LatLng start, LatLng end) {
        return getMetreDistances(start, end) / 1000;
    }

    /**
     * distanceTo returns a float in metres, which is widened to double here.
     */
    public static double getMetreDistance(Location start, Location end) {
        return start.distanceTo(end);
    }

    public static double getKmDistance(Location start, Location end) {
        return getMetreDistance(start, end) / 1000;
    }
}
