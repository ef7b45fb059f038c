/*
 * Sends a DELETE with no body to the URL built for the given address id. The bearer header is
 * added only when a token is already held.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.google.gson.reflect.TypeToken;

public class DeleteAddressRequest extends FoodpandaRequest<Void> {

    private int addressId;

    public DeleteAddressRequest(int addressId, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<Void> responseListener) {
        super(Method.DELETE, ApiUrls.customerAddressUrl(addressId), null, responseListener, loadingListener, new TypeToken<Void>() {
        }.getType());
        // Kept so that createCopy can rebuild the same URL.
        this.addressId = addressId;
    }

    @Override
    protected FoodpandaRequest<Void> createCopy() {
        return new DeleteAddressRequest(addressId, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        // Passed with every loading callback while the delete runs.
        return R.string.NEXTGEN_DELETING_ADDRESS;
    }
}
