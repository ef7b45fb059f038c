/*
 * Posts a caller-built JSON object to the newsletter unsubscribe URL and expects a string result.
 * The object is kept so createCopy can serialise it again.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class JsonBodyRequest extends FoodpandaRequest<String> {

    private JSONObject body;

    public JsonBodyRequest(JSONObject body, ResponseListener<String> listener, VisibilityListener errorListener) {
        super(Method.POST, ApiUrls.newsletterUnsubscribeUrl(), body.toString(), listener, errorListener, new TypeToken<String>() {
        }.getType());
        this.body = body;
    }

    @Override
    protected FoodpandaRequest<String> createCopy() {
        return new JsonBodyRequest(body, super.responseListener, super.loadingListener);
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
