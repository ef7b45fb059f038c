/*
 * PUTs the body for the address with the given id and parses the reply into an Address using
 * Address.deserializer. The bearer header is added only when a token is held.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Address;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class UpdateAddressRequest extends FoodpandaRequest<Address> {

    private JSONObject body;
    private int addressId;

    public UpdateAddressRequest(int addressId, JSONObject body, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<Address> responseListener) {
        // body must not be null. Its text is taken here, so later edits to the object reach only
        // copies built by createCopy.
        super(Method.PUT, ApiUrls.customerAddressUrl(addressId), body.toString(), responseListener, loadingListener, new TypeToken<Address>() {
        }.getType());
        this.body = body;
        this.addressId = addressId;
        // Without this, parseJson would map Address through Gson's default reflection rather than
        // Address.deserializer.
        setTypeAdapter(Address.deserializer, Address.class);
    }

    @Override
    protected FoodpandaRequest<Address> createCopy() {
        return new UpdateAddressRequest(addressId, body, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_UPDATING_ADDRESS;
    }
}
