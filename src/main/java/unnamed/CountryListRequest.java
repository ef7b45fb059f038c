/*
 * Fetches the list of countries for the current environment and brand, and returns it sorted.
 * parseResponse replaces the base parsing. An error response becomes an ApiError. Otherwise the
 * body is decoded with the charset from the headers, parsed with parseData, sorted, and wrapped
 * with the cache headers. The class holds no fields, so createCopy only passes the listeners on.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Gets the list of countries from the API
 */
public class CountryListRequest extends FoodpandaRequest<ArrayList<Country>> {

    public CountryListRequest(VisibilityListener loadingListener, final ResponseListener<ArrayList<Country>> responseListener) {
        // The URL template is filled in order with the environment, the fixed "5" and the brand.
        super(Method.GET, String.format(ApiUrls.mobileCountriesUrl, FoodpandaApplication.getEnvironment(), "5", FoodpandaApplication.getBrand()), null, responseListener, loadingListener, new TypeToken<ArrayList<Country>>() {}.getType());
    }

    protected Response<ArrayList<Country>> parseResponse(NetworkResponse response) {
        // ResponseChecker judges the raw response before any decoding, so an error body is never
        // parsed as a country list.
        if (ResponseChecker.isError(response)) {
            return Response.error(new ApiError(response));
        } else {
            try {
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                ArrayList<Country> data = parseData(json);
                // Sorts in place by Country's natural order, which requires Country to be
                // Comparable.
                Collections.sort(data);
                return Response.<ArrayList<Country>>success(data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
        }
    }

    protected FoodpandaRequest<ArrayList<Country>> createCopy() {
        return new CountryListRequest(loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_COUNTRIES_LOADING;
    }
}
