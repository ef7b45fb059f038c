/*
 * Lets this app receive custom tabs session events over Binder, and call such a callback in
 * another process, by leaving the parcel format to the support library's ICustomTabsCallback stub
 * and proxy. An incoming transaction reaches CallbackProxy.onTransact, which passes it to an inner
 * library stub; that stub decodes the arguments and calls the method of this interface with the
 * same argument types. asInterface returns the object itself inside one process and otherwise
 * wraps the library's proxy in Proxy, which maps each call back to the library's call. Methods are
 * paired by argument types, not by name.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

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
         * Same string as the support library callback's interface name; asInterface looks up local
         * objects under it.
         */
        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        /**
         * Unpacks the service's transactions with the support library's stub and hands each event
         * to the method of this callback that takes the same arguments.
         */
        private final ICustomTabsCallback.Stub events = new ICustomTabsCallback.Stub() {
            // A two-argument navigation event lands in onCallbackEvent, this interface's method
            // that takes an int and a Bundle.
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) throws RemoteException {
                CallbackProxy.this.onCallbackEvent(navigationEvent, extras);
            }

            @Override
            public void extraCallback(String callbackName, Bundle args) throws RemoteException {
                CallbackProxy.this.onExtraCallback(callbackName, args);
            }

            @Override
            public void onMessageChannelReady(Bundle extras) throws RemoteException {
                CallbackProxy.this.onMessageChannelReady(extras);
            }

            @Override
            public void onPostMessage(String message, Bundle extras) throws RemoteException {
                CallbackProxy.this.onPostMessage(message, extras);
            }

            // The library's four-argument call feeds this interface's onNavigationEvent, which has
            // the same int, Uri, boolean and Bundle arguments.
            @Override
            public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) throws RemoteException {
                CallbackProxy.this.onNavigationEvent(relation, origin, result, extras);
            }
        };

        public CallbackProxy() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // callback and asInterface can skip the proxy inside one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The callback behind a binder: the one of this process, or a proxy that calls one in
         * another process; null for none.
         */
        public static CustomTabsCallback2 asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            // A binder owned by a plain support library stub gives an ICustomTabsCallback here,
            // not this interface, so it is wrapped in Proxy below.
            if (local instanceof CustomTabsCallback2) {
                return (CustomTabsCallback2) local;
            }
            // A null binder yields null; otherwise the library's asInterface picks its own proxy
            // or local stub, and Proxy adapts that.
            return binder != null ? new Proxy(ICustomTabsCallback.Stub.asInterface(binder)) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The inner stub reads each parcel's arguments and calls back through the mapping
            // above; its boolean tells Binder whether the code was handled.
            return events.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling side for a callback in another process; the support library's proxy writes the
         * transactions.
         */
        private static class Proxy implements CustomTabsCallback2 {

            private final ICustomTabsCallback remote;

            Proxy(ICustomTabsCallback remote) {
                this.remote = remote;
            }

            @Override
            public void onNavigationEvent(int navigationEvent, Uri extra, boolean flag, Bundle params) throws RemoteException {
                remote.onRelationshipValidationResult(navigationEvent, extra, flag, params);
            }

            @Override
            public void onExtraCallback(String callbackName, Bundle args) throws RemoteException {
                remote.extraCallback(callbackName, args);
            }

            @Override
            public void onMessageChannelReady(Bundle args) throws RemoteException {
                remote.onMessageChannelReady(args);
            }

            @Override
            public void onPostMessage(String message, Bundle extras) throws RemoteException {
                remote.onPostMessage(message, extras);
            }

            @Override
            public void onCallbackEvent(int eventId, Bundle args) throws RemoteException {
                remote.onNavigationEvent(eventId, args);
            }

            @Override
            public IBinder asBinder() {
                // Handing a Proxy back over Binder passes the remote callback's own binder, not a
                // new object.
                return remote.asBinder();
            }
        }
    }
}
