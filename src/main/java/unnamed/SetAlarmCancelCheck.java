/*
 * Blocks a SetAlarm whose id appears in any CancelAlarm gathered in SessionState's cancel alarm
 * list, which CancelAlarmChecker fills. Every other format passes, as does every SetAlarm before
 * initialize supplies a session.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ensures that messages, initiated by SetAlarm can be fired or not
 */
public class SetAlarmCancelCheck implements CheckRule {

    /**
     * Null until initialize; while null, every SetAlarm passes.
     */
    private SessionState sessionState;

    @Override
    public void initialize(Context context, SessionState session) {
        sessionState = session;
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {

        if (!isSetAlarm(history)) {
            return true;
        }

        if (sessionState != null) {
            List<CancelAlarm> cancelAlarmList = sessionState.getCancelAlarms();
            return !isAlarmCancelled((SetAlarm) history.getFormat(),
                    cancelAlarmList);
        }

        return true;
    }

    private boolean isSetAlarm(DisplayHistory history) {
        return history.getFormat() instanceof SetAlarm;
    }

    private boolean isAlarmCancelled(SetAlarm setAlarm, List<CancelAlarm> cancelAlarms) {
        // With no cancel alarms collected, nothing counts as cancelled.
        if (setAlarm == null || cancelAlarms == null || cancelAlarms.isEmpty()) {
            return false;
        }

        // All ids from all cancel alarms go into one set, so repeated ids or repeated CancelAlarms
        // change nothing.
        Set<String> seenAlready = new HashSet<>();
        for (CancelAlarm cancelAlarm : cancelAlarms) {
            for (int k = 0; k < cancelAlarm.ids.length; k++) {
                seenAlready.add(cancelAlarm.ids[k]);
            }
        }

        // Example: a CancelAlarm with ids a and b cancels a SetAlarm whose id is b.
        return seenAlready.contains(setAlarm.id);

    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }

    @Override
    public String getName() {
        return "SetAlarmCancelCheck";
    }
}
