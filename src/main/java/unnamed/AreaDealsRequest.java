/*
 * Fetches the deals for an area as a list of Deal objects with a GET to a discounts URL built from
 * the area. The area and the response listener are kept in fields so createCopy can build an
 * identical request.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.vendors.Deal;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.util.ArrayList;

/**
 * Request that gets the list of deals for an area
 */
public class AreaDealsRequest extends FoodpandaRequest<ArrayList<Deal>> {

    private Area area;
    /**
     * Holds the same listener that was passed to the base constructor; createCopy reads this field
     * rather than the inherited one.
     */
    private ResponseListener<ArrayList<Deal>> listener;

    public AreaDealsRequest(final Area area, final VisibilityListener loadingListener, final ResponseListener<ArrayList<Deal>> responseListener) {
        super(Method.GET, ApiUrls.discountsUrl(area), null, responseListener, loadingListener, new TypeToken<ArrayList<Deal>>() {}.getType());
        this.area = area;
        this.listener = responseListener;
    }

    @Override
    protected FoodpandaRequest<ArrayList<Deal>> createCopy() {
        return new AreaDealsRequest(area, loadingListener, listener);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_DEALS;
    }
}
