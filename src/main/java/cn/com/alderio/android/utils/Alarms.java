package cn.com.alderio.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.alderio.android.modules.events.detail.EventAlarmReceiver;

/**
 * The alarm manager is static and fetched lazily. An alarm's pending intent is found again by its
 * request code, so an alarm set before the process restarted can still be cancelled.
 */
public class Alarms {

    private static AlarmManager alarm;

    private static void init(Context context) {
        if (alarm == null) {
            alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    public static void setAlarm(Context context, long id, long millis) {
        init(context);

        Intent intent = new Intent(context, EventAlarmReceiver.class);
        intent.putExtra("model_id", id);
        // The request code is the id cast to int, so ids that differ only above 32 bits share one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC does not wake the device, so the alarm is delivered at the next wake after the
        // trigger time.
        alarm.set(AlarmManager.RTC, millis, pendingIntent);
    }

    public static void cancel(Context context, long id) {
        init(context);

        // The same request code and intent find the pending intent of the alarm, if one is set.
        Intent intent = new Intent(context, EventAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarm.cancel(pendingIntent);
        }
    }
}
