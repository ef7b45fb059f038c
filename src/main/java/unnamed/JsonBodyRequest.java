package unnamed;

import org.json.JSONObject;

import unnamed.RequestCallbacks.ErrorListener;

/**
 * Posts a caller-built JSON object; the body is serialized immediately in the constructor.
 */
public class JsonBodyRequest extends FoodpandaRequest<String> {

    private JSONObject body;

    public JsonBodyRequest(JSONObject body, ResponseListener<String> listener, ErrorListener errorListener) {
        super(1, ApiUrls.getJsonBodyUrl(), body.toString(), listener, errorListener, new TypeToken<String>() {
        }.getType());
        this.body = body;
    }

    /**
     * This request returns null from createCopy instead of a new instance.
     */
    @Override
    protected FoodpandaRequest<String> createCopy() {
        return null;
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
