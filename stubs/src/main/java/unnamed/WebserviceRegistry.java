/*
 * Stand-in for the marketing SDK's webservice manager, which can't be had here. The SDK's
 * configuration stores each webservice URL in the shared preferences
 * "com.ad4screen.sdk.webservices" under the service's name; a service without a URL is not
 * available.
 */
package unnamed;

import android.content.Context;

import com.ad4screen.sdk.Log;

public class WebserviceRegistry {

    public enum Service {
        MessageTagsWebservice
    }

    static final String PREFERENCES = "com.ad4screen.sdk.webservices";

    private final Context context;

    WebserviceRegistry(Context context) {
        this.context = context;
    }

    public boolean isServiceAvailable(Service service) {
        return getUrl(service) != null;
    }

    public String getUrl(Service service) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(service.name(), null);
    }

    public void resetInterruption(Service service) {
        Log.debug("WebserviceRegistry|" + service + " may be called again");
    }
}
