/*
 * Logs a user in by posting form-encoded OAuth password-grant parameters to the token URL. A 200
 * reply is parsed into OAuthData and marked active. Any other status, or a missing response,
 * becomes an ApiError. Username and password are held so createCopy can rebuild the body, and each
 * rebuild gets a fresh random state value. Response caching is switched off in the constructor.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.net.base.ApiError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import unnamed.VisibilityListeners.VisibilityListener;

public class LoginRequest extends FoodpandaRequest<OAuthData> {

    private final String username;

    private final String password;

    public LoginRequest(ResponseListener<OAuthData> listener, VisibilityListener errorListener, String username, String password) {
        super(Method.POST, ApiUrls.tokenUrl(), buildLoginParams(username, password), listener, errorListener,
                new TypeToken<OAuthData>() {
                }.getType());
        this.username = username;
        this.password = password;
        // Turned off so a login reply is never stored in the response cache.
        setShouldCache(false);
    }

    /**
     * The fields go into a HashMap, so their order in the query string follows the map's iteration
     * and not the order of the put calls.
     */
    public static String buildLoginParams(String username, String password) {
        HashMap<String, String> loginJson = new HashMap<>();
        loginJson.put("client_secret", "YOUR_CLIENT_SECRET");
        loginJson.put("client_id", "YOUR_CLIENT_ID");
        loginJson.put("grant_type", "password");
        loginJson.put("scope", "API_CONSUMER API_GROUP_ORDERS");
        loginJson.put("password", password);
        loginJson.put("username", username);
        // A new 10-character random value is drawn on every call, so this request and each of its
        // copies send different state values.
        loginJson.put("state", ViewUtils.randomString(10));
        return StringUtils.buildQueryString((Map) loginJson);
    }

    @Override
    protected Response<OAuthData> parseResponse(NetworkResponse response) {
        // Only status 200 is parsed. Any other status, or a null response, goes to the else
        // branch.
        if (response != null && response.statusCode == 200) {
            try {
                final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // The HH:mm pattern is used for any Date fields that OAuthData declares.
                Gson gson = new GsonBuilder().setDateFormat("HH:mm").create();

                Type type = new TypeToken<OAuthData>() {
                }.getType();
                OAuthData oAuthData = gson.fromJson(json, type);
                oAuthData.setActive(true);

                return Response.success(oAuthData, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
        } else {
            return Response.error(new ApiError(response));
        }
    }

    @Override
    protected FoodpandaRequest<OAuthData> createCopy() {
        return new LoginRequest(super.responseListener, super.loadingListener, username, password);
    }

    @Override
    protected String getParamsEncoding() {
        return "utf-8";
    }

    @Override
    public String getBodyContentType() {
        // The charset comes from getParamsEncoding, so the header always names utf-8, the same
        // encoding declared for the params.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_LOGGING_IN;
    }
}
