/*
 * Stores a mobile payment number with a POST. The phone number, provider name and save flag are
 * copied from the fields map into a JSON body, and a String parsed from the response data is
 * delivered. A bearer token is always required, the response is not cached, and the call gets one
 * 180 s attempt.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMobileNumberRequest extends FoodpandaRequest<String> {
    HashMap<String, String> fields;
    private VisibilityListeners.VisibilityListener listener;

    public AddMobileNumberRequest(HashMap<String, String> fields, ResponseListener responseListener, VisibilityListeners.VisibilityListener loadingListener) {
        super(Method.POST, ApiUrls.paymentMobileUrl(fields), buildMobileBody(fields), responseListener, loadingListener, new TypeToken<String>() {
        }.getType());
        this.fields = fields;
        this.listener = loadingListener;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(180000, 0, 1f));
    }

    /**
     * A null or empty map gives an empty JSON object. Any of the three keys missing from the map
     * is left out, because JSONObject.put with a null value stores nothing.
     */
    private static String buildMobileBody(HashMap<String, String> fields){
        JSONObject body = new JSONObject();
        if (fields != null && !fields.isEmpty()) {
            try {
                body.put("mobile_phone_number", fields.get("mobile_phone_number"));
                body.put("mobile_provider_name", fields.get("mobile_provider_name"));
                body.put("save_mobile", fields.get("save_mobile"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return body.toString();
    }

    @Override
    protected FoodpandaRequest createCopy() {
        // The copy rebuilds the URL and body from the same map reference, so changes made to the
        // map after construction appear in the copy.
        return new AddMobileNumberRequest(fields, responseListener, listener);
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
