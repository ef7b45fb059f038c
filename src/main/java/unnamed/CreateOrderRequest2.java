/*
 * Sends a caller-built JSON order as a POST to the orders endpoint and expects a checkout
 * response. The current brand is formatted into the URL. The JSON object is kept so a copy can be
 * rebuilt from it.
 */
package unnamed;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.CheckoutResponse;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class CreateOrderRequest2 extends FoodpandaRequest<CheckoutResponse> {

    private JSONObject body;

    public CreateOrderRequest2(JSONObject body, ResponseListener<CheckoutResponse> listener, VisibilityListener errorListener) {
        // The body string is taken now, but createCopy serialises the stored object again, so
        // edits made to that object later reach a copy and not this request.
        super(Method.POST, String.format(ApiUrls.ordersUrl(), FoodpandaApplication.getBrand()), body.toString(), listener, errorListener, new TypeToken<CheckoutResponse>() {
        }.getType());
        this.body = body;
    }

    @Override
    protected FoodpandaRequest<CheckoutResponse> createCopy() {
        return new CreateOrderRequest2(body, super.responseListener, super.loadingListener);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_CREATING_ORDER;
    }


}
