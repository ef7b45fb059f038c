/*
 * Fetches update information with a GET and parses it itself, pulling a string-to-string map out
 * of the response's "update" object. The map, or null when that key is absent, is stored in the
 * customer session before it is returned to the listener. Copies are rebuilt with caching turned
 * off.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

import unnamed.VisibilityListeners.VisibilityListener;

public class FetchUpdatesRequest extends FoodpandaRequest<HashMap<String, String>> {

    public FetchUpdatesRequest(ResponseListener<HashMap<String, String>> listener, VisibilityListener errorListener) {
        super(Method.GET, ApiUrls.updateUrl, null, listener, errorListener, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    @Override
    protected Response<HashMap<String, String>> parseResponse(NetworkResponse response) {
        try {
            // Decodes the raw bytes with the charset named in the response headers; an unsupported
            // charset goes to the first catch and becomes a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonElement data = new JsonParser().parse(json);
            HashMap<String, String> hashMap = null;
            if (data != null) {
                JsonObject jsonObject = data.getAsJsonObject();
                if (jsonObject != null && jsonObject.has("update")) {
                    Gson gson = new Gson();
                    Type stringStringMap = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    hashMap = gson.fromJson(jsonObject.get("update"), stringStringMap);
                }
                // Runs whenever parsing gave a JSON element, so a reply without "update" passes
                // null here and overwrites any earlier session value.
                CustomerSession.setForceUpdate(hashMap);
            }
            // Success is returned even when the map is null.
            return Response.success(hashMap, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e.getMessage(), e);
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            // Malformed JSON lands here and is reported to the listener as a ParseError.
            Logger.logException(e.getMessage(), e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected FoodpandaRequest<HashMap<String, String>> createCopy() {
        FoodpandaRequest<HashMap<String, String>> request = new FetchUpdatesRequest(super.responseListener, super.loadingListener);
        // Only the copy is marked not cacheable; the constructor leaves caching at the base class
        // setting.
        request.setShouldCache(false);
        return request;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
