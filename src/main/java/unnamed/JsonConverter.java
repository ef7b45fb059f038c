package unnamed;

/**
 * Writes the app's objects as JSON for the analytics events.
 */
public class JsonConverter {

    public String toJson(Object object) {
        // This uses the shared ApiField.GSON, so events serialize with the API's Gson settings.
        return ApiField.GSON.toJson(object);
    }
}
