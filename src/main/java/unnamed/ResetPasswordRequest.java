/*
 * Posts a password reset token and a new password as JSON to the reset URL and expects no result
 * payload. Both values are stored so createCopy can rebuild the same body.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VisibilityListeners.VisibilityListener;

public class ResetPasswordRequest extends FoodpandaRequest<Void> {

    private final String passwordResetToken;

    private final String newPassword;

    public ResetPasswordRequest(String passwordResetToken, String newPassword, ResponseListener<Void> listener, VisibilityListener errorListener) {
        super(Method.POST, ApiUrls.resetUrl(), buildResetJson(passwordResetToken, newPassword), listener, errorListener, new TypeToken<Void>() {
        }.getType());
        this.passwordResetToken = passwordResetToken;
        this.newPassword = newPassword;
    }

    /**
     * For ("t1", "pw") this gives {"password_reset_token":"t1","new_password":"pw"}. org.json
     * drops a key whose value is null, so a null token leaves that key out.
     */
    private static String buildResetJson(String passwordResetToken, String newPassword) {
        JSONObject updateMobileJson = new JSONObject();
        try {
            updateMobileJson.put("password_reset_token", passwordResetToken);
            updateMobileJson.put("new_password", newPassword);
        } catch (JSONException e) {
            // A failed put is logged, and whatever was added so far is still sent.
            Logger.logException(e.getMessage(), e);
        }
        return updateMobileJson.toString();
    }

    @Override
    protected FoodpandaRequest<Void> createCopy() {
        return new ResetPasswordRequest(passwordResetToken, newPassword, super.responseListener, super.loadingListener);
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
