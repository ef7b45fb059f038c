/*
 * Reads and writes the base date and offset as JSON, with "date" in epoch milliseconds and
 * "offset" in milliseconds. The computed alarm date is only carried here and is never written to
 * JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Schedules a local notification: at the base date when there is one, else offsetMillis after
 * now. The fire date itself is computed by SetAlarmDateRangeCheck.
 */
public class SetAlarm extends DisplayFormat {

    private static final String TYPE = "com.ad4screen.sdk.model.displayformats.SetAlarm";

    public Date baseDate;
    public long offsetMillis;
    private Date alarmDate;

    public Date getBaseDate() {
        return baseDate;
    }

    public long getOffsetMillis() {
        return offsetMillis;
    }

    public Date getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(Date alarmDate) {
        this.alarmDate = alarmDate;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public DisplayFormat parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        // A missing or null "date" leaves baseDate unchanged, which is null on a fresh object, so
        // the offset rule applies.
        if (!obj.isNull("date")) {
            baseDate = new Date(obj.getLong("date"));
        }
        offsetMillis = obj.optLong("offset", 0);
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Starts from the parent's JSON and sets "type"; "date" is written only when present, so
        // parse reads it back as null.
        JSONObject obj = super.toJSON();
        obj.put("type", TYPE);
        if (baseDate != null) {
            obj.put("date", baseDate.getTime());
        }
        obj.put("offset", offsetMillis);
        return obj;
    }

    @Override
    public Object fromJSON(String json) throws JSONException {
        // Fills this same object rather than a new one.
        return parse(json);
    }
}
