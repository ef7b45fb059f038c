package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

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

        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder: the one of this process, or a proxy that calls a browser's
         * service in another process; null for none.
         */
        public static ICustomTabsService asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            if (local instanceof ICustomTabsService) {
                return (ICustomTabsService) local;
            }
            return binder != null ? new Proxy(android.support.customtabs.ICustomTabsService.Stub.asInterface(binder)) : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling side for a service in another process; the support library's proxy writes the
         * transactions, each call matched by its arguments.
         */
        private static class Proxy implements ICustomTabsService {

            private final android.support.customtabs.ICustomTabsService remote;

            Proxy(android.support.customtabs.ICustomTabsService remote) {
                this.remote = remote;
            }

            @Override
            public boolean keepAlive(long sessionId) throws RemoteException {
                return remote.warmup(sessionId);
            }

            @Override
            public boolean newSession(CustomTabsCallback2 callback) throws RemoteException {
                return remote.newSession(ICustomTabsCallback.Stub.asInterface(callback.asBinder()));
            }

            @Override
            public boolean mayLaunchUrl(CustomTabsCallback2 callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException {
                return remote.mayLaunchUrl(ICustomTabsCallback.Stub.asInterface(callback.asBinder()), url, extras, otherLikelyBundles);
            }

            @Override
            public IBinder asBinder() {
                return remote.asBinder();
            }
        }
    }
}
