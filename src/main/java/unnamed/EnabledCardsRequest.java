/*
 * Fetches which credit cards are enabled and returns them as a map from string keys to lists of
 * strings. It also stores that map in the customer session. parseResponse ignores the base
 * parsing: it decodes the body with the header charset, reads it as a JSON tree, and converts only
 * the "enabled_cards" member with Gson. Charset and JSON errors are logged and returned as a
 * ParseError.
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
import unnamed.VisibilityListeners.VisibilityListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class EnabledCardsRequest extends FoodpandaRequest<HashMap<String,List<String>>> {

    public EnabledCardsRequest(ResponseListener<HashMap<String,List<String>>> responseListener, VisibilityListener loadingListener) {
        super(Method.GET, ApiUrls.creditCardsUrl,
                null, responseListener, loadingListener, new TypeToken<HashMap<String,String>>(){}.getType());
    }

    @Override
    protected Response<HashMap<String,List<String>>> parseResponse(NetworkResponse response) {
        try {
            // Stays null when the root is not an object or has no "enabled_cards" member; a null
            // map is then returned as a success.
            HashMap<String,List<String>> savedResponse = null;
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonParser jsonParser = new JsonParser();
            JsonElement element = jsonParser.parse(json);
            if (element != null && element instanceof JsonObject) {
                JsonObject rootObj = element.getAsJsonObject();
                if (rootObj != null && rootObj.has("enabled_cards")) {
                    Gson gson = new Gson();
                    Type typeHashMap = new TypeToken<HashMap<String, List<String>>>(){}.getType();
                    savedResponse = gson.fromJson(rootObj.get("enabled_cards"), typeHashMap);
                }
                // Runs whenever the root is a JSON object, so a response without "enabled_cards"
                // sets the session's map to null, while a non-object root leaves the session
                // unchanged. Example: {"enabled_cards":{"x":["a","b"]}} stores key "x" mapped to
                // ["a","b"], and {} stores null.
                CustomerSession.setEnabledCreditCards(savedResponse);
            }
            return Response.success(savedResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e.getMessage(), e);
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            Logger.logException(e.getMessage(), e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected FoodpandaRequest<HashMap<String, List<String>>> createCopy() {
        EnabledCardsRequest request = new EnabledCardsRequest(responseListener, loadingListener);
        // Only the copy has caching turned off; the constructor does not change the caching
        // setting.
        request.setShouldCache(false);
        return request;
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
