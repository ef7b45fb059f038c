/*
 * Serializes any object by reflection with a fresh default Gson on each call.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * Writes the app's objects as JSON for the analytics events.
 */
public class JsonConverter {

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
