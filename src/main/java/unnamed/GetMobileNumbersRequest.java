/*
 * GETs the stored mobile payment numbers from ApiUrls.directPayMobilesUrl, adding the bearer
 * header only when a token is held. Gson parses the data element with the MobileNumbersList type
 * token given here.
 */
package unnamed;

import com.global.foodpanda.android.data.models.payment.MobileNumbersList;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GetMobileNumbersRequest extends FoodpandaRequest<ArrayList<MobileNumbersList>> {
    public GetMobileNumbersRequest(ResponseListener responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        // Keeps the base GET policy of a 12 s timeout with three retries.
        super(Method.GET, ApiUrls.directPayMobilesUrl(), null, responseListener, loadingListener, new TypeToken<MobileNumbersList>() {
        }.getType());
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected FoodpandaRequest createCopy() {
        return null;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
