/*
 * Treats each top-level key of a response as a tag and reads its outapp and inapp sections into a
 * NotificationTag. Push offsets under outapp become NotificationDisplay entries of type PUSH, each
 * tagged with its own tag. Per tag, a non-empty display list goes to the resolver before the tag
 * is saved. Missing or null fields are skipped, but a wrongly typed value throws JSONException and
 * stops parsing, leaving earlier tags already saved.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses per-tag webservice responses and converts them to entities
 * to be processed by {@link NotificationDisplayResolver}.
 *
 * @see NotificationDisplayResolver
 */
public class ResponseParser {

    private static final String TAG_OUTAPP = "outapp";
    private static final String TAG_INAPP = "inapp";
    private static final String TAG_TOTAL = "total";
    private static final String TAG_PRESSURE = "pressure";
    private static final String TAG_PRESSURE_PERIOD = "pressurePeriod";
    private static final String TAG_PUSH = "push";
    private static final String TAG_START = "start";
    private static final String TAG_LIST = "list";
    private static final String TYPE_PUSH = "PUSH";

    /**
     * Parses the JSON response and hands the resulting displays and tags
     * to the {@link NotificationDisplayResolver}
     */
    public void parse(NotificationDisplayResolver resolver, JSONObject jsonObject) throws JSONException {
        Iterator<String> tagsIterator = jsonObject.keys();
        while (tagsIterator.hasNext()){
            String tag = tagsIterator.next();
            JSONObject tagJson = jsonObject.getJSONObject(tag);
            List<NotificationDisplay> displays = new ArrayList<>();
            NotificationTag notificationTag = new NotificationTag(tag);

            if (!tagJson.isNull(TAG_OUTAPP)){
                JSONObject outAppJson = tagJson.getJSONObject(TAG_OUTAPP);
                // Pressure is read first but stored only when pressurePeriod is also present, so
                // pressure alone is dropped; a non-numeric pressure still throws.
                if (!outAppJson.isNull(TAG_PRESSURE)){
                    long pressure = outAppJson.getLong(TAG_PRESSURE);
                    if (!outAppJson.isNull(TAG_PRESSURE_PERIOD)){
                        notificationTag.setOutAppPressure(pressure);
                        notificationTag.setOutAppPeriod(outAppJson.getLong(TAG_PRESSURE_PERIOD));
                    }
                }

                // Defaults to 0 when absent, and can go negative once the push list is subtracted.
                long total = 0;
                if (!outAppJson.isNull(TAG_TOTAL)){
                    total = outAppJson.getLong(TAG_TOTAL);
                }

                if (!outAppJson.isNull(TAG_PUSH)){
                    JSONObject pushJson = outAppJson.getJSONObject(TAG_PUSH);
                    if (!pushJson.isNull(TAG_START)){
                        long start = pushJson.getLong(TAG_START);
                        if (!pushJson.isNull(TAG_LIST)){
                            JSONArray listArray = pushJson.getJSONArray(TAG_LIST);
                            // Each listed push counts against the total, e.g. total 5 with three
                            // offsets leaves an outapp total of 2.
                            total -= listArray.length();
                            for (int i=0;i<listArray.length();i++){
                                long offset = listArray.getLong(i);
                                //start and offset are in seconds
                                Date trackingDate = new Date((start + offset) * 1000L);
                                NotificationDisplay display = new NotificationDisplay(tag, trackingDate, TYPE_PUSH);
                                display.setTags(Arrays.asList(tag));
                                displays.add(display);
                            }
                        }
                    }
                }

                // Set whenever outapp is present, even with no push list, in which case the raw
                // total is kept.
                notificationTag.setOutAppTotal(total);
            }

            if (!tagJson.isNull(TAG_INAPP)){
                // Despite its name, outAppJson holds the inapp section here; the same pressure and
                // period rule applies, with no total or push handling.
                JSONObject outAppJson = tagJson.getJSONObject(TAG_INAPP);
                if (!outAppJson.isNull(TAG_PRESSURE)){
                    long pressure = outAppJson.getLong(TAG_PRESSURE);
                    if (!outAppJson.isNull(TAG_PRESSURE_PERIOD)){
                        notificationTag.setInAppPressure(pressure);
                        notificationTag.setInAppPeriod(outAppJson.getLong(TAG_PRESSURE_PERIOD));
                    }
                }
            }

            // Empty lists are not passed on, while saveTag runs for every tag, including tags with
            // neither section.
            if (!displays.isEmpty()){
                resolver.insertDisplays(displays);
            }
            resolver.saveTag(notificationTag);
        }
    }
}
