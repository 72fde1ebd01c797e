/*
 * Holds an immutable longitude/latitude pair that can be written to an Android Parcel and rebuilt
 * from it.
 */
package com.evrotra.myyj.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position (longitude, latitude), handed between screens.
 */
public class GpsInfo implements Parcelable {
    private final double lng;
    private final double lat;

    public GpsInfo(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLng() { return lng; }

    public double getLat() { return lat; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longitude is written before latitude, and createFromParcel relies on this order.
        dest.writeDouble(lng);
        dest.writeDouble(lat);
    }

    public static final Creator<GpsInfo> CREATOR = new Creator<GpsInfo>() {
        @Override
        public GpsInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first double read becomes lng and the
            // second becomes lat, matching writeToParcel.
            return new GpsInfo(in.readDouble(), in.readDouble());
        }

        @Override
        public GpsInfo[] newArray(int size) {
            return new GpsInfo[size];
        }
    };
}
