package unnamed;

import com.global.foodpanda.android.net.base.ApiError;

public class ValidateRequest extends FoodpandaRequest<Boolean> {
    private String token;

    public ValidateRequest(String token, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<Boolean> responseListener) {
        // The token is URL-encoded into the path.
        super(0, ApiUrls.getValidateUrl(StringUtils.encode(token)), null, responseListener, loadingListener, new ega<Boolean>() {
        }.b());
        this.token = token;
    }

    @Override
    protected yu<Boolean> parseResponse(yr response) {
        if (ResponseChecker.isErrorResponse(response)) {
            ApiError apiError = new ApiError(response);
            return yu.a(apiError);
        }
        return yu.a(true, zc.a(response));
    }

    @Override
    protected FoodpandaRequest<Boolean> createCopy() {
        return new ValidateRequest(token, loadingListener, responseListener);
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
