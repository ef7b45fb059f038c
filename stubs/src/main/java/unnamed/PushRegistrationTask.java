/*
 * Stand-in for the marketing SDK's push registration task, which can't be had here. Instead of
 * registering the token with the marketing backend it stores the token and its transport in the
 * SDK's shared preferences, where PushUtils reads the transport back.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Log;

public class PushRegistrationTask {

    public enum RegistrationType {
        GCM,
        FCM,
        ADM
    }

    static final String TYPE_KEY = "registrationType";

    private final Context context;
    private final String token;
    private final RegistrationType type;
    private final boolean resetToken;

    public PushRegistrationTask(Context context, String token, RegistrationType type, boolean resetToken) {
        this.context = context;
        this.token = token;
        this.type = type;
        this.resetToken = resetToken;
    }

    public void run() {
        Log.debug("PushRegistrationTask|registering " + type + " token, reset=" + resetToken);
        context.getSharedPreferences(A4S.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(A4S.PUSH_TOKEN_KEY, token)
                .putString(TYPE_KEY, type.name())
                .apply();
    }
}
