/*
 * Tests of the daily reminder alarm, the notification it posts, and the coin broadcast.
 * SetPushText arms an alarm for the next 19:00. Firing that alarm posts notification 10087 with
 * the stored text and re-arms the same time, and tapping the notification opens MainGame.
 */
package com.bellaren.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tordazo.snakeline.GameTest;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends GameTest {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Gives the next occurrence of the given whole hour, with minutes, seconds and milliseconds
     * zeroed. That is today if the hour is still ahead, else tomorrow, and exactly now counts as
     * past. For hour 19 at 20:30, it gives 19:00 the next day.
     */
    private static Calendar nextAt(int hour) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1);
        return next;
    }

    @Test
    public void dailyReminderPostsTheTextAndArmsTheNextDay() throws Exception {
        startGame();
        MainGame.GetInstance().SetPushText("Come back and play");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(nextAt(19).getTimeInMillis(), alarm.triggerAtTime);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10087);
        assertEquals("Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("re-armed", nextAt(19).getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);
        n.contentIntent.send();
        idle();
        assertEquals(MainGame.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmIsTodayWhileTheTimeIsAheadElseTomorrow() {
        long now = System.currentTimeMillis();
        for (long target : new long[] {now + 60_000, now - 60_000}) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(target);
            new AlarmLogic().SetAlarm(app, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND));
            // SetAlarm takes whole seconds, so the expected time drops the milliseconds, and a
            // time a minute behind now moves forward 24 hours. For example, at 12:00:00.500 the
            // target now + 60,000 ms expects 12:01:00.000 today.
            long expected = target - target % 1000 + (target < now ? 24 * 3600_000L : 0);
            assertEquals(expected, alarms().getNextScheduledAlarm().triggerAtTime);
        }
    }

    @Test
    public void downloadBroadcastsAddCoins() {
        for (int i = 0; i < 2; i++) {
            // Each broadcast carries 50 in pont, and the two are added up in Coins.
            app.sendBroadcast(new Intent(app, DownLoadReceiver.class).putExtra("pont", 50));
            idle();
        }
        assertEquals(100, app.getSharedPreferences("lock", Context.MODE_PRIVATE).getInt("Coins", 0));
    }
}
