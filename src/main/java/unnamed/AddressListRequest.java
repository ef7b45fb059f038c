/*
 * Fetches the customer's saved addresses for a city id as a list, with each Address decoded by the
 * model's deserializer. The request needs authentication, and createCopy rebuilds an identical
 * request from the stored city id and the same listeners.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Address;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

import java.util.ArrayList;

public class AddressListRequest extends FoodpandaRequest<ArrayList<Address>> {

    /**
     * Used only by createCopy to rebuild the same URL.
     */
    private int cityId;

    public AddressListRequest(final int cityId, final VisibilityListener loadingListener, final ResponseListener<ArrayList<Address>> responseListener) {

        super(Method.GET, ApiUrls.customerAddressesUrl(cityId), null, responseListener, loadingListener, new TypeToken<ArrayList<Address>>() {}.getType());
        this.cityId = cityId;
        setTypeAdapter(Address.deserializer, Address.class);

    }

    @Override
    protected FoodpandaRequest<ArrayList<Address>> createCopy() {
        return new AddressListRequest(cityId, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_LOADING_ADDRESSES;
    }

}
