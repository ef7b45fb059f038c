/*
 * POSTs a new customer address as the given JSON body and parses the returned data element into an
 * Address using Address.deserializer.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Address;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class CreateAddressRequest extends FoodpandaRequest<Address> {

    JSONObject body;

    public CreateAddressRequest(JSONObject body, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<Address> responseListener) {
        // body must not be null. Its text is taken here, so later edits to the object reach only
        // copies made by createCopy.
        super(Method.POST, ApiUrls.customerAddressesUrl(0), body.toString(), responseListener, loadingListener, new TypeToken<Address>() {
        }.getType());
        this.body = body;
        setTypeAdapter(Address.deserializer, Address.class);
    }

    @Override
    protected FoodpandaRequest<Address> createCopy() {
        // The copy is rebuilt from the stored JSON object, so the URL and body text are computed
        // anew.
        return new CreateAddressRequest(body, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_CREATING_NEW_ADDRESS;
    }
}
