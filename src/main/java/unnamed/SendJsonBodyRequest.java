package unnamed;

import org.json.JSONObject;

import unnamed.RequestCallbacks.ErrorListener;

/**
 * Posts a caller-built JSON object as the body and keeps the object so a copy can resend it.
 */
public class SendJsonBodyRequest extends FoodpandaRequest<String> {
    private JSONObject body;

    public SendJsonBodyRequest(JSONObject body, ResponseListener<String> listener, ErrorListener errorListener) {
        // The body is read with toString here, so a null body throws before any field is set.
        super(1, ApiUrls.getSendJsonBodyUrl(), body.toString(), listener, errorListener, new TypeToken<String>() {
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
