/*
 * Adds a payment card with a POST. The card_key value from the fields map is encrypted with
 * CryptoHelper and sent as JSON together with save_card, and the Boolean parsed from the response
 * data is delivered. A bearer token is always required, and the response is never cached.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.global.foodpanda.android.utils.payment.EncrypterException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardRequest extends FoodpandaRequest<Boolean> {
    private HashMap<String, String> fields;
    private VisibilityListeners.VisibilityListener listener;

    public AddCardRequest(HashMap<String, String> fields, ResponseListener responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        // The same map supplies both the URL, through ApiUrls.paymentCardUrl, and the body, which
        // is built before super runs.
        super(Method.POST, ApiUrls.paymentCardUrl(fields), buildCardBody(fields).toString(), responseListener, loadingListener, new TypeToken<Boolean>() {
        }.getType());
        this.fields = fields;
        setShouldCache(false);
        // Replaces the base POST policy with a single 180 s attempt instead of 60 s; there are
        // still zero retries.
        setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
        this.listener = loadingListener;
    }

    @Override
    protected FoodpandaRequest createCopy() {
        // The copy runs buildCardBody again on the stored map, so the card data is encrypted anew.
        return new AddCardRequest(fields, responseListener, listener);
    }

    /**
     * A null or empty map, or one without card_key, gives an empty JSON object. If save_card is
     * absent, JSONObject.put with a null value leaves the key out. A JSON or encryption failure is
     * printed, and whatever was already put is returned.
     */
    private static JSONObject buildCardBody(HashMap<String, String> fields){
        JSONObject body = new JSONObject();
        try {
            if (fields != null && !fields.isEmpty() && fields.containsKey("card_key")) {
                String encryptedData = new CryptoHelper(false).encrypt(fields.get("card_key"));
                body = new JSONObject();
                body.put("encrypted_payment_data", encryptedData);
                body.put("save_card", fields.get("save_card"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (EncrypterException e) {
            e.printStackTrace();
        }
        return body;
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
