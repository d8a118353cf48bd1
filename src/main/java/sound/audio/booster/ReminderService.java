/*
 * Runs as a started service that posts a reminder notification when the app has not been launched
 * for five days, and cancels it otherwise. MainActivity starts the first run through an immediate
 * alarm. Each run then compares date_lastLaunch with the current time and, while appReminder is
 * true, sets an alarm to start the service again one minute later. The alarm manager, preferences
 * and calendar are set up once in onCreate and reused on every start.
 */
package sound.audio.booster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class ReminderService extends Service {
    private Calendar calendar = null;
    private AlarmManager alarmManager = null;
    private SharedPreferences prefs = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // These are created once per service instance and shared by every later start.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        prefs = getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);
        calendar = Calendar.getInstance();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart and onStartCommand both run the same check, so either start path gives the same
        // result.
        notifyIfInactive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notifyIfInactive();
        // START_STICKY asks the system to recreate the service if it is killed after starting.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Checks the time difference between last time user launched the app and now, and if it's over
     * certain amount of time, a notification is triggered
     */
    private void notifyIfInactive() {
        // When no launch has been stored, the default of 0 puts the trigger five days after the
        // epoch, so the reminder is shown.
        long launchTime = prefs.getLong("date_lastLaunch", 0);

        // Indicates the interval between boosts, here it's 60 * 1000 * 60 * 24 * 5 = 5 days
        long triggerInterval = launchTime + 60 * 1000 * 60 * 24 * 5;
        long currentTime = System.currentTimeMillis();

        Intent resultIntent = new Intent(this, SplashActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);


        // For example, with a last launch at T, a check at T plus 4 days cancels the reminder,
        // while a check at T plus 5 days plus 1 ms posts it.
        if (currentTime > triggerInterval) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle("Volume Booster")
                            .setContentText("You haven't boosted your device in a while. Please, make sure to do a manual boost.")
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.status_bar_icon)
                        .setColor(getResources().getColor(R.color.primary));
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            }

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 3445 means the notification posted each minute replaces the earlier one
            // instead of stacking, and the else branch can cancel it.
            mNotificationManager.notify(3445, mBuilder.build());
        } else {
            // Cancel previous notification
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.cancel(3445);
        }

        // appReminder defaults to true; once it is false, no further alarm is set, and checks stop
        // until MainActivity schedules one again.
        if (prefs.getBoolean("appReminder", true)) {
            scheduleNextCheck();
        }
    }

    private void scheduleNextCheck() {
        // Construct an intent that will execute this service
        Intent intent = new Intent(getApplicationContext(), ReminderService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                intent, 0);

        // Check every minute
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The next check is one minute from now; each run sets a single new alarm, which replaces
        // the previous one because the PendingIntent is the same.
        calendar.add(Calendar.MINUTE, 1);

        // Get the alarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
