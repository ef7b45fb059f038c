/*
 * GETs the list of mobile payment providers into a ProvidersList, always with a bearer token,
 * which send fetches first when none is held.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.global.foodpanda.android.data.models.payment.ProvidersList;
import com.google.gson.reflect.TypeToken;

public class GetProvidersRequest extends FoodpandaRequest<ProvidersList> {

    public GetProvidersRequest(ResponseListener<ProvidersList> responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        super(Method.GET, ApiUrls.mobileProvidersUrl(), null, responseListener, loadingListener, new TypeToken<ProvidersList>() {
        }.getType());
        // The response is kept out of Volley's cache, and the call gets one 180 s attempt rather
        // than the GET default of three retries.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
    }

    @Override
    protected FoodpandaRequest<ProvidersList> createCopy() {
        return new GetProvidersRequest(responseListener, loadingListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
