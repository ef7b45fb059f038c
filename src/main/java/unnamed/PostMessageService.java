/*
 * Defines a Binder interface for posting messages to a custom tabs callback, with or without a
 * target origin. It also holds a stub that unpacks incoming transactions and calls the matching
 * method. For each call, the caller writes the descriptor, then the callback's binder, then the
 * origin string (code 3 only), then an int flag. A Bundle follows the flag when the flag is
 * non-zero. Implementations extend PostMessageStub and supply the two methods.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the custom tabs post message service.
 */
public interface PostMessageService extends IInterface {

    void postMessage(CustomTabsCallback2 callback, Bundle extras) throws RemoteException;

    void postMessageWithOrigin(CustomTabsCallback2 callback,
                               String targetOrigin, Bundle extras) throws RemoteException;

    public static abstract class PostMessageStub extends Binder
            implements PostMessageService {

        public PostMessageStub() {
            // Registers this object under the descriptor, so a lookup with the same descriptor in
            // the same process gets this object directly.
            this.attachInterface(this, "android.support.customtabs.IPostMessageService");
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Must match the descriptor used in the constructor and the one the calling side
            // writes, or enforceInterface rejects the call.
            String descriptor = "android.support.customtabs.IPostMessageService";
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the interface query with the descriptor.
                    reply.writeString(descriptor);
                    return true;
                }

                case 2: {
                    data.enforceInterface(descriptor);
                    CustomTabsCallback2 callback = CustomTabsCallback2.CallbackProxy.asInterface(data.readStrongBinder());
                    Bundle extras;
                    // The int marks whether a Bundle is present: 0 means the sender wrote none, so
                    // extras stays null; any other value means a Bundle follows.
                    if (0 != data.readInt()) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }
                    postMessage(callback, extras);
                    // Written after the call returns, so the caller sees success only once
                    // postMessage has run.
                    reply.writeNoException();
                    return true;
                }

                case 3: {
                    data.enforceInterface(descriptor);
                    CustomTabsCallback2 callback = CustomTabsCallback2.CallbackProxy.asInterface(data.readStrongBinder());
                    String targetOrigin = data.readString();
                    Bundle extras;
                    if (0 != data.readInt()) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }
                    postMessageWithOrigin(callback, targetOrigin, extras);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            // The stub is the local object itself, so it is its own binder.
            return this;
        }
    }
}
