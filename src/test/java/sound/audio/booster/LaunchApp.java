/*
 * Prints the first screen the launcher would show instead of asserting anything: the toolbar
 * title, each drawer row, the three level labels and every posted notification. It fails only if
 * the launch itself fails AppStart's check.
 */
package sound.audio.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher activity in Robolectric and prints its first screen.
 * Run it with: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        MainActivity activity = AppStart.start().get();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView drawer = activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each drawer item is a LabeledValue whose value is a string resource id, resolved
            // with getString, printed before the row's label.
            LabeledValue row = (LabeledValue) drawer.getAdapter().getItem(i);
            System.out.println("Drawer row: " + activity.getString(row.value) + " " + row.label);
        }
        // getResourceEntryName prints the id's name, such as systemProgressView, ahead of its
        // level/max text.
        for (int id : new int[] {R.id.systemProgressView, R.id.mediaProgressView, R.id.noticesProgressView}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Prints the title and text of every posted notification, including the boost notification
        // posted at start.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
