package unnamed;

import com.google.gson.Gson;

/**
 * Writes the app's objects as JSON for the analytics events.
 */
public class JsonConverter {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
