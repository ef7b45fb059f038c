/*
 * Base callback whose five event hooks all do nothing, so subclasses override only the events they
 * need.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public class CustomTabsCallback {

	public void onNavigationEvent(int navigationEvent, Uri extra, boolean flag, Bundle params) {}

	public void onCallbackEvent(int eventId, Bundle args) {};

	public void onMessageChannelReady(Bundle args) {};

	public void onPostMessage(String message, Bundle extras) {};

	public void onExtraCallback(String callbackName, Bundle args) {};
}
