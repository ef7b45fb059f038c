package unnamed;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * Holds the service, callback and component for one Custom Tabs session.
 */
public final class CustomTabsSession {

    private final ICustomTabsService service;
    private final CustomTabsCallback2 callback;
    private final Object lock = new Object();

    private final ComponentName componentName;

    CustomTabsSession(ICustomTabsService service, CustomTabsCallback2 callback,
            ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * Tells the service of a likely future navigation to a URL.
     * @param url The most likely URL.
     * @param extras Additional data passed to the service.
     * @param otherLikelyBundles Other likely destinations.
     * @return Whether the call was successful; false if the remote call failed.
     */
    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        // A RemoteException is reported as false. Callers cannot tell a refused hint from a failed
        // binder call.
        try {
            return service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * @return The binder object of the callback associated with the current session
     */
    IBinder getBinder() {
        // The callback's binder is what identifies this session to the service.
        return callback.asBinder();
    }

    /**
     * @return The ComponentName of this service.
     */
    ComponentName getComponentName() {
        return this.componentName;
    }

}
