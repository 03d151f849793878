/*
 * Schedules one wake-up broadcast to AlarmReceiver at the next time the given clock time comes
 * round, in the device's time zone.
 */
package com.bellaren.my;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmLogic {

    // 每天定时唤醒: today if the time is still ahead, else tomorrow
    public void SetAlarm(Context context, int hour, int minute, int second) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, second);
        next.set(Calendar.MILLISECOND, 0);
        // Equal to now counts as passed: asked for 19:00:00 at 19:00:00 or at 20:15, the alarm
        // goes off tomorrow at 19:00.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so this
        // set replaces any alarm set earlier.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires once and wakes the device; nothing here sets the next day's alarm.
        manager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarm);
    }
}
