package cn.com.alderio.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.alderio.android.modules.events.detail.EventAlarmReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * The alarm manager and the table of pending intents are static and filled lazily. The table lives
 * only as long as this process.
 */
public class Alarms {

    private static AlarmManager alarm;
    private static Map<Long, PendingIntent> pendingIntents;

    private static void init(Context context) {
        if (alarm == null) {
            alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        if (pendingIntents == null) {
            pendingIntents = new HashMap<>();
        }
    }

    public static void setAlarm(Context context, long id, long millis) {
        init(context);

        Intent intent = new Intent(context, EventAlarmReceiver.class);
        intent.putExtra("model_id", id);
        // The request code is the id cast to int, so ids that differ only above 32 bits share one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntents.put(id, pendingIntent);

        // RTC does not wake the device, so the alarm is delivered at the next wake after the
        // trigger time.
        alarm.set(AlarmManager.RTC, millis, pendingIntent);
    }

    public static void cancel(Context context, long id) {
        init(context);

        // Only alarms set in this process can be cancelled, because the map is empty after a
        // restart.
        PendingIntent pendingIntent = pendingIntents.get(id);
        if (pendingIntent != null) {
            alarm.cancel(pendingIntent);
        }
    }
}
