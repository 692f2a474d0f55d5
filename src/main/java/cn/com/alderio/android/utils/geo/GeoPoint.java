package cn.com.alderio.android.utils.geo;

/**
 * A latitude and longitude in degrees; subclasses tell the datum (WGS-84 or GCJ-02).
 */
public class GeoPoint {
    protected double latitude;
    protected double longitude;

    public GeoPoint(){}

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
