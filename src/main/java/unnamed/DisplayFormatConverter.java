package unnamed;

import com.google.gson.Gson;

/**
 * Writes a display format's parts (such as its DisplayStyle) as a JSON string and reads them back.
 */
public class DisplayFormatConverter {

    private final Gson gson = new Gson();

    public <T> String serialize(T value) {
        return gson.toJson(value);
    }

    /** Reads the JSON as the class of the given instance; the instance itself is not changed. */
    @SuppressWarnings("unchecked")
    public <T> T deserialize(String json, T instance) {
        // The class comes from the instance at run time, so a subclass instance reads subclass
        // fields; a null instance throws here.
        return (T) gson.fromJson(json, instance.getClass());
    }
}
