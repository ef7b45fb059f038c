/*
 * Serializes one text content field to and from JSON, adding a fixed type tag to whatever
 * DisplayFormat.toJSON produces. parse and fromJSON both delegate to parseContent, which updates
 * this instance in place and returns it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDisplayFormat extends DisplayFormat {

    private final String typeName = "com.ad4screen.sdk.model.displayformats.File";
    private final String contentKey = "content";

    /**
     * Being transient keeps the field out of Java serialization, but toJSON still writes it under
     * the content key.
     */
    public transient String content;

    public FileDisplayFormat() {
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        return parseContent(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = super.toJSON();
        obj.put("type", typeName);
        obj.put(contentKey, content);

        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        return parseContent(json);
    }

    public FileDisplayFormat parseContent(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        // An absent or null content key leaves any earlier value unchanged rather than clearing
        // it.
        if (!obj.isNull(contentKey)) {
            content = obj.getString(contentKey);
        }

        return this;
    }

}
