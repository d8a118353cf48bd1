/*
 * Tests the reminder chain. The alarm set at launch starts ReminderService, which posts a reminder
 * and schedules the next alarm once the last launch is old enough, and does neither when reminders
 * are off. fireAlarm plays the platform's part, since Robolectric's alarm manager only records the
 * started service and does not run it.
 */
package sound.audio.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** Fires the pending alarm and starts the service that it names, as the platform does. */
    private static void fireAlarm(AlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        // Firing the alarm only records a started service, so the intent is checked and the
        // service is then created and given one start command by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void alarmStartsTheServiceWhichRemindsAfterFiveDaysAndReschedules() {
        MainActivity activity = AppStart.start().get();
        SharedPreferences prefs = activity.getSharedPreferences("VolumeBooster", 0);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The last launch is set six days back (6 × 86,400,000 ms), past the five days in the test
        // name.
        prefs.edit().putLong("date_lastLaunch", System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000).commit();
        long firedAt = System.currentTimeMillis();
        fireAlarm(alarms);
        Notification reminder = shadowOf(notifications).getNotification(3445);
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("You haven't boosted"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // One alarm remains, due 60 to 70 s after the firing, so the service schedules the next
        // check about a minute ahead, replacing the old alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        long next = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(next >= firedAt + 60000 && next < firedAt + 70000);

        // With a fresh launch time and appReminder off, firing again posts nothing and leaves no
        // alarm, which ends the chain.
        prefs.edit().putLong("date_lastLaunch", System.currentTimeMillis()).putBoolean("appReminder", false).commit();
        fireAlarm(alarms);
        assertNull(shadowOf(notifications).getNotification(3445));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
