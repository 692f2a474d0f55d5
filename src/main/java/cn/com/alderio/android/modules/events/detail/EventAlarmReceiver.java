/*
 * Turns a scheduled alarm broadcast into a big-picture reminder notification for a stored event.
 * onReceive reads the event id from the "model_id" extra, looks the event up in the default Realm
 * and passes a detached copy to makeNotification. makeNotification loads the event image as a
 * bitmap in the background. When the load succeeds or fails, buildAndNotify posts the
 * notification, using a placeholder drawable on failure. Tapping the notification opens
 * EventDetailActivity for the same id, above a parent back stack built for it.
 */
package cn.com.alderio.android.modules.events.detail;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.utils.Images;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.realm.Realm;

public class EventAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("Alarm", "Alarm received!");
        // A missing extra also yields 0, and 0 is treated as "no event", so an event whose id is 0
        // is never notified.
        long id = intent.getLongExtra("model_id", 0L);
        if (id == 0) {
            Log.w("Alarm", "Id is 0");
        } else {
            // The Realm instance is closed right after makeNotification returns, but the image
            // load it starts may finish later and then read the event, so it gets a detached copy.
            // An event no longer stored shows nothing.
            Realm realm = Realm.getDefaultInstance();
            final Event event = realm.where(Event.class).equalTo("id", id).findFirst();
            if (event != null) {
                makeNotification(context, realm.copyFromRealm(event));
            }
            realm.close();
        }
    }

    private void makeNotification(final Context context, final Event event) {
        // The callbacks below run once the load ends, which can be after onReceive has returned
        // and closed the Realm. This is why the event passed in is a detached copy.
        Images.loadAsBitmap(context, event.getImageUrl(), new SimpleTarget<Bitmap>(500, 500) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                buildAndNotify(context, event, resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the placeholder drawable stands in for the event image, so a reminder
                // is still shown.
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_placeholder);
                buildAndNotify(context, event, logo);
            }
        });
    }

    private void buildAndNotify(Context context, Event event, Bitmap bigImage) {
        Resources res = context.getResources();
        // The launcher icon is decoded once and used both as the collapsed large icon and as the
        // expanded big-style icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(res.getString(R.string.reminder_notification))
                .setContentText(event.getName())
                .setTicker(event.getName())
                .setContentInfo(res.getString(R.string.event))
                .setDefaults(Notification.DEFAULT_ALL)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setLargeIcon(largeIcon);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(event.getName())
                .setSummaryText(event.getDescription())
                .bigLargeIcon(largeIcon)
                .bigPicture(bigImage);
        builder.setStyle(style);

        Intent resultIntent = new Intent(context, EventDetailActivity.class);
        resultIntent.putExtra("model_id", event.getId());

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your app to the HomeScreen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(EventDetailActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Both the request code and the notification id are the event id cast to int. A second
        // alarm for the same event therefore replaces its notification, and FLAG_UPDATE_CURRENT
        // refreshes the extras of the existing PendingIntent instead of creating another one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) event.getId(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) event.getId(), builder.build());

    }


}
