/*
 * Schedules four exact wake-up alarms, at 11:00, 13:00, 16:00 and 18:00, each delivered to
 * MyAlarmReceiver with its hour in the "alarm_hour" extra.
 */
package com.app.suvidhaaapp.Other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DailyAlarmHelper {

    private static final int[] HOURS = {11, 13, 16, 18};

    public static void scheduleNextAlarm(Context context) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The array index is the request code, so each hour has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces a matching one, so calling this again reschedules the four
        // alarms rather than adding more.
        for (int i = 0; i < HOURS.length; i++) {

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, HOURS[i]);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // A time at or before now moves to tomorrow. For example, at 14:30 the 11:00 and 13:00
            // alarms go to the next day, while 16:00 and 18:00 stay today.
            if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            Intent intent = new Intent(context, MyAlarmReceiver.class);
            intent.putExtra("alarm_hour", HOURS[i]);

            PendingIntent pi = PendingIntent.getBroadcast(
                    context,
                    i,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );

            // RTC_WAKEUP uses wall-clock time and wakes the device. The exact-and-idle variant
            // fires even in Doze.
            am.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(),
                    pi
            );
        }
    }
}
