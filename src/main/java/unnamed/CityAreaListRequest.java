/*
 * Fetches all areas of a city as a paged list. It sorts the areas and each area's sub-areas, then
 * returns the page as a new success. Errors from the base parse are returned unchanged before any
 * sorting happens.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.util.Collections;

public class CityAreaListRequest extends FoodpandaRequest<PagedResponse<Area>> {

    private City city;

    public CityAreaListRequest(final City city, final VisibilityListener loadingListener, final ResponseListener<PagedResponse<Area>> responseListener) {
        super(Method.GET, ApiUrls.areasGeocodingUrl(city), null, responseListener, loadingListener, new TypeToken<PagedResponse<Area>>() {}.getType());
        this.city = city;
    }

    @Override
    protected Response<PagedResponse<Area>> parseResponse(final NetworkResponse response) {

        Response<PagedResponse<Area>> apiResponse = super.parseResponse(response);
        // Returning early keeps the sorting away from an error response, which carries no result
        // to sort.
        if (!apiResponse.isSuccess()) {
            return apiResponse;
        }
        Collections.sort(apiResponse.result.getItems());
        // Only each top-level area's sub-area list is sorted; areas whose sub-areas are null are
        // skipped.
        for (Area area : apiResponse.result.getItems()) {
            if (area.getSubAreas() != null) {
                Collections.sort(area.getSubAreas());
            }
        }
        // Rewraps the sorted result with cache headers parsed from the raw response, so caching
        // follows those headers.
        return Response.<PagedResponse<Area>>success(apiResponse.result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected FoodpandaRequest<PagedResponse<Area>> createCopy() {
        return new CityAreaListRequest(city, loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_AREAS_LOADING;
    }
}
