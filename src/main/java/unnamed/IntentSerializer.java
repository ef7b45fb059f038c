package unnamed;

import android.content.Intent;

import org.json.JSONException;

import java.net.URISyntaxException;

/**
 * Writes an intent as an intent: URI and reads it back.
 */
public class IntentSerializer {

    public static String serialize(Intent intent) {
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /** Fills the given intent from the URI and returns it. */
    public static Intent deserialize(String uri, Intent intent) throws JSONException {
        try {
            // The FILL_IN flags let the parsed action, data, categories, component and package
            // replace values the intent already has; without a flag, a value already set is kept.
            intent.fillIn(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA
                    | Intent.FILL_IN_CATEGORIES | Intent.FILL_IN_COMPONENT | Intent.FILL_IN_PACKAGE);
            return intent;
        } catch (URISyntaxException e) {
            // A malformed URI surfaces as a JSONException, so callers that parse JSON need no
            // second catch.
            throw new JSONException("Invalid intent: " + uri);
        }
    }
}
