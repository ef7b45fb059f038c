/*
 * Sends a DELETE with no body to the URL ApiUrls.directPayMobileUrl builds from entryId, and
 * delivers the Boolean parsed from the response data. The bearer header is added only when a token
 * is already held.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public class DeleteEntryRequest extends FoodpandaRequest<Boolean>{

    public DeleteEntryRequest(String entryId, ResponseListener<Boolean> responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        super(Method.DELETE, ApiUrls.directPayMobileUrl(entryId), null, responseListener, loadingListener, new TypeToken<Boolean>() {
        }.getType());
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected FoodpandaRequest<Boolean> createCopy() {
        return null;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
