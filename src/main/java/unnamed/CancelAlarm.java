/*
 * Reads the "ids" array of a JSON object into a string array and writes it back together with the
 * type name and the id kept by DisplayFormat; fromJSON fills this same instance through parse and
 * returns it.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels the SetAlarm messages with the given ids.
 */
public class CancelAlarm extends DisplayFormat {

    private static final String TYPE = "com.ad4screen.sdk.model.displayformats.CancelAlarm";

    public String[] ids = new String[0];

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        // A missing or non-array "ids" key keeps the earlier ids, an empty array on a new
        // instance.
        JSONArray array = new JSONObject(json).optJSONArray("ids");
        if (array != null) {
            ids = new String[array.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = array.getString(i);
            }
        }
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = super.toJSON();
        obj.put("type", TYPE);
        obj.put("ids", new JSONArray(ids));
        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        return parse(json);
    }
}
