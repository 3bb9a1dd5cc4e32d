/*
 * Checks SportUtil's distance helpers in metres and kilometres, for LatLng pairs and for Location
 * pairs, using small steps of latitude and longitude with loose tolerances. location() builds a
 * Location with only its coordinates set.
 */
package com.mivoto.fit.utils;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportUtilTest {
    static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void distancesInMetresAndKilometres() {
        // a thousandth of a degree of latitude is about 111 m, of longitude at 60 degrees half that
        LatLng a = new LatLng(30.0, 120.0);
        assertEquals(111.2, SportUtil.getMetreDistances(a, new LatLng(30.001, 120.0)), 0.5);
        assertEquals(0.1112, SportUtil.getKmDistance(a, new LatLng(30.001, 120.0)), 0.0005);
        // Identical points must give zero, within 0.01 m.
        assertEquals(0, SportUtil.getMetreDistances(a, new LatLng(30.0, 120.0)), 0.01);

        Location b = location(60.0, 10.0);
        // At 60 degrees, cos 60° = 0.5 halves a longitude step: 111.2 × 0.5 ≈ 55.6 m, within 0.5
        // of the expected 55.8.
        assertEquals(55.8, SportUtil.getMetreDistance(b, location(60.0, 10.001)), 0.5);
        // A latitude step is the same length at any latitude, so the Location overload must give
        // the same 0.1112 km as the LatLng one.
        assertEquals(0.1112, SportUtil.getKmDistance(b, location(60.001, 10.0)), 0.0005);
    }
}
