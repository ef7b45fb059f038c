package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State of the current session that the checks read: the CancelAlarms seen so far, the last in-app
 * and alarm display times (elapsed milliseconds), the app states by name and the current screen.
 */
public class SessionState {

    /**
     * The fields are public and the getters return the live collections, not copies, so a caller
     * that changes them changes the session.
     */
    public final List<CancelAlarm> cancelAlarms = new ArrayList<>();
    /**
     * Both times start at 0 until set.
     */
    public long lastInAppTime;
    public long lastSetAlarmTime;
    public final HashMap<String, ViewState> viewStates = new HashMap<>();
    public String viewName;

    public List<CancelAlarm> getCancelAlarms() {
        return cancelAlarms;
    }

    public long getLastInAppTime() {
        return lastInAppTime;
    }

    public long getLastSetAlarmTime() {
        return lastSetAlarmTime;
    }

    public HashMap<String, ViewState> getViewStates() {
        return viewStates;
    }

    public String getViewName() {
        return viewName;
    }
}
