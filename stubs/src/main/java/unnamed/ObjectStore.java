/*
 * Stand-in for the marketing SDK's persistent object store, which can't be had here. Each store
 * keeps its objects as JSON (Gson) in shared preferences named after the store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONObject;

public abstract class ObjectStore {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ObjectStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Identifies the store to the SDK's module messaging. */
    public abstract int getId();

    /** Returns whether the store handled a payload sent by module fromId. */
    public abstract boolean onPayload(int fromId, JSONObject payload);

    public void saveObject(String key, Object object) {
        preferences.edit().putString(key, gson.toJson(object)).apply();
    }

    /** Returns the stored object, or defaultValue when nothing is stored under key. */
    @SuppressWarnings("unchecked")
    public <T> T loadObject(String key, T defaultValue) {
        String json = preferences.getString(key, null);
        return json == null ? defaultValue : (T) gson.fromJson(json, defaultValue.getClass());
    }
}
