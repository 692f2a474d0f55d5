package cn.com.alderio.android;

import static org.robolectric.Shadows.shadowOf;

import cn.com.alderio.android.core.AldeRioApplication;

/**
 * The app's own Application on a host device that has no Google Play services: binding to their
 * advertising-id service (which the Facebook SDK tries at start) fails, as it does on such a
 * device, instead of connecting to nothing. Named in robolectric.properties.
 */
public class TestAldeRioApplication extends AldeRioApplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
