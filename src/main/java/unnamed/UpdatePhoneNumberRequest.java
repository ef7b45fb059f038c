/*
 * Changes the customer's mobile number with a PUT of the country code and number as JSON to the
 * mobile phone URL. The query asks for wallet, social login and access token data in the returned
 * UserData. Both inputs are stored so createCopy can rebuild the same body.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class UpdatePhoneNumberRequest extends FoodpandaRequest<UserData> {

    private String mobileCountryCode;

    private String mobileNumber;

    public UpdatePhoneNumberRequest(String mobileCountryCode, String mobileNumber, ResponseListener<UserData> listener, VisibilityListener errorListener) {
        super(Method.PUT, ApiUrls.appendQuery(ApiUrls.mobilePhoneUrl(), "include=wallet,social_login,oauth_access_token"), buildPhoneJson(mobileCountryCode, mobileNumber), listener,
                errorListener, new TypeToken<UserData>() {
        }.getType());

        this.mobileCountryCode = mobileCountryCode;
        this.mobileNumber = mobileNumber;
    }

    /**
     * For ("65", "9000") this gives {"mobile_country_code":"65","mobile_number":"9000"}. A null
     * value leaves its key out, because org.json drops keys put with null.
     */
    private static String buildPhoneJson(String mobileCountryCode, String mobileNumber) {
        JSONObject updateMobileJson = new JSONObject();
        try {
            updateMobileJson.put("mobile_country_code", mobileCountryCode);
            updateMobileJson.put("mobile_number", mobileNumber);
        } catch (JSONException e) {
            // A failed put is logged, and the JSON built so far is still returned and sent.
            Logger.logException(e.getMessage(), e);
        }
        return updateMobileJson.toString();
    }

    @Override
    protected FoodpandaRequest<UserData> createCopy() {
        return new UpdatePhoneNumberRequest(mobileCountryCode, mobileNumber, super.responseListener, super.loadingListener);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_UPDATING_PHONE_NUMBER;
    }
}
