/*
 * Query string helpers. parseQuery splits a URL's query into a map sorted by name,
 * buildQueryString joins a map back into a query string, and urlEncode and urlDecode convert
 * single values using UTF-8. Encoding and parsing exceptions are caught and logged or printed
 * rather than thrown.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StringUtils {

    public static TreeMap<String, String> parseQuery(String url) {
        return parseQuery(url, false);
    }

    /**
     * Any exception is logged and returns the entries gathered so far. With urlEncode set, each
     * decoded value is encoded again; for "?q=a%20b" the map holds q mapped to "a%20b".
     */
    public static TreeMap<String, String> parseQuery(String url, boolean urlEncode) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        try {

            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            if (queryNames != null) {
                for (String name : queryNames) {
                    String value = uri.getQueryParameter(name);
                    String param = urlEncode ? urlEncode(value) : value;
                    params.put(name, param);
                }
            }

        } catch (Exception ex) {
            Logger.logException(ex.getMessage(), ex);
        }

        return params;
    }

    public static String urlEncode(String str) {

        // Null becomes an empty string, so buildQueryString writes "key=" for a null value.
        if (str == null) {
            return "";
        }

        try {
            // URLEncoder writes spaces as "+", so this replacement turns "a b" into "a%20b". A
            // literal plus is already encoded as "%2B" and is unaffected.
            str = URLEncoder.encode(str, "utf-8").replaceAll("\\+", "%20");
            return str;
        } catch (UnsupportedEncodingException ex) {
            Logger.logException(ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Both keys and values pass through urlEncode, in the map's iteration order; for {a=1, b=x y}
     * the result is "a=1&b=x%20y".
     */
    public static String buildQueryString(Map<String, String> params) {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> x : params.entrySet()) {
            if (!first) {
                result.append('&');
            }

            result.append(urlEncode(x.getKey()));
            result.append('=');
            result.append(urlEncode(x.getValue()));

            first = false;
        }

        return result.toString();
    }

    public static String urlDecode(String str) {

        if (str != null) {
            try {
                str = URLDecoder.decode(str, "utf-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.logException(ex.getMessage(), ex);
            }
        }
        return str;
    }


    /**
     * Java picks this overload for arguments typed as HashMap. Keys are appended as they are, and
     * values keep URLEncoder's "+" for spaces. A null value makes URLEncoder throw
     * NullPointerException, which this catch does not handle.
     */
    public static String buildQueryString(HashMap<String, String> params) {


        String query = "";
        try {
            for (String key : params.keySet()) {
                // The first pair gets no leading "&" because the query is still empty.
                query = TextUtils.isEmpty(query) ?
                        query + key + "=" + URLEncoder.encode(params.get(key), "UTF-8") :
                        query + "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }

}
