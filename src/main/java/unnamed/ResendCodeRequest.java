/*
 * Asks the server to resend a verification code with a POST to the verification URL that carries
 * no body. No result payload is expected, so the response type is Void and a copy needs only the
 * listeners.
 */
package unnamed;

import com.global.foodpanda.android.R;
import com.google.gson.reflect.TypeToken;

import unnamed.VisibilityListeners.VisibilityListener;

public class ResendCodeRequest extends FoodpandaRequest<Void> {

    public ResendCodeRequest(ResponseListener<Void> listener, VisibilityListener errorListener) {
        super(Method.POST, ApiUrls.verificationUrl(), null, listener, errorListener, new TypeToken<Void>() {
        }.getType());
    }

    @Override
    protected FoodpandaRequest<Void> createCopy() {
        return new ResendCodeRequest(super.responseListener, super.loadingListener);
    }

    @Override
    protected boolean forceAuth() {
        return true;
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_RESENDOING_CODE;
    }
}
