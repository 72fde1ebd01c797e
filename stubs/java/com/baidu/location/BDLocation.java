// Stand-in for the Baidu location SDK's position (see LocationClient).
package com.baidu.location;

public class BDLocation {
    /** Location type of a satellite fix. */
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /** Accuracy radius in metres. */
    public float getRadius() { return 10f; }

    public int getLocType() { return TypeGpsLocation; }

    public Address getAddress() { return address; }
}
