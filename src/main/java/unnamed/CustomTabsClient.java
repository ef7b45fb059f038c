/*
 * Connects to a Custom Tabs service and opens sessions on it. bindCustomTabsService starts the
 * binding, and a client is then built around the bound service interface and component. newSession
 * wraps the caller's callback in a proxy that reposts every event onto the main thread.
 * RemoteException does not propagate out of keepAlive or newSession; these methods report failure
 * with false or null instead.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

public class CustomTabsClient {
	private final ICustomTabsService service;
	private final ComponentName componentName;

	/**
	 * Package-private, so clients are built only from this package once a service is bound.
	 */
	CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
		this.service = service;
		this.componentName = componentName;
	}

	public static boolean bindCustomTabsService(Context context,
	                                            String packageName,
	                                            BinderServiceConnection connection) {
		Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
		// With a null or empty packageName the intent is left without a package and matches on the
		// action alone.
		if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
		// BIND_AUTO_CREATE starts the service if it is not running; BIND_WAIVE_PRIORITY keeps the
		// binding from raising the service's process priority.
		return context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
	}

	public boolean keepAlive(long sessionId) {
		try {
			// A failed remote call reports false, the same as the service declining.
			return service.keepAlive(sessionId);
		} catch (RemoteException e) {
			return false;
		}
	}

	public CustomTabsSession newSession(final CustomTabsCallback callback) {
		CustomTabsCallback2.CallbackProxy proxy = new CustomTabsCallback2.CallbackProxy() {
			// Binder callbacks arrive on binder threads, so each event is posted to the main
			// looper before reaching the callback.
			private Handler handler = new Handler(Looper.getMainLooper());

			@Override
			public void onNavigationEvent(final int navigationEvent, final Uri extra, final boolean flag, final Bundle params) throws RemoteException {
				// With a null callback, events are dropped but the session is still created.
				if (callback == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onNavigationEvent(navigationEvent, extra, flag, params);
					}
				});
			}

			@Override
			public void onExtraCallback(final String callbackName, final Bundle args) throws RemoteException {
				if (callback == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onExtraCallback(callbackName, args);
					}
				});
			}

			@Override
			public void onMessageChannelReady(final Bundle args) throws RemoteException {
				if (callback == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onMessageChannelReady(args);
					}
				});
			}

			@Override
			public void onPostMessage(final String message, final Bundle extras) throws RemoteException {
				if (callback == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onPostMessage(message, extras);
					}
				});
			}

			@Override
			public void onCallbackEvent(final int eventId, final Bundle args) {
				if (callback == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCallbackEvent(eventId, args);
					}
				});
			}
		};

		boolean success;
		try {
			success = service.newSession(proxy);
		} catch (RemoteException e) {
			// null means the service could not be reached or refused the session; callers must
			// check for it.
			return null;
		}

		if (!success) return null;
		return new CustomTabsSession(service, proxy, componentName);
	}
}
