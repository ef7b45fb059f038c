/*
 * Logs in with a social token. The token and a fixed platform value are POSTed to the social login
 * URL with wallet and social_login included, and the reply is parsed into UserData through
 * UserDataDeserializer. forceAuth makes send obtain an OAuth token first when none is held, and
 * the bearer header is always added.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginRequest extends FoodpandaRequest<UserData> {

    private String socialToken;

    public FacebookLoginRequest(String body, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<UserData> responseListener) {
        super(Method.POST, ApiUrls.appendQuery(ApiUrls.socialLoginUrl(), "include=wallet,social_login"),
                buildSocialLoginBody(body), responseListener
                , loadingListener, new TypeToken<UserData>() {
        }.getType());
        this.socialToken = body;
        setTypeAdapter(new UserData.UserDataDeserializer(), UserData.class);
    }

    /**
     * A null token leaves social_token out, so only the platform is sent. JSON errors are logged,
     * and the rest of the body is still built.
     */
    private static String buildSocialLoginBody(String body){
        JSONObject jsonObject = new JSONObject();
        if(body!=null){
            try {
                jsonObject.put("social_token",body);
            } catch (JSONException e) {
                Logger.logException(e.getMessage(),e);
            }

        }
        try {
            jsonObject.put("platform","facebook");
        } catch (JSONException e) {
            Logger.logException(e.getMessage(),e);
        }
        return jsonObject.toString();
    }

    @Override
    protected FoodpandaRequest<UserData> createCopy() {
        // The raw token is stored rather than the built body, so the copy runs
        // buildSocialLoginBody again.
        return new FacebookLoginRequest(socialToken, loadingListener, responseListener);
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
        return R.string.NEXTGEN_LOG_IN;
    }
}
