/*
 * Updates the customer profile with a PUT of a caller-built JSON object to the customers URL. The
 * query asks for wallet, social login and access token data in the returned UserData. Both
 * requiresAuth and forceAuth are overridden to true, and the JSON object is kept so createCopy can
 * serialise it again.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class SaveUserInfoRequest extends FoodpandaRequest<UserData> {

    private JSONObject body;

    public SaveUserInfoRequest(JSONObject body, ResponseListener<UserData> listener, VisibilityListener errorListener) {
        super(Method.PUT, ApiUrls.appendQuery(ApiUrls.customersUrl(), "include=wallet,social_login,oauth_access_token"), body.toString(), listener, errorListener, new
                TypeToken<UserData>() {
                }.getType());
        this.body = body;
    }

    @Override
    protected FoodpandaRequest<UserData> createCopy() {
        return new SaveUserInfoRequest(body, super.responseListener, super.loadingListener);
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
        return R.string.NEXTGEN_SAVING_USER_INFORMATION;
    }
}
