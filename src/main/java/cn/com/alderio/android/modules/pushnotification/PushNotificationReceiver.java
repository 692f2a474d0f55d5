/*
 * Turns incoming push broadcasts into local notifications. onReceive dispatches on the broadcast
 * action, and only custom messages reach receivingNotification. That method reads the text and the
 * extras JSON, then targets either the article detail screen or the splash screen.
 * pushNotification builds and posts the notification, then records an analytics screen view. The
 * NotificationManager is cached in a field by onReceive and reused by pushNotification, so
 * onReceive must run first.
 */
package cn.com.alderio.android.modules.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import cn.com.alderio.android.R;
import cn.com.alderio.android.modules.articles.detail.ArticleDetailActivity;
import cn.com.alderio.android.modules.splash.SplashScreen;
import cn.com.alderio.android.utils.analytics.AnalyticsTrackers;
import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class PushNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    /**
     * Looked up lazily on the first broadcast and kept for later ones; pushNotification
     * dereferences it without a check.
     */
    private NotificationManager notificationManager;

    public void onReceive(Context context, Intent intent) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        // Only the custom-message action produces a notification; registration,
        // notification-received and unknown actions are just logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "JMESSAGE RECEIVED");
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "Notification Received");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "Notification Opened");
            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());

        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        // An empty string means "no article"; it stays empty if extras are absent, are not valid
        // JSON (the exception is swallowed) or lack the key, and then the splash-screen branch
        // runs.
        String articleId = "";
        // This value becomes the notification's content text through pushNotification's message
        // parameter.
        String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);

        try {
            JSONObject extrasJson = new JSONObject(extras);
            if (extrasJson.has("article_id")) {
                articleId =  extrasJson.optString("article_id");
            }
        } catch (Exception e) { }

        if (!articleId.equals("")) {
            try {
                // Parsing as a double accepts "42" and "42.0" alike. A value of 0 posts nothing at
                // all. Non-numeric text such as "abc" throws and falls into the catch below.
                double value = Double.parseDouble(articleId);
                if (value != 0) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    // The cast truncates any fraction, so "42.9" opens model 42.
                    intent.putExtra("model_id", (long) Double.parseDouble(articleId.trim()));
                    intent.putExtra("activity", "push");
                    pushNotification(context, intent, title);
                }
            } catch (Exception e) {
               Log.d(TAG, " Exception converting article_id to double : " + e);
               // On a bad id the splash screen is started directly with all push extras, instead
               // of posting a notification.
               startApplication(context, bundle);
            }
        } else {
            Intent intent = new Intent(context, SplashScreen.class);
            pushNotification(context, intent, title);
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        startApplication(context, bundle);
    }

    private void startApplication(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.putExtras(bundle);
        // Required because a receiver's context is not an activity and has no task to launch into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void pushNotification(Context context, Intent intent, String message){
        // Using the current time as the request code gives each PendingIntent a distinct code, so
        // a later notification does not reuse an earlier one's intent extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        Notification notification = new Notification.Builder(context)
                    .setContentTitle("Town Digest")
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_cw_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.jpush_notification_icon))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();

        // The fixed id 0 means each new notification replaces the one already shown.
        notificationManager.notify(0, notification);

        tracker.setScreenName("Jpush Notification Receiver - Notification Received");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
