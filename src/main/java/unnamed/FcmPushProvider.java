package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.service.modules.push.PushProvider;

/**
 * Class for FCM.
 */
public class FcmPushProvider extends PushProvider
{

    /**
     * Constructor.
     *
     * @param service gets registered by A4S service.
     */
    public FcmPushProvider(A4SService.a service)
    {
        // Create the Class for a PushService with FCM name
        super(service, "FCM");
        // Initialize sender_Id string regarding FCM plugin
        Context c = b.b();
        if (g && f.isEmpty())
        {
            int id = c.getResources().getIdentifier("gcm_defaultSenderId", "string", c.getPackageName());
            if (id != 0)
            {
                f = c.getResources().getString(id);
            }
        }
        android.util.Log.d("FCMPushProvider", String.format("FCMPushProvider senderId=%s", f));
    }


    /**
     * Starts push services.
     */
    @Override
    public void b()
    {
        Log.debug("FCMPushProvider|startSession");

        // The sender id stored by the previous session is compared with the current one; a change
        // triggers a fresh registration before the new id is stored.
        String previousSenderId = c.g();
        if (!f.isEmpty())
        {
            if (previousSenderId != null && !f.equals(previousSenderId))
            {
                Log.debug("GCMPushProvider|SenderID is different from previous session, we will register again to GCM");
                this.a();
            }

            // The current sender id is stored even when it matches, so the next session compares
            // against it.
            c.c(f);
        }

        if (g)
        {
            Log.debug("FCMPushProvider|startSession|register");
            this.a(b.b());
        }
        else
        {
            Log.debug("FCMPushProvider|startSession|register is skipped, not required");
        }
    }

    /**
     * The token is saved before the backend task runs, so the task and later calls to getPushToken
     * see the new value.
     */
    @Override
    protected void a(String message)
    {
        Log.debug("FCMPushProvider|FCM registration ID found : " + message);
        /* Specific step: save the new received token */
        d(message);
        /* Only then, register the token with the backend */
        runRegistrationTask(b.b(), message, true);
    }

    /**
     * Do the job of registering.
     * @param context Android Context
     */
    @Override
    protected synchronized void a(Context context)
    {
        Log.debug("FCMPushProvider|register");

        if (!g)
        {
            Log.debug("FCMPushProvider|register is skipped, registration is not required");
            return;
        }

        // First check if PUSH Notifications are still allowed for this user
        if (!isEnabled())
        {
            Log.debug("FCMPushProvider|Notifications were explicitely disabled, skipping FCM registration.");
            return;
        }

        // If the version cannot be read it stays 0, which only matches a stored version of 0, so
        // registration is normally redone.
        int currentVersion = 0;
        try
        {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.internal("FCMPushProvider|Unable to retrieve current app version");
        }

        // Check device for already registered FCM
        String registrationId = getPushToken();

        // Check if FCM is already registered with a valid registration Id and same client version
        if (isValidRegistrationId(registrationId) && (currentVersion == c.i()))
        {
            // Already Registered
            Log.debug("FCMPushProvider|Device was already registered");
            // The existing token is still sent to the backend, with resetPushToken false because
            // the token has not changed.
            runRegistrationTask(context, registrationId, false);
            return;
        }

        if (f == null)
        {
            Log.debug("FCMPushProvider|No custom senderID provided, proceeding with automatic FCM registration");
            return;
        }

        // Finally assume that device needs to be registered
        String appName = context.getPackageName();
        Log.debug("FCMPushProvider|Registering application '" + appName + "' with FCM with senderID : '" + f + "'...");
        // The version is stored before the plugin call, so it is kept even if the plugin then
        // fails.
        c.a(currentVersion);
        registerWithPlugin();

    }

    /**
     * Returns true only when the plugin gave back a non-null id and it was passed to
     * updateRegistration.
     */
    private synchronized boolean registerWithPlugin()
    {
        if (this.e != null)
        {
            try
            {
                String registrationId = this.e.a(f);

                if (registrationId == null)
                {
                    Log.internal("FCMPushProvider|No registration id was returned from FCM Plugin");
                    return false;
                }

                // We can now save the retrieved registrationId and tell the server about it
                Bundle registrationData = new Bundle();
                registrationData.putString("registration_id", registrationId);
                updateRegistration(registrationData);
                return true;
            }
            catch (RemoteException e)
            {
                Log.error("FCMPushProvider|register is called with exception: " + e.toString());
                return false;
            }
        }
        else
        {
            Log.error("FCMPushProvider|FCM Plugin encountered an error while registering !");
            return false;
        }
    }

    /**
     * Save newly received registration Id.
     *
     * @param registrationId token
     */
    @Override
    protected void d(String registrationId)
    {
        c.b(registrationId);
    }

    /**
     * Do the job of unregistering.
     * @param context Android Context
     */
    @Override
    protected synchronized void b(Context context)
    {
        Log.debug("FCMPushProvider|unregister");

        if (!g)
        {
            Log.debug("FCMPushProvider|unregister is skipped, registration is not required");
            return;
        }

        if (this.e != null)
        {
            try
            {
                this.e.b(f);
                // Local registration state is cleared only after the plugin call succeeds; a
                // RemoteException leaves it in place.
                a();
            }
            catch (RemoteException e)
            {
                Log.error("FCMPushProvider|unregister is called with exception: " + e.toString());
            }
        }
        else
        {
            Log.error("FCMPushProvider|unregister: there is no FCM plugin");
        }
    }

    private void runRegistrationTask(Context context, String regId, boolean resetPushToken)
    {
        // Runs on the calling thread, not in the background.
        new PushRegistrationTask(context, regId, PushRegistrationTask.RegistrationType.FCM, resetPushToken).run();
    }

    /**
     * Refresh the push token
     */
    @Override
    public synchronized void c()
    {
        if (!g)
        {
            Log.debug("FCMPushProvider|refreshPushToken is skipped, registration is not required");
            return;
        }

        // Unlike a(Context), the refresh skips the enabled, stored-token and sender-id checks and
        // calls the plugin directly.
        registerWithPlugin();
    }


    /**
     * Retrieve FCM push token from storage.
     *
     * @return token
     */
    @Override
    public String getPushToken()
    {
        // Check device for already registered FCM
        return c.e();
    }

    /**
     * Validate the FCM token.
     *
     * @param registrationId token
     * @return a boolean
     */
    private boolean isValidRegistrationId(String registrationId)
    {
        if (registrationId == null)
        {
            return false;
        }

        // The registrationId should not contain a '.' and should not be less than 100 chars long
        if (registrationId.contains(".") || registrationId.length() < 100)
        {
            Log.debug("FCMPushProvider|Registration Id found but invalid.");
            return false;
        }

        return true;
    }

    @Override
    protected void b(String str)
    {
    }

    @Override
    protected void c(String str)
    {
    }
}
