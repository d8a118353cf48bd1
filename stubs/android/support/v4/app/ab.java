// Stand-in for the Android support library's NotificationCompat (shrunk name ab) and its builder
// d: hands on to the platform's android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ab {

    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d a(long when) {
            builder.setWhen(when);
            return this;
        }

        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public d a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public d b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public d a(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public d c(int color) {
            builder.setColor(color);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
