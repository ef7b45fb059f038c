/*
 * Searches the areas of a city by a text query, up to a given limit, and returns a paged list of
 * Area in their natural order. Parsing is left to the base class, and only the sorting is added
 * afterwards. The query, city and limit are kept so createCopy can rebuild the same geocoding URL.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.util.Collections;

public class AreaListRequest extends FoodpandaRequest<PagedResponse<Area>> {

    private String areaQuery;
    private City city;
    private int limit;

    public AreaListRequest(
        final String areaQuery,
        final City city,
        final int limit,
        final VisibilityListener loadingListener,
        final ResponseListener<PagedResponse<Area>> responseListener) {
        super(Method.GET, ApiUrls.addressGeocodingUrl(areaQuery, city, limit), null, responseListener, loadingListener, new TypeToken<PagedResponse<Area>>() {}.getType());
        this.areaQuery = areaQuery;
        this.city = city;
        this.limit = limit;
    }

    @Override
    protected Response<PagedResponse<Area>> parseResponse(final NetworkResponse response) {
        Response<PagedResponse<Area>> apiResponse = super.parseResponse(response);
        // An error has no page, and items may be absent in a page, so sorting is skipped rather
        // than passing null to Collections.sort.
        if(apiResponse.result != null && apiResponse.result.getItems() != null) {
            // Sorts the page's list in place, so the listener receives the same list object
            // reordered; Area must be Comparable for this call.
            Collections.sort(apiResponse.result.getItems());
        }
        return apiResponse;
    }

    @Override
    protected FoodpandaRequest<PagedResponse<Area>> createCopy() {
        return new AreaListRequest(areaQuery, city, limit, loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_AREAS_LOADING;
    }
}
