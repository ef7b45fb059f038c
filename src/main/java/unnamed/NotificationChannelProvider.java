/*
 * Supplies a notification channel and the channel id that notifications use for it.
 */
package unnamed;

import android.app.NotificationChannel;

public interface NotificationChannelProvider {

    String getChannelId();

    NotificationChannel createChannel();
}
