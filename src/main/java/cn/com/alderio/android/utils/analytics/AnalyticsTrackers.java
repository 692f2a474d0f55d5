package cn.com.alderio.android.utils.analytics;

import android.content.Context;

import cn.com.alderio.android.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Google Analytics trackers, one per target, each made on first use. initialize must be
 * called once (from the Application) before getInstance.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    private final Context context;
    private final Map<Target, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return instance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context)
                            .newTracker(context.getString(R.string.ga_tracking_id));
                    break;
            }
            trackers.put(target, tracker);
        }
        return tracker;
    }

    /**
     * Sends the hits stored on the device now instead of at the next dispatch period.
     */
    public void dispatch() {
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }
}
