/*
 * Saves and loads a single AlarmData object under one fixed key in an ObjectStore. It reports
 * store id 4 and returns false for every payload it receives.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class AlarmStorage extends ObjectStore {

    public AlarmStorage(Context context) {
        super(context, "com.ad4screen.sdk.service.modules.inapp.Alarm" );
    }

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public boolean onPayload(int fromId, JSONObject payload) {
        return false;
    }
    public void saveAlarms(AlarmData alarms) {
        saveObject("com.ad4screen.Alarms", alarms);
    }

    public AlarmData loadAlarms() {
        // Each load builds a new AlarmData and passes it to loadObject, using the same key that
        // saveAlarms writes under.
        return loadObject("com.ad4screen.Alarms", new AlarmData());
    }
}
