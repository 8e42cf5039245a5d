package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not served; a device service): a position holder with the
 * members the app reads.
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
