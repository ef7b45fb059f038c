/*
 * Stores a webservice URL as a display format, adding a type tag and the url to the base JSON from
 * DisplayFormat.toJSON. parse and fromJSON both go through parseUrl, which sets the field on this
 * instance and returns it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class WebserviceDisplayFormat extends DisplayFormat {

    private final String typeName = "com.ad4screen.sdk.model.displayformats.Webservice";
    private final String urlKey = "url";

    public String url;

    public WebserviceDisplayFormat() {
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        return parseUrl(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = super.toJSON();
        obj.put("type", typeName);
        // When url is null, org.json's put removes the key instead of storing a null value.
        obj.put(urlKey, url);

        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        return parseUrl(json);
    }

    public WebserviceDisplayFormat parseUrl(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        // An absent or null url leaves the current value unchanged.
        if (!obj.isNull(urlKey)) {
            url = obj.getString(urlKey);
        }

        return this;
    }

}
