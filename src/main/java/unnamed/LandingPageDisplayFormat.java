/*
 * Round-trips a landing-page display format made of an open-type enum and an optional
 * DisplayStyle, which goes through DisplayFormatConverter. parse and fromJSON both run
 * parseLandingPage, which fills this instance in place and returns it. Keys that are missing keep
 * the defaults set on the fields, Webview and an empty DisplayStyle.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageDisplayFormat extends DisplayFormat {

    private final String typeName = "com.ad4screen.sdk.model.displayformats.LandingPage";
    private final String openTypeKey = "openType";
    private final String displayKey = "display";

    private DisplayFormatConverter displayConverter = new DisplayFormatConverter();

    public DisplayStyle display = new DisplayStyle();
    public OpenType openType = OpenType.Webview;

    public enum OpenType {
        Webview,
        System,
        UrlExec
    }

    public LandingPageDisplayFormat() {
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        return parseLandingPage(json);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = super.toJSON();
        obj.put("type", typeName);
        // Written as the enum constant name so that OpenType.valueOf in parseLandingPage can read
        // it back.
        obj.put(openTypeKey, openType.toString());

        if (display != null) {
            obj.put(displayKey, displayConverter.serialize(display));
        }

        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        return parseLandingPage(json);
    }

    public LandingPageDisplayFormat parseLandingPage(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);

        if (!obj.isNull(displayKey)) {
            // A new DisplayStyle is filled from the stored value and replaces the current one.
            display = displayConverter.deserialize(obj.getString(displayKey), new DisplayStyle());
        }

        if (!obj.isNull(openTypeKey)) {
            // valueOf throws IllegalArgumentException for any string that is not an exact constant
            // name, such as "webview" in lower case.
            openType = OpenType.valueOf(obj.getString(openTypeKey));
        }

        return this;
    }

}
