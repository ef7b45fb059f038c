package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of a browser's custom tabs service, as this app's CustomTabsClient calls it.
 */
public interface ICustomTabsService extends IInterface {

    boolean keepAlive(long sessionId) throws RemoteException;

    boolean newSession(CustomTabsCallback2 callback) throws RemoteException;

    boolean mayLaunchUrl(CustomTabsCallback2 callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    /**
     * Service side of the interface.
     */
    abstract class Stub extends Binder implements ICustomTabsService {

        /**
         * Both sides key the binder by this string; a different one finds no interface.
         */
        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for none or a remote one. */
        public static ICustomTabsService asInterface(IBinder binder) {
            // queryLocalInterface finds only an object of this process attached under the
            // descriptor; a binder from another process gives null, with no proxy made.
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof ICustomTabsService ? (ICustomTabsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }
    }
}
