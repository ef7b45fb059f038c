package unnamed;

import com.global.foodpanda.android.data.models.payment.ProvidersList;

public class GetProvidersRequest extends FoodpandaRequest<ProvidersList> {

    public GetProvidersRequest(ResponseListener<ProvidersList> responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        super(0, ApiUrls.getProvidersUrl(), null, responseListener, loadingListener, new edx<ProvidersList>() {
        }.b());
        // No caching. GET with a 180 s timeout and no retry.
        a(false);
        a(new yn(180000, 0, 1f));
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
