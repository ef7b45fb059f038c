package unnamed;

import com.global.foodpanda.android.R;

import unnamed.RequestCallbacks.ErrorListener;

/**
 * Sends a request with no body; copies need no stored state beyond the listeners.
 */
public class ResendCodeRequest extends FoodpandaRequest<Void> {

    public ResendCodeRequest(ResponseListener<Void> listener, ErrorListener errorListener) {
        super(1, ApiUrls.getResendCodeUrl(), null, listener, errorListener, new TypeToken<Void>() {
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
