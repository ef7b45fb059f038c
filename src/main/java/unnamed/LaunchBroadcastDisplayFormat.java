/*
 * Performs the same JSON round trip as the activity variant: it holds a private Android Intent
 * that IntentSerializer writes under the "intent" key, with the type name written inline. The
 * intent comes from the constructor or from parseIntent. parse and fromJSON both call parseIntent,
 * which returns this instance, and getIntent exposes the intent.
 */
package unnamed;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchBroadcastDisplayFormat extends DisplayFormat {

    private Intent intent;

    public LaunchBroadcastDisplayFormat() {
    }

    public LaunchBroadcastDisplayFormat(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String getTypeName() {
        return "com.ad4screen.sdk.model.displayformats.LaunchBroadcast";
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        return parseIntent(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = super.toJSON();
        // This is the same literal that getTypeName returns, so a change to one has to be made to
        // the other as well.
        obj.put("type", "com.ad4screen.sdk.model.displayformats.LaunchBroadcast");
        if (intent != null) {
            obj.put("intent", IntentSerializer.serialize(intent));
        }

        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        return parseIntent(json);
    }

    public LaunchBroadcastDisplayFormat parseIntent(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        if (!obj.isNull("intent")) {
            // The Intent deserialized from the stored value replaces the field, and an absent key
            // leaves the field as it is.
            intent = IntentSerializer.deserialize(obj.getString("intent"), new Intent());
        }

        return this;
    }

    public Intent getIntent() {
        return intent;
    }

}
