/*
 * Allows a message while its click count in the current session stays below the rules' session
 * click limit; with no limit it always allows it, and it keeps no state.
 */
package unnamed;

import android.content.Context;

/**
 * Looks after message click capping within a session
 */
public class SessionClickCappingCheck implements CheckRule {

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {
        // Strict comparison: with a session limit of 1, only a session click count of 0 passes.
        return rules.getSessionClickLimit() == null || rules.getSessionClickLimit() > history.getSessionClickCount();
    }

    @Override
    public String getName() {
        return "SessionClickCappingCheck";
    }

    @Override
    public void initialize(Context context, SessionState session) {
        // do nothing
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        // do nothing
    }
}
