// Stand-in for the AMap location SDK (com.amap.api.location, a device location service): one
// result of AMapLocationClient, an Android Location plus an error code (0 for a fix) and its text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    /** A fix, copied from the platform's location. */
    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    /** No fix: a non-zero code and what went wrong. */
    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
