/*
 * Revokes a Google OAuth token with a GET to Google's revoke endpoint, passing the token in the
 * query string. The request builds its own listener, which logs the outcome. On success, that
 * listener resets the stored token update time to 0 and calls CustomerSession.getGoogleToken. No
 * error listener is passed to the base class.
 */
package unnamed;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.R;
import com.google.gson.reflect.TypeToken;

public class RevokeGoogleTokenRequest extends FoodpandaRequest<Void> {

    private String token;

    public RevokeGoogleTokenRequest(String token) {
        super(Method.GET, "https://accounts.google.com/o/oauth2/revoke?token=" + token, null, new ResponseListener<Void>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("GOOGLE_NOW", "TOKEN was not correctly revoked");
            }

            @Override
            public void onResponse(Void response) {
                Log.v("GOOGLE_NOW", "TOKEN successfully revoked");
                // Zeroing the saved time comes before the getGoogleToken call that follows.
                PreferencesStore.setLong("google_token_update_time", 0L);
                CustomerSession.getGoogleToken();
            }
        }, null, new TypeToken<Void>() {
        }.getType());
        this.token = token;
    }

    @Override
    protected Response<Void> parseResponse(NetworkResponse response) {
        // Only status 200 counts, and the success carries null because the response type is Void.
        if (response != null && response.statusCode == 200) {
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
        // Any other status, or a missing response, gives a plain VolleyError.
        return Response.<Void>error(new VolleyError());
    }

    @Override
    protected FoodpandaRequest<Void> createCopy() {
        return new RevokeGoogleTokenRequest(token);
    }

    @Override
    protected int getMessageResId() {
        return R.string.NEXTGEN_DOWNLOADING_COUNTRIES_LOADING;
    }
}
