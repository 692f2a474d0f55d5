/*
 * Sets up process-wide services once when the app starts: the JMessage client in debug mode, the
 * default Realm configuration, analytics trackers, the default Calligraphy font, the Facebook SDK
 * with app-event activation, Crashlytics through Fabric, and production mode for Injection.
 */
package cn.com.alderio.android.core;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.utils.analytics.AnalyticsTrackers;
import cn.jpush.im.android.api.JMessageClient;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AldeRioApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        JMessageClient.setDebugMode(true);
        JMessageClient.init(this);
        // Later Realm instances that use the default configuration get these builder defaults.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this).build();
        Realm.setDefaultConfiguration(realmConfiguration);
        AnalyticsTrackers.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Sansation_Regular.ttf").setFontAttrId(R.attr.fontPath).build());
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        Fabric.with(this, new Crashlytics());
        // Runs last, so Injection is in production mode only once every SDK above is initialised.
        Injection.instance().setMode(Injection.Mode.PRODUCTION);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the secondary dex files are
        // installed before any SDK class is loaded.
        MultiDex.install(base);
    }
}
