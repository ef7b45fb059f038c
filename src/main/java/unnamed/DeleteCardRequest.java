/*
 * Sends a DELETE with no body to the URL ApiUrls.directPayCardUrl builds from cardKey, and
 * delivers the Boolean parsed from the response data.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.global.foodpanda.android.R;
import com.google.gson.reflect.TypeToken;

public class DeleteCardRequest extends FoodpandaRequest<Boolean> {

    private String cardKey;

    public DeleteCardRequest(String cardKey, ResponseListener responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        super(Method.DELETE, ApiUrls.directPayCardUrl(cardKey), null, responseListener, loadingListener, new TypeToken<Boolean>() {
        }.getType());
        this.cardKey = cardKey;
        // One 180 s attempt instead of the base 60 s policy for DELETE.
        setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
    }

    @Override
    protected FoodpandaRequest createCopy() {
        return new DeleteCardRequest(cardKey, responseListener, loadingListener);
    }

    @Override
    protected boolean requiresAuth() {
        // There is no forceAuth here, so the bearer header is added only when a token is already
        // held.
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DELETING_CARD;
    }
}
