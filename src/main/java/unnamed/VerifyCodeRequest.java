/*
 * Confirms an SMS code by posting {"confirmation_code": code} as JSON to the confirmation URL and
 * parses the reply into a Verification. The code is kept so createCopy can rebuild the same body.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.smsVerification.Verification;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class VerifyCodeRequest extends FoodpandaRequest<Verification> {

    private String code;

    public VerifyCodeRequest(String code, ResponseListener<Verification> listener, VisibilityListener errorListener) {
        super(Method.POST, ApiUrls.confirmationUrl(), buildCodeBody(code), listener, errorListener, new TypeToken<Verification>() {
        }.getType());
        this.code = code;
    }

    /**
     * A null code gives "{}", because org.json drops a key put with null.
     */
    private static String buildCodeBody(String code) {
        JSONObject smsVerificationJson = new JSONObject();
        try {
            smsVerificationJson.put("confirmation_code", code);
        } catch (JSONException e) {
            // A failed put is logged, and the empty object is still sent.
            Logger.logException(e.getMessage(), e);
        }
        return smsVerificationJson.toString();
    }

    @Override
    protected FoodpandaRequest<Verification> createCopy() {
        return new VerifyCodeRequest(code, super.responseListener, super.loadingListener);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_CODE_VERIFYING;
    }
}
