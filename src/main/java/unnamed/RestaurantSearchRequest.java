/*
 * Searches vendors for an area and a page. When metadata is wanted, it hands the result to a
 * follow-up VendorsWithMetadataRequest instead of delivering it directly. The class extends the
 * base as a raw type, so deliverResponse receives an Object and casts it to VendorsResponse before
 * routing it through handleSearchResponse.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.VendorsResponse;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

/**
 * Request that gets list of restaurants in an area
 */
public class RestaurantSearchRequest extends FoodpandaRequest {
    private Area area;
    /**
     * Chooses between sending the follow-up request and delivering directly; it starts as true.
     */
    private boolean useCache = true;
    private int page;

    @Override
    protected void deliverResponse(Object response) {
        handleSearchResponse((VendorsResponse) response);
    }

    public RestaurantSearchRequest(
        final Area area, final VisibilityListener loadingListener, final ResponseListener<VendorsResponse> responseListener,
        final int page) {
        super(Method.GET, ApiUrls.favoriteVendorsUrl(area, page), null, responseListener, loadingListener,
            new TypeToken<VendorsResponse>() {}.getType());
        this.page = page;
        this.area = area;
    }

    @Override
    public void beginRequest() {
        super.beginRequest();
    }

    protected void handleSearchResponse(VendorsResponse response) {
        if (useCache) {
            // The follow-up gets the same listeners, so the caller's listener receives that
            // request's result; this branch does not call super.deliverResponse.
            FoodpandaRequest<VendorsResponse> request = new VendorsWithMetadataRequest(area, response, loadingListener, responseListener);
            // Carries this request's prefetch state over to the follow-up before it is sent.
            if (prefetched) {
                request.prefetch();
            }
            request.send();
            // Called after the follow-up has been sent, ending this request's part of the work.
            notifyFinished();
        } else {
            super.deliverResponse(response);
        }
    }

    @Override
    protected FoodpandaRequest<VendorsResponse> createCopy() {
        // Copies are built as a SearchVendorsRequest with the same area, listeners, page and
        // metadata flag.
        return new SearchVendorsRequest(area, loadingListener, responseListener, page).withMetadata(useCache);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_SEARCHING_RESTAURANTS;
    }

}
