/*
 * Checks a password reset token with a GET to the forgot-password URL, with the token URL-encoded
 * into it. It reports true for any reply that ResponseChecker does not flag as an error.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.reflect.TypeToken;

public class ValidateRequest extends FoodpandaRequest<Boolean> {
    private String token;

    public ValidateRequest(String token, VisibilityListeners.VisibilityListener loadingListener, ResponseListener<Boolean> responseListener) {
        super(Method.GET, ApiUrls.forgotPasswordUrl(StringUtils.urlEncode(token)), null, responseListener, loadingListener, new TypeToken<Boolean>() {
        }.getType());
        this.token = token;
    }

    @Override
    protected Response<Boolean> parseResponse(NetworkResponse response) {
        if (ResponseChecker.isError(response)) {
            ApiError apiError = new ApiError(response);
            return Response.error(apiError);
        }
        return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected FoodpandaRequest<Boolean> createCopy() {
        return new ValidateRequest(token, loadingListener, responseListener);
    }

    @Override
    protected boolean forceAuth() {
        // forceAuth makes send get an OAuth token first when none is held, and getHeaders always
        // adds the bearer header.
        return true;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
