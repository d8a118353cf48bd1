/*
 * Checks what one launch leaves behind: a fullscreen window showing the booster page under the
 * menu title, a drawer holding only its four fixed rows, an ad manager, the boost notification, a
 * fresh last-launch time and an alarm aimed at ReminderService.
 */
package sound.audio.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheBoosterPageWithDrawerNotificationAndReminder() {
        // Taken before start, so date_lastLaunch can be shown to be written during this launch.
        long before = System.currentTimeMillis();
        MainActivity activity = AppStart.start().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(R.id.content_frame);
        assertNotNull(content.findViewById(R.id.systemSeekBar));
        assertEquals(activity.getString(R.string.menu), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        ListAdapter drawer = ((android.widget.ListView) activity.findViewById(R.id.drawer_list)).getAdapter();
        String[] labels = {"More Apps", "Settings", "Share", "Rate"};
        int[] icons = {R.string.icon_more_apps, R.string.icon_settings, R.string.icon_share, R.string.icon_rate};
        // With the stub's ad list empty, only the four fixed rows exist, each pairing its label
        // with its icon string id.
        assertEquals(4, drawer.getCount());
        for (int i = 0; i < 4; i++) {
            LabeledValue row = (LabeledValue) drawer.getItem(i);
            assertEquals(labels[i], row.label);
            assertEquals(icons[i], row.value);
        }
        assertNotNull(activity.getAdManager());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(710927));
        assertTrue(activity.getSharedPreferences("VolumeBooster", 0).getLong("date_lastLaunch", 0) >= before);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The next alarm's PendingIntent must name ReminderService, read through the alarm
        // manager's shadow and then the PendingIntent's.
        assertEquals(ReminderService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }
}
