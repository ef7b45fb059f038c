/*
 * Describes how notifications are built: each setter returns the builder for chaining, and build
 * produces the Notification from the values set so far. Styles use the support-library
 * NotificationCompat type.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

public interface NotificationBuilder {

    Notification build();

    NotificationBuilder setIcon(int iconResId);

    NotificationBuilder setWhen(long when);

    NotificationBuilder setContentIntent(PendingIntent pendingIntent);

    NotificationBuilder setLargeIcon(Bitmap largeIcon);

    NotificationBuilder setStyle(NotificationCompat.Style style);

    NotificationBuilder setTitle(CharSequence title);

    NotificationBuilder setOngoing(boolean ongoing);

    /**
     * The pattern follows the platform vibration format of alternating off and on durations in
     * milliseconds.
     */
    NotificationBuilder setVibrationPattern(long[] pattern);

    NotificationBuilder setText(CharSequence text);

    NotificationBuilder setPriority(int priority);

    NotificationBuilder setColor(int color);
}
