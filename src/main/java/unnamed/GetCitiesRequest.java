/*
 * GETs the list of cities without any Authorization header. The data element, or its items array
 * when present, is parsed into an ArrayList of City.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.City;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GetCitiesRequest extends FoodpandaRequest<ArrayList<City>> {

    public GetCitiesRequest(VisibilityListeners.VisibilityListener
                                    loadingListener, ResponseListener<ArrayList<City>> responseListener) {
        // Keeps the base GET policy: a 12 s timeout with three retries and backoff 1.5.
        super(Method.GET, ApiUrls.citiesUrl(),
                null,
                responseListener, loadingListener, new TypeToken<ArrayList<City>>() {
                }.getType());

    }

    @Override
    protected FoodpandaRequest<ArrayList<City>> createCopy() {
        return new GetCitiesRequest(loadingListener, responseListener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_CITIES_LOADING;
    }
}
