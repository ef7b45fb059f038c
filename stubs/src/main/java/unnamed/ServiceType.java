/*
 * Stand-in for the marketing SDK's environment of webservices, which can't be had here. It reads
 * the same URLs as WebserviceRegistry; a service without a URL is disabled.
 */
package unnamed;

import android.content.Context;

public class ServiceType {

    public enum Service {
        CrashLogWebservice
    }

    private final Context context;

    ServiceType(Context context) {
        this.context = context;
    }

    public boolean isServiceEnabled(Service service) {
        return getServiceUrl(service) != null;
    }

    public String getServiceUrl(Service service) {
        return context.getSharedPreferences(WebserviceRegistry.PREFERENCES, Context.MODE_PRIVATE).getString(service.name(), null);
    }
}
