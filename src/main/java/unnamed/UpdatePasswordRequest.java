/*
 * PUTs the password change body and parses the reply into UserData, with wallet, social_login and
 * oauth_access_token included.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class UpdatePasswordRequest extends FoodpandaRequest<UserData> {

    private final JSONObject body;

    public UpdatePasswordRequest(JSONObject body, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<UserData>
            responseListener) {
        // UserData parsing goes through the UserData deserializer that parseJson always registers,
        // so no setTypeAdapter call is needed here.
        super(Method.PUT, ApiUrls.appendQuery(ApiUrls.changePasswordUrl(), "include=wallet,social_login,oauth_access_token"), body.toString(), responseListener, loadingListener, new TypeToken<UserData>() {
        }.getType());
        this.body = body;
    }

    @Override
    protected FoodpandaRequest<UserData> createCopy() {
        return new UpdatePasswordRequest(body, loadingListener, responseListener);
    }

    @Override
    protected boolean requiresAuth() {
        // Without forceAuth, the request is sent even when no token is held, and it then carries
        // no Authorization header.
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_UPDATING_PASSWORD;
    }
}
