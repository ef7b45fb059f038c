package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the API's dates, which come as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "HH:mm". As a
 * registered adapter it takes the place of the builder's date format, so it knows every format.
 */
public class DateAdapter implements JsonDeserializer<Date> {
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String text = json.getAsString();
        for (String format : FORMATS) {
            // A new position and a new format for each try; SimpleDateFormat is not thread-safe,
            // so none is shared.
            ParsePosition position = new ParsePosition(0);
            // Locale.US keeps parsing independent of the device locale.
            Date date = new SimpleDateFormat(format, Locale.US).parse(text, position);
            // Leftover text means the format matched only a prefix, so the next format is tried.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new JsonParseException("Unparseable date: " + text);
    }
}
