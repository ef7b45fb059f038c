package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which a custom tabs service reports a session's events.
 */
public interface CustomTabsCallback2 extends IInterface {

    void onNavigationEvent(int navigationEvent, Uri extra, boolean flag, Bundle params) throws RemoteException;

    void onExtraCallback(String callbackName, Bundle args) throws RemoteException;

    void onMessageChannelReady(Bundle args) throws RemoteException;

    void onPostMessage(String message, Bundle extras) throws RemoteException;

    void onCallbackEvent(int eventId, Bundle args) throws RemoteException;

    /**
     * Receiving side of the interface.
     */
    abstract class CallbackProxy extends Binder implements CustomTabsCallback2 {

        /**
         * Must match the descriptor the service side uses, or its binders are not recognised.
         */
        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        public CallbackProxy() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback behind a binder of this process; null for none or a remote one. */
        public static CustomTabsCallback2 asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            // No proxy is built for a remote binder; callers get null and must handle it.
            return local instanceof CustomTabsCallback2 ? (CustomTabsCallback2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
