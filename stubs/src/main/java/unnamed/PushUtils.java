/*
 * Stand-in for the marketing SDK's push helpers, which can't be had here: the transport the device
 * last registered with (stored by PushRegistrationTask), FCM when none.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.A4S;

public final class PushUtils {

    private PushUtils() {
    }

    public static PushRegistrationTask.RegistrationType getRegistrationType(Context context) {
        String type = context.getSharedPreferences(A4S.PREFERENCES, Context.MODE_PRIVATE)
                .getString(PushRegistrationTask.TYPE_KEY, PushRegistrationTask.RegistrationType.FCM.name());
        return PushRegistrationTask.RegistrationType.valueOf(type);
    }
}
