/*
 * Fetches the brand's chains data as a map of string keys to string values and stores it in the
 * customer session. parseResponse ignores the base parsing: it decodes the body with the header
 * charset, parses a JSON tree, and converts only the "data" member with Gson. Charset and JSON
 * errors are printed and returned as a ParseError.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.global.foodpanda.android.FoodpandaApplication;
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

public class SettingsMapRequest extends FoodpandaRequest<HashMap<String,String>> {

    public SettingsMapRequest(ResponseListener<HashMap<String,String>> responseListener, VisibilityListener loadingListener) {
        // The chains URL template is filled with the brand.
        super(Method.GET, String.format(ApiUrls.chainsUrl, FoodpandaApplication.getBrand()),
                null, responseListener, loadingListener, new TypeToken<HashMap<String,String>>(){}.getType());
    }

    @Override
    protected Response<HashMap<String,String>> parseResponse(NetworkResponse response) {
        try {
            // Stays null when the root is not an object or has no "data" member; null is then
            // returned as a success.
            HashMap<String,String> savedResponse = null;
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonParser jsonParser = new JsonParser();
            JsonElement element = jsonParser.parse(json);
            if(element != null && element instanceof JsonObject) {
                JsonObject rootObj = element.getAsJsonObject();
                if(rootObj != null && rootObj.has("data")) {
                    Gson gson = new Gson();
                    Type typeHashMap = new TypeToken<HashMap<String, String>>() {}.getType();
                    savedResponse = gson.fromJson(rootObj.get("data"), typeHashMap);
                }
                // Runs for any object root, so a response without "data" stores null in the
                // session, while a non-object root leaves the session as it was. Example:
                // {"data":{"a":"1"}} stores a map with "a" mapped to "1".
                CustomerSession.setSavedChains(savedResponse);
            }
            return Response.success(savedResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected FoodpandaRequest<HashMap<String,String>> createCopy() {
        return new SettingsMapRequest(responseListener, loadingListener);
    }

    @Override
    protected int getMessageResId() {
        return 0;
    }
}
