package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Calls that depend on the platform version.
 */
public class CompatUtils {

    public static class Notifications {

        /** Puts the notification on its channel where channels exist (API 26 and above). */
        public static void apply(Context context, NotificationCompat.Builder builder, String channelId) {
            // Below 26 the builder is left as it is: channels do not exist there and the id goes
            // unused.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannelHelper.setChannel(context, builder, channelId);
            }
        }
    }
}
