package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;

/**
 * Tells an API error from a result: a status outside 2xx, or a 2xx body carrying the error
 * envelope (a non-2xx "status_code", or an "error_description").
 */
public class ResponseChecker {

    public static boolean isError(NetworkResponse response) {
        // Any status outside 200..299 is an error, without looking at the body.
        if (response.statusCode < 200 || response.statusCode > 299) {
            return true;
        }
        try {
            // The body is decoded with the charset from the response headers. HttpHeaderParser
            // falls back to ISO-8859-1 when none is given.
            JsonElement root = JsonParser.parseString(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
            // Bodies that are not objects, such as arrays, count as results.
            if (root.isJsonObject()) {
                JsonObject body = root.getAsJsonObject();
                // A body status_code overrides the HTTP status. When one is present,
                // error_description is not checked.
                if (body.has("status_code")) {
                    int statusCode = body.get("status_code").getAsInt();
                    return statusCode < 200 || statusCode > 299;
                }
                return body.has("error_description");
            }
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // A body that cannot be decoded or parsed counts as a result, not an error.
            Logger.logException(e.getMessage(), e);
        }
        return false;
    }
}
