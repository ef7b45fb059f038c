/*
 * Fetches one saved customer address by its id with a GET to the customer address URL. The body is
 * decoded as an Address with the model's own deserializer. The request needs authentication, and
 * createCopy rebuilds it from the stored id and the same listeners.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Address;
import com.google.gson.reflect.TypeToken;
import unnamed.VisibilityListeners.VisibilityListener;

public class AddressDetailsRequest extends FoodpandaRequest<Address> {
    private int addressId;

    public AddressDetailsRequest(final int addressId, final VisibilityListener loadingListener, final ResponseListener<Address> responseListener) {
        super(Method.GET, ApiUrls.customerAddressUrl(addressId), null, responseListener, loadingListener, new TypeToken<Address>() {}.getType());
        this.addressId = addressId;
        // Registers Address.deserializer for the Address class, so Address values in the body are
        // decoded by that adapter.
        setTypeAdapter(Address.deserializer, Address.class);
    }

    @Override
    protected FoodpandaRequest<Address> createCopy() {
        return new AddressDetailsRequest(addressId, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_CHECKING_ADDRESS;
    }

}
