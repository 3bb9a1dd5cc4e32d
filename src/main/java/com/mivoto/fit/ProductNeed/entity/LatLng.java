/*
 * An immutable latitude and longitude pair that Android can pass through a Parcel. writeToParcel
 * writes latitude, then longitude, and CREATOR rebuilds the point through the Parcel constructor.
 */
package com.mivoto.fit.ProductNeed.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a saved track (TrackInfo.latLngList), kept apart from the map SDKs' own LatLng
 * types; stored as JSON in TrackInfo.latLngs.
 */
public class LatLng implements Parcelable {
    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the two values in the same order writeToParcel writes them; changing only one of the
     * two orders would swap the coordinates.
     */
    protected LatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
