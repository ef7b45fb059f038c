/*
 * Posts a caller-built JSON object to the newsletter subscribe URL and expects a string result.
 * requiresAuth is overridden to false while forceAuth returns true. createCopy serialises the
 * stored object again.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class SendJsonBodyRequest extends FoodpandaRequest<String> {
    private JSONObject body;

    public SendJsonBodyRequest(JSONObject body, ResponseListener<String> listener, VisibilityListener errorListener) {
        super(Method.POST, ApiUrls.newsletterSubscribeUrl(), body.toString(), listener, errorListener, new TypeToken<String>() {
        }.getType());
        this.body = body;
    }

    @Override
    protected FoodpandaRequest<String> createCopy() {
        return new SendJsonBodyRequest(body, super.responseListener, super.loadingListener);
    }

    @Override
    protected boolean requiresAuth() {
        return false;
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
