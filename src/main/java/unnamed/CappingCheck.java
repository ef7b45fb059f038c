/*
 * Allows a message while its total display count stays below the per-message capping limit in its
 * DisplayRules; with no limit it always allows it, and it keeps no state.
 */
package unnamed;

import android.content.Context;

/**
 * Looks after message capping
 */
public class CappingCheck implements CheckRule {

    @Override
    public boolean isEligible(CappingSettings globalSettings, DisplayRules rules, DisplayHistory history) {
        // Strict comparison: with a limit of 3, counts 0 to 2 pass and a count of 3 blocks.
        return rules.getCappingLimit() == null || rules.getCappingLimit() > history.getDisplayCount();
    }

    @Override
    public String getName() {
        return "CappingCheck";
    }

    @Override
    public void initialize(Context context, SessionState session) {
        // do nothing
    }

    @Override
    public void onDisplayed(DisplayRules rules, DisplayHistory history) {
        //nothing happens
    }
}
