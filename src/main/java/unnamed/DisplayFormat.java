package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a message does when it is displayed; each kind is written to and read from JSON under its
 * type name.
 */
public abstract class DisplayFormat {

    public String id;

    public abstract String getTypeName();

    public abstract DisplayFormat parse(String json) throws JSONException;

    /** The common part: the message id. Subclasses add their type and fields. */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // JSONObject.put with a null value removes the key, so a format without an id writes no
        // "id" entry at all.
        obj.put("id", id);
        return obj;
    }

    public abstract Object fromJSON(String json) throws JSONException;
}
