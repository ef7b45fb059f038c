/*
 * Collects every CancelAlarm format it is asked about into the shared SessionState list, where
 * SetAlarmCancelCheck reads it back through getCancelAlarms; it never blocks a message itself.
 */
package unnamed;

import android.content.Context;

/**
 * Checker that keeps track of all CancelAlarm DisplayFormats firing
 */
public class CancelAlarmChecker implements CheckRule {


    /**
     * Set only by initialize; isEligible dereferences it for CancelAlarm formats, so initialize
     * must run first.
     */
    private SessionState sessionState;

    @Override
    public void initialize(Context context, SessionState session) {
        this.sessionState = session;
    }

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {
        if (isCancelAlarm(history)) {
            // The same CancelAlarm is added again on each call, so the list can hold duplicates.
            sessionState.getCancelAlarms().add((CancelAlarm) history.getFormat());
        }

        return true;
    }

    private boolean isCancelAlarm(DisplayHistory history) {
        return history.getFormat() instanceof CancelAlarm;
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }

    @Override
    public String getName() {
        return "CancelAlarmChecker";
    }
}
