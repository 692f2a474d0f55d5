// Stand-in for the AMap location SDK (com.amap.api.location, a device location service): the
// options of AMapLocationClient, the accuracy mode and one fix or updates until stopped.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** Satellite and network positioning both: AMapLocationClient asks every enabled provider. */
        Hight_Accuracy
    }

    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
