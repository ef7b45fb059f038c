/*
 * Fetches the areas of a city whose names match a filter, as a plain list rather than a page.
 * Parsing is left to the base class. Successes are rewrapped with cache headers from the raw
 * response, and errors pass through unchanged. The city and the filter are kept so createCopy can
 * rebuild the same by-name URL with the same listeners.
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

import java.util.ArrayList;

public class CityAreasRequest extends FoodpandaRequest<ArrayList<Area>> {

    /**
     * Text passed to the by-name geocoding URL; kept together with city for createCopy.
     */
    private String areaFilter;
    private City city;

    public CityAreasRequest(
        final City city, final String areaFilter, final VisibilityListener loadingListener,
        final ResponseListener<ArrayList<Area>> responseListener) {
        super(Method.GET, ApiUrls.areasGeocodingUrlByName(city, areaFilter), null, responseListener, loadingListener, new TypeToken<ArrayList<Area>>() {}.getType());
        this.areaFilter = areaFilter;
        this.city = city;
    }

    @Override
    protected Response<ArrayList<Area>> parseResponse(final NetworkResponse response) {
        // A parsed result is rewrapped as a success with cache headers read from the raw
        // response; an error is passed on as it is.
        Response<ArrayList<Area>> parsedResponse = super.parseResponse(response);
        if (!parsedResponse.isSuccess()) {
            return parsedResponse;
        }
        return Response.success(parsedResponse.result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected FoodpandaRequest<ArrayList<Area>> createCopy() {
        return new CityAreasRequest(city, areaFilter, loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_AREAS_LOADING;
    }

}
