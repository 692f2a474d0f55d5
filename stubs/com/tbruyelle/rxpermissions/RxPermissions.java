// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions.RxPermissions): answers from
// Android's own permission state, without asking the user (no dialog is shown).
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxPermissions {

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new instance each time, bound to the given context's application (never cached, so each
     * Application, e.g. each test's, is asked about its own permissions).
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits once, on subscription: true when every permission is granted, else false.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
