/*
 * Loads the brand's API configuration. When the response is for the country that is still
 * selected, it stores the configuration in the session's country data and applies its Facebook app
 * id. send throttles repeated loads with three static fields shared by every instance: the last
 * country sent, when it was sent, and whether a caller is waiting on a refresh. When a load is
 * skipped, the pending flag set through setPending is consumed, and the closed dialog may be
 * shown. So both the sent path and the skipped path can end in that dialog when loginRequired is
 * set. Callers set these options with setLoginRequired and setPending before calling send.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.facebook.FacebookSdk;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.util.Map;

/**
 * Retrieves API configuration data
 */
public class ApiConfigurationRequest extends FoodpandaRequest<ApiConfiguration> {

    /**
     * Time in milliseconds of the last request that was actually sent, shared by all instances.
     */
    private static long lastRequestTime;
    /**
     * Country code of the last request sent, compared with countryCode to decide whether to
     * throttle.
     */
    private static String lastRequestKey = "";
    /**
     * Static, so setPending on one instance affects the next skipped send of any instance.
     */
    private static boolean pendingRefresh = false;
    private String countryCode;

    private boolean loginRequired = false;
    private boolean refreshIfStale = false;

    public ApiConfigurationRequest(
            final VisibilityListener loadingListener, final ResponseListener<ApiConfiguration> responseListener,
            final boolean refreshIfStale, final String countryCode) {
        super(Method.GET, String.format(ApiUrls.configurationUrl(), FoodpandaApplication.getBrand()),
                null, responseListener, loadingListener, new TypeToken<ApiConfiguration>() {}.getType());
        this.refreshIfStale = refreshIfStale;
        this.countryCode = countryCode;
    }

    public ApiConfigurationRequest(
            final VisibilityListener loadingListener,
            final boolean refreshIfStale, final String countryCode) {
        this(loadingListener, null, refreshIfStale, countryCode);
    }

    /**
     * Returns this so the call can be chained before send.
     */
    public FoodpandaRequest<ApiConfiguration> setLoginRequired(boolean required) {
        loginRequired = required;
        return this;
    }

    public FoodpandaRequest<ApiConfiguration> setPending(boolean pending) {
        pendingRefresh = pending;
        return this;
    }

    @Override
    protected Response<ApiConfiguration> parseResponse(NetworkResponse response) {
        final Response<ApiConfiguration> apiConfiguration = super.parseResponse(response);
        // The country check drops configuration from a load whose country is no longer selected,
        // for example a request for one country that answers after the user has switched to
        // another.
        if (apiConfiguration != null && apiConfiguration.result != null && countryCode.equalsIgnoreCase(PreferencesStore.getSelectedCountryCode())) {
            CustomerSession.getCountryDataOrDefault().setApiConfiguration(apiConfiguration.result);
            if (apiConfiguration.result.getFacebookAppId() != null) {
                FacebookSdk.setApplicationId(apiConfiguration.result.getFacebookAppId());
            }
            // The closed dialog is shown only when no reload is needed and the caller asked for it.
            if (IntentFactory.checkReloadConfig() == 0 && loginRequired) {
                IntentFactory.showClosedDialog();
            }
        }
        return apiConfiguration;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    @Override
    public void send() {
        long currentTime = System.currentTimeMillis();
        boolean refresh = true;
        // Skip the request when the same country was requested within the last five minutes
        if (refreshIfStale && lastRequestKey.equals(countryCode) && currentTime < (lastRequestTime + (1000 * 60 * 5))) {
            refresh = false;
        }
        // Example: a send for "pk" at 1,000,000 ms records that time. A second send for "pk" with
        // refreshIfStale at 1,200,000 ms is skipped because that is below 1,300,000. A send at
        // 1,300,000 or for another country goes out.
        if (refresh) {
            // The key and time change only when a request is actually sent, so skipped sends do
            // not extend the five-minute window.
            lastRequestKey = countryCode;
            lastRequestTime = currentTime;
            super.send();
        } else {
            if (pendingRefresh) {
                // Cleared whether or not the dialog is shown, so one pending flag leads to at most
                // one dialog.
                pendingRefresh = false;
                if (loginRequired) {
                    IntentFactory.showClosedDialog();
                }
            }
        }
    }

    @Override
    protected FoodpandaRequest<ApiConfiguration> createCopy() {
        return new ApiConfigurationRequest(loadingListener, responseListener, refreshIfStale, countryCode);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_LOADING_CONFIGURATION;
    }

}
