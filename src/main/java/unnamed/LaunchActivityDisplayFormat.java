/*
 * Carries an Android Intent as a display format and converts it with IntentSerializer whenever it
 * is written to or read from JSON. parse and fromJSON both route to parseIntent, which updates
 * this object and returns it.
 */
package unnamed;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivityDisplayFormat extends DisplayFormat {

    private final String typeName = "com.ad4screen.sdk.model.displayformats.LaunchActivity";
    private final String intentKey = "intent";

    public Intent intent;

    public LaunchActivityDisplayFormat() {
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        return parseIntent(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = super.toJSON();
        obj.put("type", typeName);
        // A null intent is skipped, so the output then holds only the type tag and the base
        // fields.
        if (intent != null) {
            obj.put(intentKey, IntentSerializer.serialize(intent));
        }

        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        return parseIntent(json);
    }

    public LaunchActivityDisplayFormat parseIntent(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        // When the key is absent or null, the previous intent, which may be null, is kept.
        if (!obj.isNull(intentKey)) {
            intent = IntentSerializer.deserialize(obj.getString(intentKey), new Intent());
        }

        return this;
    }

}
