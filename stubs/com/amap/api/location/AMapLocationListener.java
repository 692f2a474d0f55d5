// Stand-in for the AMap location SDK (com.amap.api.location, a device location service): the
// listener that AMapLocationClient hands each result to.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
