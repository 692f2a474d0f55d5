// Stand-in for the AMap location SDK (com.amap.api.location): its positioning needs a device, so
// this client hands on to Android's own LocationManager. startLocation answers on the main thread
// with the newest last known location of the enabled providers; without one it waits for the next
// update. In one-shot mode it stops after the first answer. Without a location permission (which
// a device's LocationManager enforces and Robolectric's does not) or with no enabled provider, the
// answer is a result with a non-zero error code.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_NO_PROVIDER = 2;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deliver(new AMapLocation(ERROR_NO_PERMISSION, "no location permission"));
            return;
        }
        List<String> providers = locationManager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            deliver(new AMapLocation(ERROR_NO_PROVIDER, "no location provider is enabled"));
            return;
        }
        Location newest = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            deliver(new AMapLocation(newest));
            if (!started) {
                return;
            }
        }
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(AMapLocation result) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }
}
