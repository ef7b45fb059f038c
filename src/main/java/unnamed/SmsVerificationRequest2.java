/*
 * Posts a fixed JSON body, {"topic":"sms-verification"}, to the request-help URL and expects no
 * payload. With no inputs to store, a copy needs only the listeners. Both requiresAuth and
 * forceAuth return true.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class SmsVerificationRequest2 extends FoodpandaRequest<Void> {

    public SmsVerificationRequest2(ResponseListener<Void> listener, VisibilityListener errorListener) {
        super(Method.POST, ApiUrls.requestHelpUrl(), buildTopicJson(), listener, errorListener, new TypeToken<Void>() {
        }.getType());
    }

    private static String buildTopicJson() {
        JSONObject smsVerificationJson = new JSONObject();
        try {
            smsVerificationJson.put("topic", "sms-verification");
        } catch (JSONException e) {
            // If the put fails, the error is logged and an empty {} object is sent.
            Logger.logException(e.getMessage(), e);
        }
        return smsVerificationJson.toString();
    }

    @Override
    protected FoodpandaRequest<Void> createCopy() {
        return new SmsVerificationRequest2(super.responseListener, super.loadingListener);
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
