package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class IntentFactory2 {

    public Intent createIntent(Context context, Class<?> clazz) {
        return new Intent(context, clazz);
    }

    public IntentFilter createIntentFilter(String action) {
        return new IntentFilter(action);
    }

    /**
     * The flags go unchanged to PendingIntent.getActivity, so mutability flags must be set by the
     * caller where the platform requires them.
     */
    public PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
