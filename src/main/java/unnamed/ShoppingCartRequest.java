/*
 * POSTs the basket as JSON to the order calculation URL and parses the reply into a
 * ShoppingCartResponse, reading dates with the yyyy-MM-dd pattern.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartRequest extends FoodpandaRequest<ShoppingCartResponse> {

    private JSONObject body;

    public ShoppingCartRequest(JSONObject body, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<ShoppingCartResponse>
            responseListener) {
        // addIgnoreExpressFlag edits the caller's object in place before its text is taken, so the
        // stored body and every copy carry the flag.
        super(Method.POST, ApiUrls.calculateOrderUrl(), addIgnoreExpressFlag(body).toString(), responseListener, loadingListener, new TypeToken<ShoppingCartResponse>() {
        }.getType());
        setShouldCache(false);
        this.body = body;
        // Set before any response is parsed; copyFields also carries it into duplicates.
        setDateFormat("yyyy-MM-dd");
    }

    private static JSONObject addIgnoreExpressFlag(JSONObject body){
        try {
           body.put("ignore_express_delivery_payment",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected FoodpandaRequest<ShoppingCartResponse> createCopy() {
        return new ShoppingCartRequest(body, loadingListener, responseListener);
    }

    @Override
    protected boolean forceAuth() {
        // forceAuth without requiresAuth: send fetches a token first and the bearer header is
        // always added. On an auth error, handleAuthError may still re-send once, since
        // requiresAuth stays false.
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_CALCULATING_BASKET;
    }

}
