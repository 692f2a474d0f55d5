/*
 * Requests runtime permissions through RxPermissions and turns the granted flag into onGranted or
 * onRefused on the given callback.
 */
package cn.com.alderio.android.utils;

import android.Manifest;
import android.content.Context;

import com.tbruyelle.rxpermissions.RxPermissions;

public class Permissions {

    public interface Callback {
        void onGranted();
        void onRefused();
    }

    public static void requestLocation(Context context, final Callback callback) {
        // The three permissions are asked for together and yield one flag, which is true only when
        // all of them are granted, so refusing storage also calls onRefused.
        RxPermissions.getInstance(context)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                         Manifest.permission.ACCESS_FINE_LOCATION,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onRefused();
                    }
                });
    }

    public static void requestPhoneCall(Context context, final Callback callback) {
        // CALL_PHONE is the permission that ACTION_CALL intents, as sent by Activities.call, need.
        RxPermissions.getInstance(context)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onRefused();
                    }
                });
    }
}
