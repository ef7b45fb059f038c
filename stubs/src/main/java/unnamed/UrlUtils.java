/*
 * Stand-in for the marketing SDK's URL helpers, which can't be had here: appends encoded query
 * parameters to a URL.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class UrlUtils {

    private UrlUtils() {
    }

    public static String buildUrl(Context context, String url, QueryParameter[] parameters) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (QueryParameter parameter : parameters) {
            builder.appendQueryParameter(parameter.name, parameter.value);
        }
        return builder.build().toString();
    }
}
