/*
 * GETs the saved payment cards and parses the data element into a CardList. send obtains a token
 * first when none is held, and the bearer header is always added.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.global.foodpanda.android.data.models.payment.CardList;
import com.google.gson.reflect.TypeToken;

public class GetCardListRequest extends FoodpandaRequest<CardList> {
    public GetCardListRequest(ResponseListener responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        super(Method.GET, ApiUrls.directPayCardsUrl(), null, responseListener, loadingListener, new TypeToken<CardList>() {
        }.getType());
        // Replaces the base GET policy of a 12 s timeout with three retries by a single 180 s
        // attempt.
        setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
    }

    @Override
    protected FoodpandaRequest createCopy() {
        return new GetCardListRequest(responseListener, loadingListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
